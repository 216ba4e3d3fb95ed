/*
 * Gives players with the Ender effect equipped their passives and spark ability. EnderPassives
 * aims the closest end crystal within 64 blocks at the player with a beam and gives brief
 * Saturation. It also makes nearby untrusted players without Ender glow. Two interact listeners
 * react to held items: Dragon's Breath is eaten for delayed Absorption and Regeneration, and an
 * Ender Pearl grants Resistance. activateSpark stores the ability's duration and cooldown in
 * Cooldowns, then runs a repeating task that draws rings and deals true damage until Cooldowns
 * reports the effect is no longer active.
 */
package dev.brarevia.Abilities.Primaries;

import dev.brarevia.Infuse;
import dev.brarevia.Managers.ConfigManager;
import dev.brarevia.Managers.Cooldowns;
import dev.brarevia.Managers.EffectRegisters;
import dev.brarevia.Managers.TrueDamage;
import dev.brarevia.Managers.TrustManager;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class Ender implements Listener {
    private final Infuse plugin;
    private final TrustManager trustManager;
    private final EffectRegisters effectRegisters;

    public Ender(Infuse plugin, TrustManager trustManager, EffectRegisters effectRegisters) {
        this.plugin = plugin;
        this.trustManager = trustManager;
        this.effectRegisters = effectRegisters;
    }

    public void EnderPassives(Player player) {
        if (effectRegisters.hasEnderEquipped(player)) {
            // Find nearest End Crystal within 64 blocks
            Entity nearestCrystal = null;
            // Because the search starts at 64 and needs a strictly smaller distance, a crystal at
            // exactly 64.0 blocks is never chosen; with crystals at 10 and 30 blocks, the one at
            // 10 wins.
            double minDistance = 64.0;
            for (Entity entity : player.getWorld().getEntities()) {
                if (entity.getType() == EntityType.END_CRYSTAL) {
                    double distance = entity.getLocation().distance(player.getLocation());
                    if (distance <= 64.0 && distance < minDistance) {
                        minDistance = distance;
                        nearestCrystal = entity;
                    }
                }
            }

            // Clear beam targets of other End Crystals
            for (Entity entity : player.getWorld().getEntities()) {
                // Every end crystal in the world except the chosen one has its beam cleared, and
                // when no crystal was chosen, all of them are cleared.
                if (entity.getType() == EntityType.END_CRYSTAL && entity != nearestCrystal) {
                    ((EnderCrystal) entity).setBeamTarget(null);
                }
            }

            // If a nearest crystal is found, apply effects and set beam
            if (nearestCrystal != null) {
                // Apply Saturation 1 to the user
                player.addPotionEffect(new PotionEffect(PotionEffectType.SATURATION, 40, 0, false, false));

                // Set the beam to target just below the user's feet
                Location userFeet = player.getLocation().subtract(0.0, 1.5, 0.0);
                ((EnderCrystal) nearestCrystal).setBeamTarget(userFeet);
            }

            // Apply Glowing to nearby enemies (64 blocks)
            for (Player target : player.getWorld().getPlayers()) {
                // getPlayers comes from the player's own world, so only players there are checked;
                // the caster has Ender equipped and fails the next check, so they never glow
                // themselves.
                if (target.getLocation().distance(player.getLocation()) <= 64.0) {
                    if (!effectRegisters.hasEnderEquipped(target)) {
                        if (!isTeammate(target, player)) {
                            // This Glowing and the Saturation above last 40 ticks (2 seconds), so
                            // they lapse unless this method runs again within that time.
                            target.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 40, 0, false, false));
                        }
                    }
                }
            }
        }
    }

    // Handle Dragon's Breath consumption for Ender users
    @EventHandler
    public void dragonBreath(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        if (!effectRegisters.hasEnderEquipped(player)) return;

        if (item != null && item.getType() == Material.DRAGON_BREATH) {
            // The 32-tick item cooldown is the only gate: while it is above zero, further interact
            // events with Dragon's Breath do nothing and consume nothing.
            if (player.getCooldown(Material.DRAGON_BREATH) == 0) {
                player.setCooldown(Material.DRAGON_BREATH, 32); // 1.6 seconds (32 ticks)
                
                // Consume one Dragon's Breath
                item.setAmount(item.getAmount() - 1);

                // Schedule the potion effects after the consumption animation
                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    // The effects come 32 ticks later, matching the cooldown; a player who logged
                    // out in the meantime gets nothing, though the item was already taken.
                    if (!player.isOnline()) return;
                    player.playSound(player, Sound.ENTITY_GENERIC_EAT, 5.0f, 1.2f);
                    // Amplifier 1 is level II, and 100 ticks is 5 seconds, for both Absorption and
                    // Regeneration.
                    player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 100, 1));
                    player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 100, 1));
                }, 32L);
            }
        }
    }

    @EventHandler
    public void pearlThrow(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        if (item != null && item.getType() == Material.ENDER_PEARL) {
            if (effectRegisters.hasEnderEquipped(player)) {
                player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 200, 0));
            }
        }
    }
    
    /**
     * TrustManager takes the caster first, so this asks whether the caster trusts the target.
     */
    private boolean isTeammate(Player target, Player caster) {
        return trustManager.isTrusted(caster, target);
    }

    public void activateSpark(Player player) {
        if (effectRegisters.hasEnderEquipped(player)) {
            // Both values are stored before the task is scheduled, because its first run, with
            // zero delay, already checks Cooldowns.isEffectActive for "ender".
            Cooldowns.setDuration(player.getUniqueId(), "ender", ConfigManager.getDuration("ender"));
            Cooldowns.setCooldown(player.getUniqueId(), "ender", ConfigManager.getCooldown("ender"));
            player.playSound(player, Sound.BLOCK_BEACON_POWER_SELECT, 5.0f, 1.0f);

            new BukkitRunnable() {
                // ticks grows by 2 per run rather than by the 3 server ticks between runs, so
                // ticks % 20 == 0 holds on runs 0, 10, 20 and so on, which is every 30 server
                // ticks (1.5 seconds), starting with the very first run.
                long ticks = 0;
                
                @Override
                public void run() {
                    if (!player.isOnline() || !Cooldowns.isEffectActive(player.getUniqueId(), "ender")) {
                        this.cancel();
                        return;
                    }

                    // Visual particle blast
                    Location center = player.getLocation();
                    // Four rings of radius 1 to 4 blocks, with 40 points each, make 160 dust
                    // particles per run at the player's foot height; center is read again on each
                    // run, so the rings follow the player.
                    for (double r = 1.0; r <= 4.0; r += 1.0) {
                        for (int i = 0; i < 40; i++) {
                            double angle = 2 * Math.PI * i / 40;
                            double x = center.getX() + r * Math.cos(angle);
                            double z = center.getZ() + r * Math.sin(angle);
                            center.getWorld().spawnParticle(Particle.DUST, x, center.getY(), z, 1, 0, 0, 0, 0, 
                                new Particle.DustOptions(Color.fromRGB(117, 6, 106), 1.5f));
                        }
                    }

                    // Damage nearby enemies every tenth run
                    if (ticks % 20 == 0) {
                        // getNearbyEntities takes half-extents, so this searches an 8 by 8 by 8
                        // box around the player; only trusted players are skipped, and every other
                        // living entity, mobs included, takes 3 true damage.
                        for (Entity e : player.getNearbyEntities(4.0, 4.0, 4.0)) {
                            if (e instanceof LivingEntity target && e != player) {
                                if (target instanceof Player targetPlayer && isTeammate(targetPlayer, player)) continue;
                                TrueDamage.trueDamage(target, 3.0, player);
                            }
                        }
                    }
                    
                    ticks += 2;
                }
            }.runTaskTimer(plugin, 0L, 3L);
        }
    }
}
