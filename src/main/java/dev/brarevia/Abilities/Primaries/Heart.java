/*
 * Heals a heart-ability holder by up to 20 health on spark use, after recording the "heart"
 * duration and cooldown. Nothing happens without the ability equipped.
 */
package dev.brarevia.Abilities.Primaries;

import dev.brarevia.Managers.ConfigManager;
import dev.brarevia.Managers.Cooldowns;
import dev.brarevia.Managers.EffectRegisters;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class Heart implements Listener {
    private final EffectRegisters effectRegisters;
    public Heart(EffectRegisters effectRegisters) {
        this.effectRegisters = effectRegisters;
    }

    public void activateSpark(Player player) {
        if (effectRegisters.hasHeartEquipped(player)) {
            Cooldowns.setDuration(player.getUniqueId(), "heart", ConfigManager.getDuration("heart"));
            Cooldowns.setCooldown(player.getUniqueId(), "heart", ConfigManager.getCooldown("heart"));
            // Capped at max health: with 12 of 20 health the result is 20, not 32.
            player.setHealth(Math.min(player.getHealth() + 20, player.getMaxHealth()));
            player.playSound(player.getLocation(), Sound.BLOCK_BEACON_POWER_SELECT, 5.0f, 1.0f);
        }
    }
}
