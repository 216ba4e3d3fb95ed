/*
 * Gives regen-ability holders Regeneration when they hit players. On spark use it records the
 * "regen" duration and cooldown and gives a stronger Regeneration to the holder and nearby trusted
 * players.
 */
package dev.brarevia.Abilities.Primaries;

import dev.brarevia.Managers.ConfigManager;
import dev.brarevia.Managers.Cooldowns;
import dev.brarevia.Managers.EffectRegisters;
import dev.brarevia.Managers.TrustManager;

import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Regen implements Listener {
    private final TrustManager trustManager;
    private final EffectRegisters effectRegisters;
    public Regen(TrustManager trustManager, EffectRegisters effectRegisters) {
        this.trustManager = trustManager;
        this.effectRegisters = effectRegisters;
    }

    @EventHandler
    public void RegenPassives(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player player)) return;
        if (!(event.getEntity() instanceof Player)) return;
        if (!effectRegisters.hasRegenEquipped(player)) return;
        // Grants Regeneration II for 100 ticks on every hit against a player. There is no trust
        // check here, so hitting a teammate also triggers it.
        player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 100, 1, false, false));
    }

    private boolean isTeammate(Player target, Player caster) {
        return trustManager.isTrusted(caster, target);
    }

    public void activateSpark(Player player) {
        if (!effectRegisters.hasRegenEquipped(player)) return;
        Cooldowns.setDuration(player.getUniqueId(),"regen",ConfigManager.getDuration("regen"));
        Cooldowns.setCooldown(player.getUniqueId(),"regen",ConfigManager.getCooldown("regen"));
        player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 300, 2, false, false));
        player.playSound(player.getLocation(), Sound.BLOCK_BEACON_POWER_SELECT, 5.0f, 1.0f);
        // getNearbyEntities takes half-extents, so this searches a 32-block cube centred on the
        // player, and the player is not in the list. Only players the caster trusts get the
        // 300-tick Regeneration III.
        for (Entity entity : player.getNearbyEntities(16.0, 16.0, 16.0)) {
            if (!(entity instanceof Player ally)) continue;
            if (isTeammate(ally, player)) {
                ally.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 300, 2, false, false));
            }
        }
    }
}
