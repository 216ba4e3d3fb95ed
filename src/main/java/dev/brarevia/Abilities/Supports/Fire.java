/*
 * Gives the fire support its passives, an on-hit burn and a timed ability. FirePassives applies a
 * one-second fire resistance and toggles the attack damage base between 1.0 and 3.0 depending on
 * whether the player is in lava or burning, so it has to be called repeatedly to keep the effect
 * up and the base current. activateSpark records a duration and cooldown in Cooldowns under
 * "fire". While that duration is active, the passives add regeneration in lava or fire, and hits
 * ignite living targets that are not trusted.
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

public class Fire implements Listener {

    private final TrustManager trustManager;
    private final EffectRegisters effectRegisters;

    public Fire(TrustManager trustManager, EffectRegisters effectRegisters) {
        this.trustManager = trustManager;
        this.effectRegisters = effectRegisters;
    }

    /**
     * Trust is checked from the caster's side: the hit is skipped only when the attacker trusts
     * the target.
     */
    private boolean isTeammate(Player target, Player caster) {
        return trustManager.isTrusted(caster, target);
    }

    // ---------------------------
    // Passives (attack scaling depends on lava or burning)
    // ---------------------------
    public void FirePassives(Player player) {
        if (effectRegisters.hasFireEquipped(player)) {
            // Always give fire resistance
            player.addPotionEffect(new PotionEffect(
                    PotionEffectType.FIRE_RESISTANCE,
                    20, 0, false, false));

            // Handle attack scaling
            if (player.isInLava() || player.getFireTicks() > 0 || player.getLocation().getBlock().getType() == Material.LAVA) {
                // Scale up attack
                AttributeInstance attackAttribute = player.getAttribute(Attribute.ATTACK_DAMAGE);
                if (attackAttribute != null) {
                    double currentAttack = attackAttribute.getBaseValue();
                    // Only an exact base of 1.0 is raised, so a base set to another value
                    // elsewhere is left alone and repeated calls don't stack.
                    if (currentAttack == 1.0) {
                        attackAttribute.setBaseValue(3.0); // scaled up
                    }
                }

                // Regeneration only if Fire ability is active
                if (Cooldowns.isEffectActive(player.getUniqueId(), "fire")) {
                    // Reapplied on each call while the ability is active, so it keeps going as
                    // long as the player stays in lava or fire.
                    player.addPotionEffect(new PotionEffect(
                            PotionEffectType.REGENERATION,
                            100, 1, false, false)); // level 2 regen
                }
            } else {
                // Scale back attack
                AttributeInstance attackAttribute = player.getAttribute(Attribute.ATTACK_DAMAGE);
                if (attackAttribute != null) {
                    double currentAttack = attackAttribute.getBaseValue();
                    // Any base of 3.0 is reverted, any other stays; strength sets its own after this.
                    if (currentAttack == 3.0) {
                        attackAttribute.setBaseValue(1.0); // reset to default
                    }
                }
            }
        }
    }

    // ---------------------------
    // Hit event
    // ---------------------------
    @EventHandler
    public void onPlayerHit(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player attacker)) return;

        // Non-player damagers have already returned; only attackers with an active fire duration
        // ignite their target.
        if (Cooldowns.isEffectActive(attacker.getUniqueId(), "fire")) {
            if (event.getEntity() instanceof LivingEntity target) {

                // If the target is a player and is a teammate, skip
                if (target instanceof Player targetPlayer && isTeammate(targetPlayer, attacker)) {
                    return; // don't set on fire
                }

                // Set the entity on fire
                target.setFireTicks(100); // 5 sec
            }
        }
    }


    // ---------------------------
    // Activation
    // ---------------------------
    public void activateSpark(Player player) {
        if (effectRegisters.hasFireEquipped(player)) {
            Cooldowns.setDuration(player.getUniqueId(), "fire", ConfigManager.getDuration("fire"));
            // Nothing here checks for a running cooldown; both the duration and the cooldown are
            // overwritten on every equipped call.
            Cooldowns.setCooldown(player.getUniqueId(), "fire", ConfigManager.getCooldown("fire"));
            player.playSound(player.getLocation(), Sound.BLOCK_BEACON_POWER_SELECT, 5.0f, 1.0f);
        }
    }
}
