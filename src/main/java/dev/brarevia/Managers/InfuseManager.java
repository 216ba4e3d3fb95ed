/*
 * Keeps each player's primary effect, support effect and control mode in player_effects.yml in the
 * plugin data folder, stored under the player's UUID with the child keys Primary, Support and
 * Controls. The constructor loads the file, creating it if absent, and then starts a repeating
 * asynchronous task. The synchronized setters change only the in-memory configuration and raise a
 * dirty flag. The task writes the file only when that flag is set. forceSave stops the task and
 * writes the file unconditionally, which suits shutdown.
 */
package dev.brarevia.Managers;

import dev.brarevia.Infuse;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitTask;

public class InfuseManager {

    /**
     * The first run also waits this long, so nothing is written during the first 600 ticks unless
     * forceSave is called.
     */
    private static final long SAVE_INTERVAL_TICKS = 600L; // 30 seconds

    private final Infuse plugin;
    private final Logger logger;
    private final File file;
    private FileConfiguration config;
    /**
     * flushIfDirty clears the flag before it saves, so a setter that runs during a save raises the
     * flag again and that change is written on the next run.
     */
    private final AtomicBoolean dirty = new AtomicBoolean(false);
    private BukkitTask saveTask;

    public InfuseManager(Infuse plugin) {
        this.plugin = plugin;
        this.logger = plugin.getLogger();
        this.file = new File(plugin.getDataFolder(), "player_effects.yml");
        loadConfig();
        startAutoSaveTask();
    }

    // Loads or creates the config
    private void loadConfig() {
        if (!file.exists()) {
            try {
                // Creates the data folder when it is missing. A failure is only logged, and the
                // configuration is still loaded afterwards.
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                logger.log(Level.SEVERE, "Failed to create config", e);
            }
        }
        config = YamlConfiguration.loadConfiguration(file);
    }

    // Auto-save timer, saves only when data has changed
    private void startAutoSaveTask() {
        // Runs off the main thread, so the save and the setters are synchronized.
        saveTask = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this::flushIfDirty, SAVE_INTERVAL_TICKS, SAVE_INTERVAL_TICKS);
    }

    private void flushIfDirty() {
        if (dirty.compareAndSet(true, false)) saveConfig();
    }

    private synchronized void saveConfig() {
        try {
            config.save(file);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "[InfuseManager] Failed to save player_effects.yml", e);
        }
    }

    // Stops the auto-save timer and saves immediately
    public void forceSave() {
        if (saveTask != null) saveTask.cancel();
        // Writes even when nothing is dirty, so changes made since the last timer run are kept.
        // After the cancel, no further automatic saves happen.
        saveConfig();
    }

    // Marks data as changed for the next auto-save
    private void markDirty() {
        dirty.set(true);
    }

    // -----------------------------------------------------------------------------------------------------------------

    // Sets players Primary Infuse
    public synchronized void setInfuse(UUID playerUUID, String infuse) {
        // The path is the UUID string followed by ".Primary", which makes a nested section per
        // player that also holds Support and Controls.
        config.set(playerUUID + ".Primary", infuse);
        markDirty();
    }

    // Gets players Primary Infuse
    public String getInfuse(UUID playerUUID) {
        return config.getString(playerUUID + ".Primary", null);
    }

    // Removes Players Primary
    public synchronized void removeInfuse(UUID playerUUID) {
        // Setting the path to null removes the key, so getInfuse returns null afterwards.
        config.set(playerUUID + ".Primary", null);
        markDirty();
    }

    // -----------------------------------------------------------------------------------------------------------------

    // Sets the players Secondary Infuse
    public synchronized void setSecondInfuse(UUID playerUUID, String infuse) {
        config.set(playerUUID + ".Support", infuse);
        markDirty();
    }

    // Gets the players Secondary Infuse
    public String getSecondInfuse(UUID playerUUID) {
        return config.getString(playerUUID + ".Support", null);
    }

    // Remove the players Secondary Infuse
    public synchronized void removeSecondInfuse(UUID playerUUID) {
        config.set(playerUUID + ".Support", null);
        markDirty();
    }

    // -----------------------------------------------------------------------------------------------------------------

    public synchronized void setControls(UUID uuid, String text) {
        config.set(uuid + ".Controls", text);
        markDirty();
    }

    public String getControls(UUID uuid) {
        // Players without a Controls entry count as "offhand".
        return config.getString(uuid + ".Controls", "offhand");
    }

    /**
     * The match ignores case, so "Command" also counts, and any other value, including the
     * default, means non-command controls.
     */
    public boolean isCommandControls(UUID uuid) { return getControls(uuid).equalsIgnoreCase("command"); }

}
