/*
 * Every 10 ticks (half a second), starting at once, a repeating task walks all online players and
 * applies the passive of each ability that EffectRegisters reports as equipped. Some passives are
 * delegated to the ability objects passed in, while others set an attribute or add a short potion
 * effect directly. Each potion effect lasts 20 ticks, twice the period, so it stays unbroken while
 * equipped and runs out soon after the ability is removed. Building the object starts the task,
 * and no reference to the task is kept.
 */
package dev.brarevia.Managers;

import dev.brarevia.Abilities.Primaries.Ender;
import dev.brarevia.Abilities.Primaries.Frost;
import dev.brarevia.Abilities.Primaries.Haste;
import dev.brarevia.Abilities.Supports.Fire;
import dev.brarevia.Abilities.Supports.Ocean;
import dev.brarevia.Infuse;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class PassiveManager {

    public PassiveManager(Infuse plugin, EffectRegisters effectRegisters, Ender ender, Frost frost, Haste haste, Fire fire, Ocean ocean) {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (effectRegisters.hasEnderEquipped(p)) {
                        ender.EnderPassives(p);
                    }
                    if (effectRegisters.hasFrostEquipped(p)) {
                        frost.FrostPassives(p);
                    }
                    if (effectRegisters.hasHasteEquipped(p)) {
                        haste.HastePassives(p);
                    }
                    if (effectRegisters.hasHeartEquipped(p)) {
                        // The base is written again on every run, so 40 holds only while "heart"
                        // is active and drops back to 30 within half a second after it ends.
                        Objects.requireNonNull(p.getAttribute(Attribute.MAX_HEALTH)).setBaseValue(30);
                        if (Cooldowns.isEffectActive(p.getUniqueId(), "heart")) {
                            Objects.requireNonNull(p.getAttribute(Attribute.MAX_HEALTH)).setBaseValue(40);
                        }
                    }
                    if (effectRegisters.hasInvisEquipped(p)) {
                        p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 20, 0, false, false));
                    }
                    if (effectRegisters.hasEmeraldEquipped(p)) {
                        // Amplifier 3 is level IV. As with the other effects here, the two false
                        // flags hide the ambient look and the particles.
                        p.addPotionEffect(new PotionEffect(PotionEffectType.HERO_OF_THE_VILLAGE, 20, 3, false, false));
                    }
                    if (effectRegisters.hasFireEquipped(p)) {
                        fire.FirePassives(p);
                    }
                    if (effectRegisters.hasOceanEquipped(p)) {
                        ocean.OceanPassives(p);
                    }
                    if (effectRegisters.hasStrengthEquipped(p)) {
                        // Same pattern as max health: the base is 3, and 4.5 only while "strength"
                        // is active. It runs after fire and ocean, whose toggle turns a 3 back to 1.
                        Objects.requireNonNull(p.getAttribute(Attribute.ATTACK_DAMAGE)).setBaseValue(3);
                        if (Cooldowns.isEffectActive(p.getUniqueId(), "strength")) {
                            Objects.requireNonNull(p.getAttribute(Attribute.ATTACK_DAMAGE)).setBaseValue(4.5);
                        }
                    }
                    if (effectRegisters.hasSpeedEquipped(p)) {
                        p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20, 0, false, false));
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 10L);
    }
}
