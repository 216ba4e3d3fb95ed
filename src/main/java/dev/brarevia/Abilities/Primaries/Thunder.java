/*
 * Implements the thunder ability. Outside its active period, every tenth counted hit by a wearer
 * strikes the target with lightning and true damage. activateSpark starts two tasks that, while
 * "thunder" is active, draw an 8-block ring and strike nearby untrusted living entities every 3
 * seconds. Both paths mark struck entities in thunderIgnore, so the handler skips the next damage
 * event on them instead of counting it.
 */
package dev.brarevia.Abilities.Primaries;

import dev.brarevia.Infuse;
import dev.brarevia.Managers.ConfigManager;
import dev.brarevia.Managers.Cooldowns;
import dev.brarevia.Managers.EffectRegisters;
import dev.brarevia.Managers.TrueDamage;
import dev.brarevia.Managers.TrustManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class Thunder implements Listener {
    private final Infuse plugin;
    private final TrustManager trustManager;
    /**
     * Counts each attacker's hits toward the next strike, keyed by UUID. A strike resets the count
     * to 0; entries are never removed.
     */
    private final HashMap<UUID, Integer> hits = new HashMap<>();
    /**
     * Each mark is consumed by the first damage event on that entity, whatever its source.
     */
    private final Set<UUID> thunderIgnore = new HashSet<>();
    private final EffectRegisters effectRegisters;

    public Thunder(Infuse plugin, TrustManager trustManager, EffectRegisters effectRegisters) {
        this.plugin = plugin;
        this.trustManager = trustManager;
        this.effectRegisters = effectRegisters;
    }

    @EventHandler
    public void onPlayerDamageEntity(EntityDamageByEntityEvent event) {

        // Damage dealt by the lightning itself is skipped once
        if (event.getEntity() instanceof LivingEntity living &&
                thunderIgnore.remove(living.getUniqueId())) {
            return;
        }

        if (!(event.getDamager() instanceof Player player))
            return;

        if (!effectRegisters.hasThunderEquipped(player))
            return;

        // While the spark is active the hit counter does not advance, so passive strikes and spark
        // strikes do not run at the same time.
        if (Cooldowns.isEffectActive(player.getUniqueId(), "thunder"))
            return;

        if (!(event.getEntity() instanceof LivingEntity target) || event.getEntity().equals(player))
            return;

        if (target instanceof Player targetPlayer && isTeammate(targetPlayer, player)) {
            return;
        }

        UUID id = player.getUniqueId();
        int count = hits.getOrDefault(id,0) + 1;
        hits.put(id, count);

        // Example: nine counted hits leave 9. The tenth makes 10, strikes the target if it is
        // alive and resets to 0, so the count restarts even when the target was already dead.
        if (count >= 10) {
            if(!target.isDead()) {
                target.setNoDamageTicks(0);
                thunderIgnore.add(target.getUniqueId());
                target.getWorld().strikeLightningEffect(target.getLocation());
                TrueDamage.trueDamage(target, 4.0, player);
            }
            hits.put(id, 0);
        }
    }

    public void activateSpark(Player player) {
        if(!effectRegisters.hasThunderEquipped(player)) return;
        Cooldowns.setDuration(player.getUniqueId(), "thunder", ConfigManager.getDuration("thunder"));
        Cooldowns.setCooldown(player.getUniqueId(),"thunder", ConfigManager.getCooldown("thunder"));
        player.playSound(player.getLocation(), Sound.BLOCK_BEACON_POWER_SELECT, 5.0f, 1.0f);

        new BukkitRunnable() {
            @Override
            public void run() {
                // Runs every 2 ticks. There is no death check, so the ring keeps drawing while the
                // effect lasts. Its 40 points are 9 degrees apart at foot height.
                if (player.isOnline() && Cooldowns.isEffectActive(player.getUniqueId(), "thunder")) {
                    Location center = player.getLocation();
                    for (int i = 0; i < 40; i++) {
                        double angle = 2 * Math.PI * i / 40;
                        double x = center.getX() + 8 * Math.cos(angle);
                        double z = center.getZ() + 8 * Math.sin(angle);
                        center.getWorld().spawnParticle(
                                Particle.DUST,x, center.getY(), z,1,0,0,0,0, new Particle.DustOptions(Color.fromRGB(255,255,0), 1.0f)
                        );
                    }
                } else {
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 2L);

        new BukkitRunnable() {
            @Override
            public void run() {
                // Runs every 60 ticks. The search box has half-size 8, so an entity 8 blocks off
                // along both x and z, about 11.3 blocks away, is struck even though it is outside
                // the drawn ring.
                if (player.isOnline() && Cooldowns.isEffectActive(player.getUniqueId(), "thunder")) {
                    for (Entity entity : player.getNearbyEntities(8, 8, 8)) {
                        if (!(entity instanceof LivingEntity target)) continue;
                        if (entity.equals(player)) continue;
                        if (entity instanceof Player targetPlayer && isTeammate(targetPlayer, player)) continue;

                        target.getWorld().strikeLightningEffect(target.getLocation());
                        thunderIgnore.add(target.getUniqueId());
                        TrueDamage.trueDamage(target, 3.0, player);
                    }
                }
                else {
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 60L);
    }
    private boolean isTeammate(Player target, Player caster) {
        return trustManager.isTrusted(caster, target);
    }
}
