/*
 * Gives players with the Feather effect equipped immunity to fall damage, a hit-counting passive
 * and a launch-and-slam spark. activateSpark stores the duration and cooldown in Cooldowns, lifts
 * the player with strong Levitation for one second, and starts a Land task that checks every tick
 * until the player is back on the ground. On landing, Land plays a sound, starts an expanding Ring
 * of particles, and gives untrusted players within 8 blocks Slow Falling while ending their active
 * effects through disable. onHit keeps a per-attacker count in hitCounter and applies Slow Falling
 * to the target on every tenth counted hit.
 */
package dev.brarevia.Abilities.Primaries;

import dev.brarevia.Infuse;
import dev.brarevia.Managers.ConfigManager;
import dev.brarevia.Managers.Cooldowns;
import dev.brarevia.Managers.EffectRegisters;
import dev.brarevia.Managers.TrustManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class Feather implements Listener {
    private final Infuse plugin;
    private final EffectRegisters effectRegisters;
    private final TrustManager trustManager;
    /**
     * Counts are keyed by attacker only, so hits on different targets add up toward the same tenth
     * hit; entries are reset to 0 but never removed.
     */
    private final Map<UUID, Integer> hitCounter = new HashMap<>();

    public Feather(Infuse plugin, TrustManager trustManager, EffectRegisters effectRegisters) {
        this.plugin = plugin;
        this.trustManager = trustManager;
        this.effectRegisters = effectRegisters;
    }

    @EventHandler
    public void featherPassives(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player player) {
            if (!effectRegisters.hasFeatherEquipped(player)) return;
            // Only FALL damage is cancelled; damage from every other cause passes through
            // unchanged.
            if (event.getCause() == EntityDamageEvent.DamageCause.FALL) event.setCancelled(true);
        }
    }

    public void activateSpark(Player player) {
        if (!effectRegisters.hasFeatherEquipped(player)) return;

        Cooldowns.setDuration(player.getUniqueId(), "feather", ConfigManager.getDuration("feather"));
        Cooldowns.setCooldown(player.getUniqueId(), "feather", ConfigManager.getCooldown("feather"));
        player.playSound(player.getLocation(), Sound.BLOCK_BEACON_POWER_SELECT, 5.0f, 1.0f);
        
        // Amplifier 75 is Levitation level 76 for 20 ticks, a sharp one-second launch; Land uses
        // the presence of this effect to tell that the player is still rising.
        player.addPotionEffect(new PotionEffect(
                PotionEffectType.LEVITATION, 1 * 20, 75, false, false));
        // A period of 1 means Land checks on every server tick, starting now.
        new Land(player).runTaskTimer(plugin, 0, 1);
    }

    static void disable(Player player) {
        // Any named effect that is active on the player has its remaining duration set to 0, which
        // cuts that ability short.
        String[] effects = {"feather", "frost", "haste", "heart", "regen", "strength", 
                          "thunder", "invis", "ender", "apophis", "speed", "emerald", "ocean", "fire"};
        for (String effect : effects) {
            if (Cooldowns.isEffectActive(player.getUniqueId(), effect)) {
                Cooldowns.setDuration(player.getUniqueId(), effect, 0);
            }
        }
    }
    
    private boolean isTeammate(Player target, Player caster) {
        return trustManager.isTrusted(caster, target);
    }

    @EventHandler
    public void onHit(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player attacker)) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;
        
        if (!effectRegisters.hasFeatherEquipped(attacker)) return;
        if (target.equals(attacker)) return;

        // Trusted players neither receive Slow Falling nor advance the counter.
        if (target instanceof Player targetPlayer && isTeammate(targetPlayer, attacker)) return;

        UUID uuid = attacker.getUniqueId();
        int hits = hitCounter.getOrDefault(uuid, 0) + 1;
        hitCounter.put(uuid, hits);

        // On the tenth counted hit, the target rather than the attacker gets Slow Falling lasting
        // the configured feather duration times 20 ticks, capped at Integer.MAX_VALUE, and the
        // count restarts from 0.
        if (hits >= 10) {
            target.addPotionEffect(new PotionEffect(
                    PotionEffectType.SLOW_FALLING,
                    ConfigManager.getDuration("feather") * 20 > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) (ConfigManager.getDuration("feather") * 20),
                    0,
                    false,
                    false));
            hitCounter.put(uuid, 0);
        }
    }

    private class Land extends BukkitRunnable {
        private final Player player;

        public Land(Player player) {
            this.player = player;
        }

        @Override
        public void run() {
            // A player who left in mid-air never lands, so the task ends with them.
            if (!player.isOnline()) {
                cancel();
                return;
            }
            // On the first run the Levitation from activateSpark is still present, so Land keeps
            // waiting until that effect has ended and the player is touching the ground.
            if (player.hasPotionEffect(PotionEffectType.LEVITATION) || !player.isOnGround()) return;

            player.playSound(player.getLocation(), Sound.ITEM_MACE_SMASH_GROUND, 5, 1);
            new Ring(player.getLocation()).runTaskTimer(plugin, 0, 1);
            
            for (Player nearby : player.getWorld().getPlayers()) {
                if (nearby.equals(player)) continue;
                // Distance is measured from where the caster landed, and only other players in the
                // same world are considered, not mobs.
                if (nearby.getLocation().distance(player.getLocation()) > 8) continue;
                if (!isTeammate(nearby, player)) {
                    nearby.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 5 * 20, 0, false, false));
                    // Along with 5 seconds of Slow Falling, disable ends any of the 14 named
                    // effects active on that player.
                    disable(nearby);
                }
            }
            // Cancelling after the first landing means the slam happens only once per activation.
            cancel();
        }
    }

    private static class Ring extends BukkitRunnable {
        private final Location location;
        /**
         * Starting at 0.2 and growing by 1 per tick, the ring is drawn at radii 0.2 to 7.2 over
         * eight runs and cancels on the ninth, when radius is 8.2.
         */
        private double radius = 0.2;

        public Ring(Location location) {
            this.location = location;
        }

        @Override
        public void run() {
            if (radius > 8) {
                cancel();
                return;
            }

            // A point every 10 degrees gives 36 positions per ring, each spawning 5 white dust
            // particles 0.1 blocks above the landing spot; clone keeps the stored center fixed.
            for (int i = 0; i < 360; i += 10) {
                double angle = Math.toRadians(i);
                double x = Math.cos(angle) * radius;
                double z = Math.sin(angle) * radius;

                location.getWorld().spawnParticle(Particle.DUST,
                        location.clone().add(x, 0.1, z), 5, 
                        new Particle.DustOptions(Color.WHITE, 1.2f));
            }
            radius += 1;
        }
    }
}
