// Stand-in server (not Paper): loads the plug-in from its plugin.yml and does the host's work plainly,
// for the console and the tests. No network, no physics, no rendering: sounds play nowhere and
// particles are only counted.
package standin;

import com.destroystokyo.paper.profile.PlayerProfile;
import io.papermc.paper.plugin.configuration.PluginMeta;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, PluginManager, BukkitScheduler, RegionScheduler {
    static final Logger LOG = Logger.getLogger("Server");

    private final File folder;
    private final Consumer<String> out;
    private final Map<String, WorldImpl> worlds = new LinkedHashMap<>();
    private final List<PlayerImpl> players = new ArrayList<>();
    private final Set<String> played = new LinkedHashSet<>();
    private final List<Object[]> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, Integer> particles = new TreeMap<>();
    private final CommandSender console;
    private JavaPlugin plugin;
    private long currentTick;

    /** Each line sent to a player or the console goes to out as "[receiver] text". */
    public StandInServer(File folder, Consumer<String> out) throws IOException {
        this.folder = folder;
        this.out = out;
        folder.mkdirs();
        worlds.put("world", new WorldImpl(this, "world", World.Environment.NORMAL));
        worlds.put("world_nether", new WorldImpl(this, "world_nether", World.Environment.NETHER));
        worlds.put("world_the_end", new WorldImpl(this, "world_the_end", World.Environment.THE_END));
        File playedFile = new File(folder, "played.txt");
        if (playedFile.exists()) played.addAll(Files.readAllLines(playedFile.toPath()));
        console = new CommandSender() {
            @Override
            public String getName() {
                return "console";
            }

            @Override
            public void sendMessage(Component message) {
                print("console", plain(message));
            }
        };
        Bukkit.setServer(this);
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    public void print(String receiver, String text) {
        out.accept("[" + receiver + "] " + text);
    }

    public CommandSender getConsole() {
        return console;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    // ---- Plug-in loading ----

    /** Reads plugin.yml from the class path, creates its main class and enables it. */
    public JavaPlugin load() throws Exception {
        YamlConfiguration description = new YamlConfiguration();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml on the class path");
            description.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String name = description.getString("name");
        String version = description.getString("version");
        String main = description.getString("main");
        plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        if (description.getConfigurationSection("commands") != null) {
            for (String command : description.getConfigurationSection("commands").getKeys(false)) {
                String usage = description.getString("commands." + command + ".usage", "/" + command);
                commands.put(command.toLowerCase(), new PluginCommand(command, usage.replace("<command>", command), plugin));
            }
        }
        PluginMeta meta = new PluginMeta() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getVersion() {
                return version;
            }
        };
        plugin.init(this, meta, new File(folder, "plugins/" + name), commands);
        LOG.info("Enabling " + name + " v" + version);
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plug-in and stops its tasks. */
    public void stop() {
        if (plugin != null) {
            LOG.info("Disabling " + plugin.getName());
            plugin.onDisable();
        }
        tasks.clear();
        handlers.clear();
    }

    // ---- Players and worlds ----

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /** A player named NAME joins at the spawn of the normal world; the UUID is the offline-mode one. */
    public PlayerImpl join(String name) throws IOException {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        PlayerImpl player = new PlayerImpl(this, uuid, name, new Location(worlds.get("world"), 0.5, 64, 0.5),
                played.contains(name.toLowerCase()));
        players.add(player);
        // Only PlayerJoinEvent is raised, whereas Bukkit raises login events before it.
        callEvent(new org.bukkit.event.player.PlayerJoinEvent(player));
        if (played.add(name.toLowerCase())) Files.write(new File(folder, "played.txt").toPath(), played);
        return player;
    }

    /**
     * No PlayerQuitEvent is raised, unlike Bukkit.
     */
    public void quit(PlayerImpl player) {
        player.closeInventory();
        player.online = false;
        players.remove(player);
        player.remove();
    }

    /** The online player, else any entity, with that name. */
    public Entity entity(String name) {
        Player player = getPlayer(name);
        if (player != null) return player;
        for (WorldImpl world : worlds.values()) {
            for (Entity e : world.getEntities()) if (e.getName().equalsIgnoreCase(name)) return e;
        }
        return null;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players);
    }

    @Override
    public Player getPlayer(String name) {
        for (PlayerImpl p : players) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** To every online player and the console. */
    @Override
    public void sendMessage(Component message) {
        for (PlayerImpl p : players) p.sendMessage(message);
        console.sendMessage(message);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        // The owner argument is ignored, whereas Bukkit keeps it as the inventory's holder.
        return new Inv(size, title);
    }

    @Override
    public PlayerProfile createProfile(UUID uuid) {
        return new Meta.Profile(uuid);
    }

    // ---- Commands ----

    /** A "/label args" line from a player or the console. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] parts = line.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
            return false;
        }
        try {
            // The executor is called directly, so the command's permission is never checked and no
            // PlayerCommandPreprocessEvent or ServerCommandEvent is raised, unlike Bukkit.
            if (!command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length))) {
                sender.sendMessage(Component.text(command.getUsage()));
            }
        } catch (RuntimeException e) {
            LOG.log(Level.SEVERE, "Unhandled exception executing '" + line + "'", e);
            sender.sendMessage(Component.text("An internal error occurred while attempting to perform this command"));
        }
        return true;
    }

    /** Asks the command's TabCompleter; the last argument may be empty. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.replaceFirst("^\\s*/", "").split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase());
        // Without a TabCompleter the list is empty, whereas Bukkit then asks an executor that is a
        // TabCompleter, or else offers online player names.
        if (command == null || command.getTabCompleter() == null) return List.of();
        return command.getTabCompleter().onTabComplete(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    // ---- Events ----

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only public methods are found, handlers run in registration order, and EventPriority and
        // ignoreCancelled are ignored, whereas Bukkit also finds private handlers, sorts them by
        // priority and skips cancelled events where asked.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Object[] {listener, method});
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        for (Object[] handler : new ArrayList<>(handlers)) {
            Method method = (Method) handler[1];
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                method.invoke(handler[0], event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e instanceof InvocationTargetException ite ? ite.getCause() : e;
                LOG.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + method, cause);
            }
        }
    }

    /** Calls the event and tells whether a Cancellable one ended cancelled. */
    public boolean cancelled(Event event) {
        callEvent(event);
        return event instanceof Cancellable c && c.isCancelled();
    }

    // ---- Scheduler ----

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public RegionScheduler getRegionScheduler() {
        return this;
    }

    private Task schedule(Runnable body, long delay, long period) {
        Task task = new Task(body, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    @Override
    public BukkitTask runTaskLater(Plugin owner, Runnable task, long delay) {
        return schedule(task, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(1, period));
    }

    /** Runs on the tick, like the synchronous timer. */
    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin owner, Runnable task, long delay, long period) {
        return runTaskTimer(owner, task, delay, period);
    }

    @Override
    public ScheduledTask runAtFixedRate(Plugin owner, Location location, Consumer<ScheduledTask> body, long initialDelayTicks, long periodTicks) {
        Task[] task = new Task[1];
        ScheduledTask handle = () -> {
            task[0].cancel();
            return ScheduledTask.CancelledState.CANCELLED_BY_CALLER;
        };
        task[0] = schedule(() -> body.accept(handle), initialDelayTicks, Math.max(1, periodTicks));
        return handle;
    }

    /** One game tick: due tasks, then each entity's timers; it takes 50 ms of wall time. */
    public void tick() {
        long end = System.nanoTime() + 50_000_000L;
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.isCancelled() || task.next > currentTick) continue;
            if (task.period > 0) task.next = currentTick + task.period;
            else task.cancel();
            try {
                task.body.run();
            } catch (RuntimeException e) {
                LOG.log(Level.WARNING, "A task generated an exception", e);
            }
        }
        tasks.removeIf(Task::isCancelled);
        for (WorldImpl world : worlds.values()) {
            for (Entity e : world.getEntities()) ((EntityImpl) e).tick();
        }
        long wait = end - System.nanoTime();
        if (wait > 0) {
            try {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // ---- Recipes ----

    /** Refused when a recipe with that key is already there. */
    @Override
    public boolean addRecipe(Recipe recipe) {
        // The cast makes any recipe other than a ShapedRecipe throw ClassCastException, whereas
        // Bukkit accepts shapeless, furnace and other recipes.
        return recipes.putIfAbsent(((ShapedRecipe) recipe).getKey(), recipe) == null;
    }

    @Override
    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    /** The result of the first recipe whose 3x3 shape the grid (row by row, null for empty) fills. */
    public ItemStack craft(ItemStack[] grid) {
        for (Recipe recipe : recipes.values()) {
            ShapedRecipe shaped = (ShapedRecipe) recipe;
            String[] shape = shaped.getShape();
            Map<Character, RecipeChoice> choices = shaped.getChoiceMap();
            // Only shapes of exactly three rows match, at a fixed place and unmirrored, whereas
            // Bukkit also matches smaller shapes anywhere in the grid and their mirror images.
            boolean match = shape.length == 3;
            for (int i = 0; match && i < 9; i++) {
                String row = shape[i / 3];
                char c = i % 3 < row.length() ? row.charAt(i % 3) : ' ';
                ItemStack item = grid[i];
                match = c == ' ' ? item == null : choices.get(c) != null && choices.get(c).test(item);
            }
            if (match) return shaped.getResult();
        }
        return null;
    }

    // ---- Particles ----

    void countParticle(Particle particle, Object data) {
        String key = particle + (data instanceof Particle.DustOptions dust ? " " + dust.getColor() : "");
        particles.merge(key, 1, Integer::sum);
    }

    /** Spawn calls by particle and dust colour since the last call. */
    public Map<String, Integer> takeParticles() {
        Map<String, Integer> copy = new TreeMap<>(particles);
        particles.clear();
        return copy;
    }

    /** A scheduled body; cancelled ones are dropped at the end of the tick. */
    static final class Task implements BukkitTask {
        final Runnable body;
        final long period;
        long next;
        private boolean cancelled;

        Task(Runnable body, long next, long period) {
            this.body = body;
            this.next = next;
            this.period = period;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
