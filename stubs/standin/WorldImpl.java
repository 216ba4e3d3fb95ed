// Stand-in server (not Paper): a world of flat ground, solid below y 64 and air above, with blocks
// that can be set, a storm flag and its entities.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class WorldImpl implements World {
    private final StandInServer server;
    private final String name;
    private final Environment environment;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    final List<Entity> entities = new ArrayList<>();
    private boolean storm;

    WorldImpl(StandInServer server, String name, Environment environment) {
        this.server = server;
        this.name = name;
        this.environment = environment;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }

    Material typeAt(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), y < 64 ? Material.STONE : Material.AIR);
    }

    /** The block is read from the world each time, so it follows later changes. */
    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new Block() {
            @Override
            public Material getType() {
                return typeAt(x, y, z);
            }

            @Override
            public void setType(Material type) {
                blocks.put(List.of(x, y, z), type);
            }
        };
    }

    @Override
    public int getHighestBlockYAt(Location location) {
        // Scans 319 down to -64 in every environment, unlike Bukkit, which uses each world's
        // height limits.
        int y = 319;
        while (y > -64 && typeAt(location.getBlockX(), y, location.getBlockZ()) == Material.AIR) y--;
        return y;
    }

    @Override
    public boolean hasStorm() {
        return storm;
    }

    @Override
    public void setStorm(boolean storm) {
        this.storm = storm;
    }

    @Override
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) players.add(p);
        return players;
    }

    /**
     * Drops the item exactly at the location, unlike Bukkit, which adds a small random offset.
     */
    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        EntityImpl.Dropped dropped = new EntityImpl.Dropped(server, location, item.clone());
        entities.add(dropped);
        return dropped;
    }

    /** Only a sight: it is not added to the world and harms nothing. */
    @Override
    public LightningStrike strikeLightningEffect(Location location) {
        return new EntityImpl.Lightning(server, location);
    }

    /**
     * Does nothing, whereas Bukkit plays the sound to nearby players.
     */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    /**
     * These overloads only tally particle and data with the server, ignoring location, count and
     * offsets; Bukkit shows them to players.
     */
    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, T data) {
        server.countParticle(particle, data);
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {
        server.countParticle(particle, data);
    }

    @Override
    public <T> void spawnParticle(Particle particle, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {
        server.countParticle(particle, data);
    }

    /** Spawns an END_CRYSTAL or a plain mob of the given type. */
    public Entity spawn(EntityType type, String name, Location location) {
        EntityImpl entity = type == EntityType.END_CRYSTAL
                ? new EntityImpl.Crystal(server, name, location)
                : new LivingImpl(server, java.util.UUID.randomUUID(), name, type, location);
        entities.add(entity);
        return entity;
    }
}
