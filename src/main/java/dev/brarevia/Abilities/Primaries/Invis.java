/*
 * Implements the invisibility ability. activateSpark records the "invis" duration and cooldown,
 * can hide the player, and starts two repeating tasks that run while that effect is active: one
 * draws a 16-block ring, the other blinds untrusted players inside it. onPearlThrow blocks ender
 * pearl use near an active invis user who does not trust the thrower. onHit gives a 10% chance of
 * Darkness on hits by an invis wearer.
 */
package dev.brarevia.Abilities.Primaries;

import dev.brarevia.Infuse;
import dev.brarevia.Managers.ConfigManager;
import dev.brarevia.Managers.Cooldowns;
import dev.brarevia.Managers.EffectRegisters;
import dev.brarevia.Managers.TrustManager;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class Invis implements Listener {
    private final Infuse plugin;
    private final TrustManager trustManager;
    private final EffectRegisters effectRegisters;

    public Invis(Infuse plugin, TrustManager trustManager, EffectRegisters effectRegisters) {
        this.plugin = plugin;
        this.trustManager = trustManager;
        this.effectRegisters = effectRegisters;
    }

    @EventHandler
    public void onPearlThrow(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            ItemStack item = event.getItem();
            if (item == null || item.getType() != Material.ENDER_PEARL) return;

            // The loop stops at the first online player other than the thrower who has invis
            // active, does not trust the thrower, is in the same world and is within 16 blocks.
            // Only whether such a player exists matters.
            Player targetPlayer = null;
            for(Player listPlayer : Bukkit.getOnlinePlayers()) {
                if (listPlayer.equals(player)) continue;
                if (isTeammate(player, listPlayer)) continue;
                if (!Cooldowns.isEffectActive(listPlayer.getUniqueId(), "invis")) continue;
                // The world check must come before the distance check, because Location.distance
                // throws for locations in different worlds.
                if (!listPlayer.getWorld().equals(player.getWorld())) continue;
                if (player.getLocation().distance(listPlayer.getLocation()) <= 16) {
                    targetPlayer = listPlayer;
                    break;
                }
            }
            if (targetPlayer != null) {
                event.setCancelled(true);
            }
        }
    }

    private boolean isTeammate(Player target, Player caster) {
        return trustManager.isTrusted(caster, target);
    }

    public void setInvis(Player player, boolean enable) {
        boolean fullInvis = ConfigManager.getBoolean("full-invis", false);

        // When "full-invis" is unset it defaults to false, and the method does nothing: no hiding
        // and no showing.
        if (!fullInvis) return;

        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.equals(player)) continue;
            boolean trustedToPlayer = trustManager.isTrusted(player, p);

            // Players the invis user trusts keep seeing them. Disabling shows the player to
            // everyone, trusted or not.
            if (enable && !trustedToPlayer) {
                p.hidePlayer(plugin, player);
            } else {
                p.showPlayer(plugin, player);
            }
        }
    }

    public void activateSpark(Player player) {

        if (!effectRegisters.hasInvisEquipped(player)) return;

        Cooldowns.setDuration(player.getUniqueId(), "invis", ConfigManager.getDuration("invis"));
        Cooldowns.setCooldown(player.getUniqueId(),"invis", ConfigManager.getCooldown("invis"));
        player.playSound(player.getLocation(), Sound.BLOCK_BEACON_POWER_SELECT, 5.0f, 1.0f);
        setInvis(player, true);

        // Runs every 2 ticks while the player is online, alive and the invis effect is active.
        // When any of these fails, the task restores visibility and cancels itself, so this is
        // where the hiding ends.
        new BukkitRunnable() {
            @Override
            public void run() {
                if(player.isOnline() && !player.isDead() && Cooldowns.isEffectActive(player.getUniqueId(), "invis")) {
                    Location center = player.getLocation();

                    double radius = 16.0;
                    int points = 80;
                    double y = center.getY() + 1.0;

                    for(int i = 0; i < points; i++) {
                        // 80 points around the circle are 4.5 degrees apart, which at radius 16
                        // puts neighbouring particles about 1.26 blocks apart.
                        double angle = 2 * Math.PI * i/ points;
                        double x = center.getX() + radius * Math.cos(angle);
                        double z = center.getZ() + radius * Math.sin(angle);

                        center.getWorld().spawnParticle(Particle.DUST, x, y, z, 1, 0, 0, 0, 0, new Particle.DustOptions(Color.fromRGB(64,0,64), 3.5f));
                    }
                } else {
                    setInvis(player,false);
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 2L);

        // Runs every 20 ticks but applies 60-tick effects, so a player who stays in range keeps
        // Blindness and Darkness without a gap. Both linger up to 3 seconds after the player
        // leaves the range or the ability ends.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (player.isOnline() && !player.isDead() && Cooldowns.isEffectActive(player.getUniqueId(), "invis")) {
                    Location center = player.getLocation();
                    for (Player affected : Bukkit.getOnlinePlayers()) {
                        if (affected.equals(player)) continue;
                        if (!affected.getWorld().equals(center.getWorld())) continue;
                        if (affected.getLocation().distance(center) > 16) continue;
                        if (isTeammate(affected, player)) continue;

                        affected.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 60, 0, false, false));
                        affected.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 60, 0, false, false));
                    }
                } else {
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    @EventHandler
    public void onHit(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player player)) return;
        if (!(event.getEntity() instanceof Player target)) return;

        if (!effectRegisters.hasInvisEquipped(player)) return;
        if (isTeammate(target, player)) return;
        // About one hit in ten against a player the attacker does not trust gives 60 ticks (3
        // seconds) of Darkness. Only player targets count.
        if (ThreadLocalRandom.current().nextDouble() < 0.1) {
            target.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 60, 0, false, false));
        }
    }
}
