/*
 * Turns the hand-swap key into an ability trigger for players whose controls setting is offhand.
 * onSwap cancels the swap and passes the sneak state to activate. activate picks the shift or
 * offhand ability map from AbilityRegistry and runs the first ability whose effect the player has
 * equipped and which is neither active nor cooling down. Equipment checks go through
 * EffectRegisters by effect name.
 */
package dev.brarevia.Listeners;

import dev.brarevia.Managers.AbilityRegistry;
import dev.brarevia.Managers.ControlsManager;
import dev.brarevia.Managers.Cooldowns;
import dev.brarevia.Managers.EffectRegisters;

import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class OffhandListener implements Listener {
    private final AbilityRegistry registry;
    private final EffectRegisters effectRegisters;
    public OffhandListener(AbilityRegistry registry, EffectRegisters effectRegisters) {
        this.registry = registry;
        this.effectRegisters = effectRegisters;
    }

    @EventHandler
    public void onSwap(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        String controls = ControlsManager.getControls(uuid);

        // Any other controls value lets the swap go ahead as normal.
        if(!controls.equalsIgnoreCase("offhand")) {
            return;
        }

        // Cancelling keeps both hand items where they are while the key press is used for the
        // ability.
        event.setCancelled(true);
        activate(player, player.isSneaking());
    }

    /**
     * Also callable directly with an explicit shift flag; at most one ability runs per call, and
     * none if nothing is eligible.
     */
    public void activate(Player player, boolean shift) {
        UUID uuid = player.getUniqueId();
        Map<String, Consumer<Player>> map = shift
                ? registry.getShift()
                : registry.getOffhand();

        // Entries are visited in HashMap iteration order, not registration order. When two
        // eligible effects share a map, that order decides which one runs.
        for (Map.Entry<String, Consumer<Player>> entry : map.entrySet()) {
            String effect = entry.getKey();

            if (!hasEffect(player, effect)) continue;

            if (Cooldowns.isEffectActive(uuid, effect) || Cooldowns.isOnCooldown(uuid, effect)) {
                continue;
            }

            entry.getValue().accept(player);
            // Stopping after the first match means one key press fires a single ability.
            break;
        }
    }

    /**
     * Unknown names return false, so an ability registered under any other key never fires here.
     */
    private boolean hasEffect(Player player, String effect) {
        return switch (effect) {
            case "speed" -> effectRegisters.hasSpeedEquipped(player);
            case "fire" -> effectRegisters.hasFireEquipped(player);
            case "emerald" -> effectRegisters.hasEmeraldEquipped(player);
            case "ocean" -> effectRegisters.hasOceanEquipped(player);
            case "thunder" -> effectRegisters.hasThunderEquipped(player);
            case "feather" -> effectRegisters.hasFeatherEquipped(player);
            case "ender" -> effectRegisters.hasEnderEquipped(player);
            case "frost" -> effectRegisters.hasFrostEquipped(player);
            case "haste" -> effectRegisters.hasHasteEquipped(player);
            case "heart" -> effectRegisters.hasHeartEquipped(player);
            case "invis" -> effectRegisters.hasInvisEquipped(player);
            case "regen" -> effectRegisters.hasRegenEquipped(player);
            case "strength" -> effectRegisters.hasStrengthEquipped(player);
            default -> false;
        };
    }
}
