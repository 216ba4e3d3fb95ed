// Stand-in of the Paper API (not Paper): only the members the plug-in, the console and the tests call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface LivingEntity extends Entity {
    double getHealth();

    /** Throws outside 0..max health; 0 kills. */
    void setHealth(double health);

    double getMaxHealth();

    AttributeInstance getAttribute(Attribute attribute);

    void damage(double amount, Entity source);

    void setNoDamageTicks(int ticks);

    boolean addPotionEffect(PotionEffect effect);

    boolean hasPotionEffect(PotionEffectType type);

    PotionEffect getPotionEffect(PotionEffectType type);

    Location getEyeLocation();
}
