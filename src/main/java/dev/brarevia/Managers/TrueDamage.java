package dev.brarevia.Managers;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * Damage that ignores armour and whatever the damage handlers make of the hit: the target ends up
 * exactly amount lower, never below 0, and dies at 0.
 */
public class TrueDamage {

    public static void trueDamage(LivingEntity target, double amount, Player source) {
        // The health to end on is fixed before the hit, then the hit is raised as the source's
        // own with no damage of its own, so listeners see who struck.
        double health = Math.max(0.0, target.getHealth() - amount);
        target.damage(0.0, source);
        if (!target.isDead()) target.setHealth(health);
    }
}
