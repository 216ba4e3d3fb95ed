// Stand-in server (not Paper): a living body with health, max-health and attack-damage attributes,
// potion effects that count down each tick, and damage raising the damage events.
package standin;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingImpl extends EntityImpl implements LivingEntity {
    private final Map<Attribute, double[]> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private double health = 20;
    private int noDamageTicks;

    LivingImpl(StandInServer server, UUID uuid, String name, EntityType type, Location location) {
        super(server, uuid, name, type, location);
        // Other attributes give null here, while in Bukkit a living entity also has armour,
        // movement speed and more.
        attributes.put(Attribute.MAX_HEALTH, new double[] {20});
        attributes.put(Attribute.ATTACK_DAMAGE, new double[] {type == EntityType.PLAYER ? 1 : 3});
    }

    /** Health never reads above the current maximum. */
    @Override
    public double getHealth() {
        return Math.min(health, getMaxHealth());
    }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) {
            throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + ", but was " + health);
        }
        this.health = health;
        if (health == 0) die();
    }

    @Override
    public double getMaxHealth() {
        return getAttribute(Attribute.MAX_HEALTH).getValue();
    }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        double[] base = attributes.get(attribute);
        return base == null ? null : new AttributeInstance() {
            @Override
            public double getBaseValue() {
                return base[0];
            }

            @Override
            public void setBaseValue(double value) {
                base[0] = value;
            }

            @Override
            public double getValue() {
                // Returns the bare base value, whereas Bukkit adds the attribute's modifiers to
                // it.
                return base[0];
            }
        };
    }

    @Override
    public void damage(double amount, Entity source) {
        hurt(new EntityDamageByEntityEvent(source, this, DamageCause.ENTITY_ATTACK, amount));
    }

    /** Raises the event; unless it is cancelled, its damage is taken off. False when nothing was taken. */
    public boolean hurt(EntityDamageEvent event) {
        // noDamageTicks is never read, so every hit lands, unlike Bukkit, which blocks or lessens
        // hits during no-damage ticks.
        if (dead || server.cancelled(event)) return false;
        health = Math.max(0, getHealth() - event.getDamage());
        if (health == 0) die();
        return true;
    }

    /** A mob leaves the world; a player respawns (see PlayerImpl). */
    void die() {
        // No EntityDeathEvent is raised and nothing drops, unlike a mob's death in Bukkit.
        remove();
    }

    @Override
    public void setNoDamageTicks(int ticks) {
        noDamageTicks = ticks;
    }

    /** Keeps the stronger effect: the higher amplifier, or the same one with more ticks left. */
    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        PotionEffect old = effects.get(effect.getType());
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration())) {
            return false;
        }
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    @Override
    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    void clearEffects() {
        effects.clear();
    }

    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    @Override
    void tick() {
        super.tick();
        if (noDamageTicks > 0) noDamageTicks--;
        // An infinite duration of -1 drops to -2, so the effect is removed on this tick, whereas
        // Bukkit never expires it.
        effects.replaceAll((type, e) -> new PotionEffect(type, e.getDuration() - 1, e.getAmplifier()));
        effects.values().removeIf(e -> e.getDuration() <= 0);
    }

    @Override
    List<String> describe() {
        List<String> lines = super.describe();
        lines.add(1, String.format("health %.1f/%.1f, attack %.1f", getHealth(), getMaxHealth(),
                getAttribute(Attribute.ATTACK_DAMAGE).getValue()));
        lines.add(2, "effects " + effects.values());
        return lines;
    }
}
