/*
 * Runs the speed support's timed ability: it records a duration and cooldown under "speed",
 * launches the player along their view direction, then draws a dust trail behind them. The trail
 * is a repeating region-scheduler task. Each tick it remembers the last drawn position and fills
 * the gap to the current one, until the task ends.
 */
package dev.brarevia.Abilities.Supports;

import dev.brarevia.Infuse;
import dev.brarevia.Managers.ConfigManager;
import dev.brarevia.Managers.Cooldowns;
import dev.brarevia.Managers.EffectRegisters;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.util.Vector;

public class Speed implements Listener {

    private final Infuse plugin;
    private final EffectRegisters effectRegisters;

    public Speed(Infuse plugin, EffectRegisters effectRegisters) {
        this.plugin = plugin;
        this.effectRegisters = effectRegisters;
    }

    public void activateSpark(Player player) {
        if (effectRegisters.hasSpeedEquipped(player)) {
            Cooldowns.setDuration(player.getUniqueId(), "speed", ConfigManager.getDuration("speed"));
            Cooldowns.setCooldown(player.getUniqueId(), "speed", ConfigManager.getCooldown("speed"));
            player.playSound(player.getLocation(), Sound.BLOCK_BEACON_POWER_SELECT, 5.0f, 1.0f);

            // Dash forward in player's facing direction
            Vector direction = player.getEyeLocation().getDirection().normalize().multiply(2.0);
            Vector velocity = player.getVelocity();
            player.setVelocity(velocity.add(direction));

            // Track trail starting at player's initial position
            Location lastLoc = player.getLocation().clone();

            // A one-element array lets the lambda increment a counter it could not reassign as a
            // local.
            final int[] ticks = {0};

            // Callback for region scheduler
            Bukkit.getRegionScheduler().runAtFixedRate(plugin, player.getLocation(), task -> {
                // The pre-increment makes the 40th run cancel, so at most 39 runs draw; logging
                // off also ends the task.
                if (!player.isOnline() || ++ticks[0] >= 40) { // trail lasts just under 40 ticks
                    task.cancel();
                    return;
                }

                Location loc = player.getLocation();
                double dist = lastLoc.distance(loc);
                if (dist > 0.1) { // draw only if player moved significantly
                    Vector step = loc.toVector().subtract(lastLoc.toVector()).normalize().multiply(0.3);
                    Location particleLoc = lastLoc.clone();

                    // Particles are placed every 0.3 blocks along the path: a 1.0-block move gives
                    // i = 0, 0.3, 0.6, 0.9, so four points from 0.3 to 1.2 past the last location.
                    for (double i = 0; i <= dist; i += 0.3) {
                        particleLoc.add(step);
                        player.getWorld().spawnParticle(
                                Particle.DUST,
                                particleLoc,
                                5, 0.15, 0.1, 0.12, 0.05,
                                new Particle.DustOptions(Color.fromRGB(232, 189, 116), 1.5f)
                        );
                    }

                    // lastLoc is changed in place because the lambda captures it and cannot
                    // reassign it.
                    lastLoc.set(loc.getX(), loc.getY(), loc.getZ());
                }
            }, 1L, 1L); // run every tick, starting after one tick
        }
    }
}
