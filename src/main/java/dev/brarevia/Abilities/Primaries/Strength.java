/*
 * On spark use by a strength-ability holder, records the "strength" duration and cooldown and
 * plays a sound. No potion effect is applied to the player in this class.
 */
package dev.brarevia.Abilities.Primaries;

import dev.brarevia.Managers.ConfigManager;
import dev.brarevia.Managers.Cooldowns;
import dev.brarevia.Managers.EffectRegisters;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class Strength implements Listener {
    private final EffectRegisters effectRegisters;
    public Strength(EffectRegisters effectRegisters) {
        this.effectRegisters = effectRegisters;
    }

    public void activateSpark(Player player) {
        if (!effectRegisters.hasStrengthEquipped(player)) return;
        Cooldowns.setDuration(player.getUniqueId(), "strength", ConfigManager.getDuration("strength"));
        Cooldowns.setCooldown(player.getUniqueId(), "strength", ConfigManager.getCooldown("strength"));
        player.playSound(player.getLocation(), Sound.BLOCK_BEACON_POWER_SELECT, 5.0f, 1.0f);
    }
}
