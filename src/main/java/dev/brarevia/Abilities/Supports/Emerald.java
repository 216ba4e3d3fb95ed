/*
 * Raises experience gains for players with the emerald support and starts its timed ability. The
 * experience listener reads the equip check from EffectRegisters and the active-effect flag from
 * Cooldowns under the key "emerald". activateSpark sets that flag along with the cooldown, and
 * also grants a Hero of the Village effect.
 */
package dev.brarevia.Abilities.Supports;

import dev.brarevia.Managers.ConfigManager;
import dev.brarevia.Managers.Cooldowns;
import dev.brarevia.Managers.EffectRegisters;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Emerald implements Listener {

    private final EffectRegisters effectRegisters;

    public Emerald(EffectRegisters effectRegisters) {
        this.effectRegisters = effectRegisters;
    }

    // --- XP boost passive ---
    @EventHandler
    public void onPlayerExpChange(PlayerExpChangeEvent event) {
        Player player = event.getPlayer();

        // 1.5x if emerald is equipped
        if (effectRegisters.hasEmeraldEquipped(player)) {
            // The two multipliers apply in sequence, truncating each time: a gain of 7 becomes
            // (int) 10.5 = 10, then 30 if the ability is also active.
            event.setAmount((int) (event.getAmount() * 1.5));
        }

        // Extra 3x if emerald ability is active
        if (Cooldowns.isEffectActive(player.getUniqueId(), "emerald")) {
            event.setAmount((int) (event.getAmount() * 3.0));
        }
    }

    // --- Spark activation ---
    public void activateSpark(Player player) {
        if (effectRegisters.hasEmeraldEquipped(player)) {
            // Duration and cooldown both come from config under the same key; the duration is what
            // the listener checks before applying the triple gain.
            Cooldowns.setDuration(player.getUniqueId(), "emerald", ConfigManager.getDuration("emerald"));
            Cooldowns.setCooldown(player.getUniqueId(), "emerald", ConfigManager.getCooldown("emerald"));
            player.playSound(player.getLocation(), Sound.BLOCK_BEACON_POWER_SELECT, 5.0f, 1.0f);

            // Add Hero of the Village effect (amplifier 255, 1200 ticks)
            player.addPotionEffect(new PotionEffect(PotionEffectType.HERO_OF_THE_VILLAGE, 1200, 255, false, false, false));
        }
    }
}
