/*
 * Handles /rdrain and /ldrain, which take a player's equipped effect out of one of two slots and
 * hand back its item. The command reads the slot's effect from InfuseManager and requires a free
 * inventory slot. It then removes the effect, undoes the attribute changes made by the heart,
 * strength, fire and ocean effects, and ends any running ability duration. The matching item comes
 * back ten ticks later through getEffectItem.
 */
package dev.brarevia.Commands;

import dev.brarevia.Infuse;
import dev.brarevia.Managers.Cooldowns;
import dev.brarevia.Managers.Effects;
import dev.brarevia.Managers.InfuseManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.jspecify.annotations.NonNull;

public class DrainCommands implements CommandExecutor, Listener {

    private final InfuseManager infuseManager;
    private final Infuse plugin;

    public DrainCommands(Infuse plugin, InfuseManager infuseManager) {
        this.plugin = plugin;
        this.infuseManager = infuseManager;
    }

    @Override
    public boolean onCommand(@NonNull CommandSender sender, @NonNull Command command, @NonNull String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can use this command.", NamedTextColor.RED));
            return true;
        }

        String slot;

        // Automatically detect slot from command label
        if (label.contains("rdrain")) {
            slot = "2";
        } else if (label.contains("ldrain")) {
            slot = "1";
        } else {
            player.sendMessage(Component.text("Invalid usage. Use /rdrain or /ldrain", NamedTextColor.RED));
            return true;
        }

        // Determine current effect based on slot
        String currentEffect = slot.equals("1")
                ? infuseManager.getInfuse(player.getUniqueId())
                : infuseManager.getSecondInfuse(player.getUniqueId());

        // A slot with nothing equipped stops here, before anything is changed.
        if (currentEffect == null) {
            player.sendMessage(Component.text("You don't have an Effect equipped in slot " + slot + ".", NamedTextColor.RED));
            return true;
        }

        // Check inventory space
        if (player.getInventory().firstEmpty() == -1) {
            player.sendMessage(Component.text("Your inventory is full! Make space before unequipping.", NamedTextColor.RED));
            return true;
        }

        // Remove the effect
        if (slot.equals("1")) {
            infuseManager.removeInfuse(player.getUniqueId());
        } else {
            infuseManager.removeSecondInfuse(player.getUniqueId());
        }

        // Heart reversion
        if (currentEffect.equalsIgnoreCase("heart")) {
            AttributeInstance health = player.getAttribute(Attribute.MAX_HEALTH);
            if (health != null) {
                // Heart raises max health, so draining resets the base to 20 and clamps current
                // health: a player at 30 drops to 20, while one at 12 stays at 12.
                health.setBaseValue(20.0);
                player.setHealth(Math.min(player.getHealth(), 20.0));
            }
        }

        // Strength revert, and fire and ocean, whose passives raise the attack base in lava, water or rain
        if (currentEffect.equalsIgnoreCase("strength") || currentEffect.equalsIgnoreCase("fire") || currentEffect.equalsIgnoreCase("ocean")) {
            AttributeInstance attack = player.getAttribute(Attribute.ATTACK_DAMAGE);
            if (attack != null) {
                // The base is reset to 1.0 whatever value it had, which also clears the 3.0 set by
                // the fire and ocean passives.
                attack.setBaseValue(1.0);
            }
        }

        // Cooldown keys have no spark suffix: "FireSpark" lowercases to "firespark" and becomes
        // "fire".
        String effectKey = currentEffect.toLowerCase().replace("spark", "");
        // A zero duration ends an active ability now that its effect is gone; only the duration is
        // changed here.
        Cooldowns.setDuration(player.getUniqueId(), effectKey, 0L);

        player.sendMessage(Component.text("You have drained your: " + currentEffect, NamedTextColor.GREEN));
        player.playSound(player.getLocation(), Sound.BLOCK_BREWING_STAND_BREW, 3.0f, 1.3f);

        // Delay returning the item by 10 ticks
        new BukkitRunnable() {
            @Override
            public void run() {
                ItemStack effectItem = getEffectItem(currentEffect);
                if (effectItem != null) {
                    // The inventory may have filled since the check above; the potion drops then.
                    player.getInventory().addItem(effectItem).values().forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
                }
            }
        }.runTaskLater(plugin, 10L);

        return true;
    }

    // Helper to map effect name to ItemStack
    private ItemStack getEffectItem(String effectName) {
        // Accepts both plain and spark names in any case; an unrecognised name gives null, so no
        // item is returned.
        return switch (effectName.toLowerCase()) {
            case "strength", "strengthspark" -> Effects.createStrength();
            case "thunder", "thunderspark" -> Effects.createThunder();
            case "frost", "frostspark" -> Effects.createFrost();
            case "feather", "featherspark" -> Effects.createFeather();
            case "heart", "heartspark" -> Effects.createHeart();
            case "ender", "enderspark" -> Effects.createEnder();
            case "invis", "invisspark" -> Effects.createInvis();
            case "haste", "hastespark" -> Effects.createHaste();
            case "regen", "regenspark" -> Effects.createRegen();
            case "speed", "speedspark" -> Effects.createSpeed();
            case "ocean", "oceanspark" -> Effects.createOcean();
            case "emerald", "emeraldspark" -> Effects.createEmerald();
            case "fire", "firespark" -> Effects.createFire();
            default -> null;
        };
    }
}
