/*
 * Moves effects between items and a player's two infuse slots in InfuseManager on join,
 * consumption and death. When an effect item is consumed, its name is resolved from the display
 * name and sorted into the primary or second slot. It is equipped at once if that slot is free;
 * otherwise the slot is drained by command and the equip is retried a tick later, and then one
 * item is removed from the hand. New players get a random support effect, and on death one
 * equipped effect is cleared and dropped as an item, primary first.
 */
package dev.brarevia.Managers;

import dev.brarevia.Infuse;

import java.util.List;
import java.util.Objects;
import java.util.Random;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class EffectEquip implements Listener {

    private final Infuse plugin;
    private final InfuseManager infuseManager;



    public EffectEquip(Infuse plugin, InfuseManager infuseManager) {
        this.plugin = plugin;
        this.infuseManager = infuseManager;
    }

    @EventHandler
    public void onFirstJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Only a player's first join gets a starting effect.
        if (!player.hasPlayedBefore()) {
            // isPrimaryEffect treats all four of these as non-primary, so the pick goes into the
            // second slot.
            List<String> infuses = List.of("speed" , "emerald" , "ocean" , "fire");

            String infuse = infuses.get(new Random().nextInt(infuses.size()));
            equipEffect(player , infuse , false);
        }
    }

    @EventHandler
    public void onPlayerConsume(PlayerItemConsumeEvent event) {
        Player player = event.getPlayer();
        ItemStack filteredItem = event.getItem();

        if (filteredItem.getType() == Material.AIR) {
            return;
        }
        // Non-effect items, and items whose name matches no effect, return here without
        // cancelling, so they are consumed as usual.
        String filteredEffect = getEffectFromItem(filteredItem);

        if (filteredEffect == null) {
            return;
        }
        // firstEmpty returns -1 when no slot is free. The event is then cancelled, so the item
        // stays and nothing is equipped.
        if (player.getInventory().firstEmpty() == -1) {
            event.setCancelled(true);
            player.sendMessage(Component.text("Your inventory is full! Make space before equipping.",NamedTextColor.RED));
            return;
        }
        // Feather, haste, strength, heart, invis, regen, frost, thunder and ender go to the
        // primary slot; speed, emerald, ocean and fire go to the second.
        boolean isPrimaryEffect = isPrimaryEffect(filteredEffect);

        if(!equipEffect(player, filteredEffect, isPrimaryEffect)) {
            // Slot taken: drain the current effect, then equip on the next tick
            if(!isPrimaryEffect) {
                player.performCommand("rdrain");

                // The retry goes through equipEffect again, which still returns false and changes
                // nothing if the slot is still occupied.
                Bukkit.getScheduler().runTaskLater(plugin,
                        () -> equipEffect(player, filteredEffect, false), 1L);
            } else {
                player.performCommand("ldrain");

                Bukkit.getScheduler().runTaskLater(plugin,
                        () -> equipEffect(player, filteredEffect, true), 1L);
            }
        }

        // The event's hand tells which hand held the item, so the correct one is reduced.
        boolean isOffhand = event.getHand() == EquipmentSlot.OFF_HAND;
        consumeItem(player, isOffhand);
    }

    /**
     * Returns false without changing anything when the chosen slot already holds an effect. On
     * success it stores the name and sends a confirmation with the name coloured by
     * Infuse.applyHexColors.
     */
    private boolean equipEffect (Player player, String effectName, boolean isPrimary) {
        String currentEffect;

        if(isPrimary) {
            currentEffect = infuseManager.getInfuse(player.getUniqueId());
        } else {
            currentEffect = infuseManager.getSecondInfuse(player.getUniqueId());
        }

        if(currentEffect != null) {
            return false;
        }
        if(isPrimary) {
            infuseManager.setInfuse(player.getUniqueId(), effectName);
        } else {
            infuseManager.setSecondInfuse(player.getUniqueId(), effectName);
        }
        player.sendMessage(Component.text("You have equipped ", NamedTextColor.GREEN).append(Infuse.applyHexColors(effectName)));
        return true;
    }

    private void consumeItem(Player player, boolean isOffhand) {
        // Runs one tick later and reads whatever is in that hand at that moment. A stack of more
        // than one loses one item, a single item clears the hand, and an empty hand is left alone.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            ItemStack item = isOffhand
                    ? player.getInventory().getItemInOffHand()
                    : player.getInventory().getItemInMainHand();

            if (item != null && item.getType() != Material.AIR) {
                if (item.getAmount() > 1) {
                    item.setAmount(item.getAmount() - 1);
                } else {
                    if (isOffhand) {
                        player.getInventory().setItemInOffHand(null);
                    } else {
                        player.getInventory().setItemInMainHand(null);
                    }
                }
            }
        },1L);
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();

        String primary = infuseManager.getInfuse(player.getUniqueId());
        String support = infuseManager.getSecondInfuse(player.getUniqueId());

        // Heart, strength, fire and ocean alter base attributes, so death resets them to 20.0 max
        // health and 1.0 attack damage.
        if("heart".equals(primary)) {
            AttributeInstance attr = player.getAttribute(Attribute.MAX_HEALTH);
            Objects.requireNonNull(attr).setBaseValue(20.0);
        }

        if ("strength".equals(primary) || "fire".equals(support) || "ocean".equals(support)) {
            AttributeInstance attr = player.getAttribute(Attribute.ATTACK_DAMAGE);
            if (attr != null) attr.setBaseValue(1.0);
        }

        // Only one effect drops per death: the primary if set, otherwise the second. A player
        // holding both keeps the second one after dying.
        if (primary != null) {
            dropEffect(player, primary, true);
        } else if (support != null) {
            dropEffect(player, support, false);
        }
    }

    /**
     * The slot is cleared even when getEffectItem returns null for an unknown name; in that case
     * nothing drops.
     */
    private void dropEffect(Player player, String effect, boolean isPrimary) {
        if (isPrimary) {
            infuseManager.removeInfuse(player.getUniqueId());
        } else {
            infuseManager.removeSecondInfuse(player.getUniqueId());
        }

        ItemStack item = getEffectItem(effect);
        if (item != null) {
            // The item drops at the player's location at the moment of death.
            player.getWorld().dropItemNaturally(player.getLocation(), item);
        }
    }

    private String getEffectFromItem(ItemStack item) {
        // Items without a display name are rejected before Effects.isEffect is asked.
        if (item == null || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName()) return null;
        if (!Effects.isEffect(item)) return null;

        String name = "";
        if(item.getItemMeta().displayName() != null) {
            name = PlainTextComponentSerializer.plainText().serialize(
                    Objects.requireNonNull(item.getItemMeta().displayName())).toLowerCase();
        }


        // The plain-text display name is matched in lowercase and checks run in a fixed order, so
        // the first substring hit wins; a name "Feather Speed" would give feather.
        if (name.contains("feather")) return "feather";
        if (name.contains("speed")) return "speed";
        if (name.contains("emerald")) return "emerald";
        if (name.contains("ocean")) return "ocean";
        if (name.contains("fire")) return "fire";
        if (name.contains("haste")) return "haste";
        if (name.contains("strength")) return "strength";
        if (name.contains("heart")) return "heart";
        if (name.contains("invis")) return "invis";
        if (name.contains("regen")) return "regen";
        if (name.contains("frost")) return "frost";
        if (name.contains("thunder")) return "thunder";
        if (name.contains("ender")) return "ender";

        return null;
    }

    private boolean isPrimaryEffect(String effect) {
        return effect.equals("feather") || effect.equals("haste") ||
                effect.equals("strength") || effect.equals("heart") ||
                effect.equals("invis") || effect.equals("regen") ||
                effect.equals("frost") || effect.equals("thunder") ||
                effect.equals("ender");
    }

    /**
     * Names are lowercased first, and unknown names return null.
     */
    private ItemStack getEffectItem(String effect) {
        return switch (effect.toLowerCase()) {
            case "feather" -> Effects.createFeather();
            case "speed" -> Effects.createSpeed();
            case "emerald" -> Effects.createEmerald();
            case "ocean" -> Effects.createOcean();
            case "fire" -> Effects.createFire();
            case "haste" -> Effects.createHaste();
            case "strength" -> Effects.createStrength();
            case "heart" -> Effects.createHeart();
            case "invis" -> Effects.createInvis();
            case "regen" -> Effects.createRegen();
            case "frost" -> Effects.createFrost();
            case "thunder" -> Effects.createThunder();
            case "ender" -> Effects.createEnder();
            default -> null;
        };
    }
}
