/*
 * Gives the frost ability its passive speed, its on-hit frostbite and its timed spark.
 * FrostPassives picks a speed level from the block under or at the player's feet. onHit marks
 * struck entities as frosted and adds damage while they stay frosted. activateSpark records the
 * "frost" duration and cooldown, which onHit reads through Cooldowns.isEffectActive. The frosted
 * map is shared: frostbite stamps the time and isFrosted ages it out.
 */
package dev.brarevia.Abilities.Primaries;

import dev.brarevia.Managers.ConfigManager;
import dev.brarevia.Managers.Cooldowns;
import dev.brarevia.Managers.EffectRegisters;
import dev.brarevia.Managers.TrustManager;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Frost implements Listener {
    private final TrustManager trustManager;
    /**
     * Maps an entity's UUID to the millisecond time of its last frostbite. An entry is removed
     * only when isFrosted finds it older than 5000 ms, so an entity that is never checked again
     * keeps its entry.
     */
    private final HashMap<UUID, Long> frosted = new HashMap<>();
    private final EffectRegisters effectRegisters;

    public Frost(TrustManager trustManager, EffectRegisters effectRegisters) {
        this.trustManager = trustManager;
        this.effectRegisters = effectRegisters;
    }

    public void FrostPassives(Player player) {
        if (!effectRegisters.hasFrostEquipped(player)) return;

        Block blockBelow = player.getLocation().subtract(0,1,0).getBlock();
        Material blockType = blockBelow.getType();

        Block snowLayer = player.getLocation().getBlock();
        Material snowType = snowLayer.getType();

        // Amplifier 9 is Speed X and amplifier 2 is Speed III, each for 20 ticks, so the boost
        // fades about a second after this method stops running. The two ifs are separate, so ice
        // under a snow layer adds both effects one after the other.
        if (blockType == Material.ICE || blockType == Material.PACKED_ICE || blockType == Material.BLUE_ICE || blockType == Material.FROSTED_ICE) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20, 9, false, false));
        } if(blockType == Material.SNOW_BLOCK || snowType == Material.SNOW) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20, 2, false, false));
        }
    }

    @EventHandler
    public void onHit(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player player)) return;
        if (!(event.getEntity() instanceof LivingEntity entity)) return;
        if (entity instanceof Player targetPlayer && isTeammate(targetPlayer, player)) return;

        // While the spark is active, frostbite runs before the isFrosted check, so that check
        // always passes and each hit gets a flat 2.5 extra. Otherwise a frost wearer has a 10%
        // chance to frostbite, and gets 1.0 extra against anything frostbitten in the last 5
        // seconds.
        if (Cooldowns.isEffectActive(player.getUniqueId(), "frost")) {
            frostbite(entity);
            if (isFrosted(entity)) {
                event.setDamage(event.getDamage() + 2.5);
            }
        } else if (effectRegisters.hasFrostEquipped(player)) {
            if (Math.random() < 0.1) {
                frostbite(entity);
            }
            if (isFrosted(entity)) {
                event.setDamage(event.getDamage() + 1.0);
            }
        }
    }

    private void frostbite(LivingEntity entity) {
        frosted.put(entity.getUniqueId(), System.currentTimeMillis());
        // 100 freeze ticks is 5 seconds at 20 ticks per second, which matches the 5000 ms window
        // in isFrosted.
        entity.setFreezeTicks(100);

        Location loc = entity.getLocation().add(0, entity.getHeight() / 2.0, 0);
        entity.getWorld().playSound(loc, Sound.ENTITY_PLAYER_HURT_FREEZE, 5.0f, 1.0f);
        entity.getWorld().spawnParticle(Particle.DUST,loc,25,0.3, 0.4, 0.3, 0.02,new Particle.DustOptions(Color.fromRGB(120, 200, 255), 1.5f));
    }
    private boolean isFrosted(LivingEntity entity) {
        if (!frosted.containsKey(entity.getUniqueId())) return false;
        long time = frosted.get(entity.getUniqueId());
        // Example: a stamp 5001 ms old is dropped and reports false, while one exactly 5000 ms old
        // still counts as frosted.
        if (System.currentTimeMillis() - time > 5000) {
            frosted.remove(entity.getUniqueId());
            return false;
        }
        return true;
    }

    private boolean isTeammate(Player target, Player caster) {
        return trustManager.isTrusted(caster, target);
    }

    public void activateSpark(Player player) {
        if (!effectRegisters.hasFrostEquipped(player)) return;
        Cooldowns.setDuration(player.getUniqueId(),"frost",ConfigManager.getDuration("frost"));
        Cooldowns.setCooldown(player.getUniqueId(),"frost",ConfigManager.getCooldown("frost"));
        player.playSound(player.getLocation(), Sound.BLOCK_BEACON_POWER_SELECT, 5.0f, 1.0f);
    }
}
