/*
 * Provides the ocean support: constant dolphin's grace and conduit power, an attack base raised in
 * water or rain, and a mining fatigue debuff on hits while its ability runs. OceanPassives grants
 * one-second effects and toggles the attack base between 1.0 and 3.0, so it needs repeated calls
 * to hold. activateSpark stores the duration and cooldown under "ocean" in Cooldowns. onHit and
 * the regeneration branch of the passives both read that state, and onHit sizes the debuff from
 * the time left.
 */
package dev.brarevia.Abilities.Supports;

import dev.brarevia.Managers.ConfigManager;
import dev.brarevia.Managers.Cooldowns;
import dev.brarevia.Managers.EffectRegisters;
import dev.brarevia.Managers.TrustManager;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Ocean implements Listener {

    private final EffectRegisters effectRegisters;
    private final TrustManager trustManager;

    public Ocean(EffectRegisters effectRegisters, TrustManager trustManager) {
        this.effectRegisters = effectRegisters;
        this.trustManager = trustManager;
    }

    // ---------------------------
    // Passives
    // ---------------------------
    public void OceanPassives(Player player) {
        if (effectRegisters.hasOceanEquipped(player)) {
            // Always give dolphin's grace and conduit power
            player.addPotionEffect(new PotionEffect(
                    PotionEffectType.DOLPHINS_GRACE,
                    20, 0, false, false));
            player.addPotionEffect(new PotionEffect(
                    PotionEffectType.CONDUIT_POWER,
                    20, 0, false, false));

            // Check if player is in water or rain
            boolean inRain = player.getWorld().hasStorm() &&
                    player.getLocation().getBlockY() >= player.getWorld().getHighestBlockYAt(player.getLocation());

            if (player.isInWater() || player.getLocation().getBlock().getType() == Material.WATER || inRain) {
                // Scale up attack
                AttributeInstance attackAttribute = player.getAttribute(Attribute.ATTACK_DAMAGE);
                if (attackAttribute != null) {
                    double currentAttack = attackAttribute.getBaseValue();
                    // Only an exact 1.0 becomes 3.0, and only an exact 3.0 goes back to 1.0, so
                    // any other base is left untouched.
                    if (currentAttack == 1.0) {
                        attackAttribute.setBaseValue(3.0);
                    }
                }

                // Regeneration only if Ocean ability is active
                if (Cooldowns.isEffectActive(player.getUniqueId(), "ocean")) {
                    player.addPotionEffect(new PotionEffect(
                            PotionEffectType.REGENERATION,
                            100, 1, false, false)); // level 2 regen
                }

            } else {
                // Reset attack scaling
                AttributeInstance attackAttribute = player.getAttribute(Attribute.ATTACK_DAMAGE);
                if (attackAttribute != null) {
                    double currentAttack = attackAttribute.getBaseValue();
                    if (currentAttack == 3.0) {
                        attackAttribute.setBaseValue(1.0);
                    }
                }
            }
        }
    }

    // ---------------------------
    // Hit event: mining fatigue
    // ---------------------------
    @EventHandler
    public void onHit(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player player)) return;

        if (!(event.getEntity() instanceof LivingEntity victim)) return;

        // If the target is a player and is a teammate, skip
        if (victim instanceof Player targetPlayer && isTeammate(targetPlayer, player)) {
            return; // don't apply mining fatigue or any debuffs
        }

        // The debuff needs an active ability; wearing the support alone never applies it.
        if (!Cooldowns.isEffectActive(player.getUniqueId(), "ocean")) return;

        boolean inRain = player.getWorld().hasStorm() &&
                player.getLocation().getBlockY() >= player.getWorld().getHighestBlockYAt(player.getLocation());
        // Stricter than the passive check: the player must both be in water and have a water block
        // at the feet.
        boolean inWater = player.isInWater() && player.getLocation().getBlock().getType() == Material.WATER;

        if (inRain || inWater) {
            long remainingMillis = Cooldowns.getEffectTimeLeft(player.getUniqueId(), "ocean");
            // Milliseconds become ticks at 50 ms each, so the debuff ends with the ability: 6000
            // ms left gives 120 ticks.
            int ticks = (int) (remainingMillis / 50L);

            victim.addPotionEffect(new PotionEffect(
                    PotionEffectType.MINING_FATIGUE,
                    ticks,
                    0, // Mining Fatigue I
                    false,
                    false
            ));
        }
    }

    // ---------------------------
    // Ocean activation
    // ---------------------------
    public void activateSpark(Player player) {
        if (effectRegisters.hasOceanEquipped(player)) {
            // Setting the duration is what enables onHit and the regeneration branch, since both
            // read it through Cooldowns.isEffectActive.
            Cooldowns.setDuration(player.getUniqueId(), "ocean", ConfigManager.getDuration("ocean"));
            Cooldowns.setCooldown(player.getUniqueId(), "ocean", ConfigManager.getCooldown("ocean"));
            player.playSound(player.getLocation(), Sound.BLOCK_BEACON_POWER_SELECT, 5.0f, 1.0f);
        }
    }

    private boolean isTeammate(Player target, Player caster) {
        return trustManager.isTrusted(caster, target);
    }
}
