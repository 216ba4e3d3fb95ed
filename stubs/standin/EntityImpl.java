// Stand-in server (not Paper): an entity with a place, velocity, fire and freeze ticks; dropped
// items, ender crystals and lightning are plain entities.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class EntityImpl implements Entity {
    protected final StandInServer server;
    private final UUID uuid;
    private final String name;
    private final EntityType type;
    protected Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private int fireTicks;
    private int freezeTicks;
    protected boolean dead;

    EntityImpl(StandInServer server, UUID uuid, String name, EntityType type, Location location) {
        this.server = server;
        this.uuid = uuid;
        this.name = name;
        this.type = type;
        this.location = location.clone();
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Always moves and returns true; in Paper a teleport can fail and return false.
     */
    @Override
    public boolean teleport(Location to) {
        ((WorldImpl) getWorld()).entities.remove(this);
        location = to.clone();
        ((WorldImpl) getWorld()).entities.add(this);
        return true;
    }

    /** Entities in the same world within the box, this one left out. */
    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Entity e : getWorld().getEntities()) {
            Location l = e.getLocation();
            if (e != this && Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
                    && Math.abs(l.getZ() - location.getZ()) <= z) {
                near.add(e);
            }
        }
        return near;
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    /**
     * Solid block just under the feet, not the physics state Paper reports.
     */
    @Override
    public boolean isOnGround() {
        return location.clone().subtract(0, 0.01, 0).getBlock().getType().isSolid();
    }

    @Override
    public boolean isInWater() {
        return location.getBlock().getType() == Material.WATER;
    }

    @Override
    public boolean isInLava() {
        return location.getBlock().getType() == Material.LAVA;
    }

    @Override
    public int getFireTicks() {
        return fireTicks;
    }

    @Override
    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }

    @Override
    public int getFreezeTicks() {
        return freezeTicks;
    }

    @Override
    public void setFreezeTicks(int ticks) {
        freezeTicks = ticks;
    }

    @Override
    public double getHeight() {
        // The same height for every type, where Paper gives each type its own.
        return 1.8;
    }

    @Override
    public Vector getVelocity() {
        return velocity.clone();
    }

    @Override
    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    @Override
    public void remove() {
        dead = true;
        ((WorldImpl) getWorld()).entities.remove(this);
    }

    /** Called once a tick: fire and freeze count down. */
    void tick() {
        // Fire only counts down here: water does not put it out and it deals no damage, unlike the
        // game.
        if (fireTicks > 0) fireTicks--;
        if (freezeTicks > 0) freezeTicks--;
    }

    /** The state the console's show prints. */
    List<String> describe() {
        return new ArrayList<>(List.of(getName() + ": " + type + " at " + location,
                "fire " + fireTicks + ", freeze " + freezeTicks + ", velocity " + velocity));
    }

    static final class Dropped extends EntityImpl implements Item {
        private ItemStack stack;

        Dropped(StandInServer server, Location location, ItemStack stack) {
            super(server, UUID.randomUUID(), "item", EntityType.ITEM, location);
            this.stack = stack;
        }

        @Override
        public ItemStack getItemStack() {
            return stack;
        }

        @Override
        public void setItemStack(ItemStack stack) {
            this.stack = stack.clone();
        }

        @Override
        List<String> describe() {
            List<String> lines = super.describe();
            lines.add("item " + Inv.describe(stack));
            return lines;
        }
    }

    static final class Crystal extends EntityImpl implements EnderCrystal {
        private Location beam;

        Crystal(StandInServer server, String name, Location location) {
            super(server, UUID.randomUUID(), name, EntityType.END_CRYSTAL, location);
        }

        @Override
        public Location getBeamTarget() {
            return beam == null ? null : beam.clone();
        }

        @Override
        public void setBeamTarget(Location location) {
            beam = location == null ? null : location.clone();
        }

        @Override
        List<String> describe() {
            List<String> lines = super.describe();
            lines.add("beam target " + beam);
            return lines;
        }
    }

    static final class Lightning extends EntityImpl implements LightningStrike {
        Lightning(StandInServer server, Location location) {
            super(server, UUID.randomUUID(), "lightning", EntityType.LIGHTNING_BOLT, location);
        }
    }
}
