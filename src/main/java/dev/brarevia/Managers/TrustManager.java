package dev.brarevia.Managers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Autosaves trust data to trust.yml every 30 seconds if data has changed.
 * <p>
 * Trust structure:
 *
 * <pre>
 *   &lt;caster-uuid-1&gt;:
 *     - &lt;trusted-uuid-a&gt;
 *     - &lt;trusted-uuid-b&gt;
 *   &lt;caster-uuid-2&gt;:
 *     - &lt;trusted-uuid-c&gt;
 * </pre>
 */
public class TrustManager {

    /**
     * Save interval for trust data (600 ticks = 30 seconds)
     */
    private static final long SAVE_INTERVAL_TICKS = 600L;

    private final Plugin plugin;
    private final File file;
    private FileConfiguration config;

    /**
     * Maps Caster UUID -> Set of Trusted Player UUIDs
     */
    private final Map<UUID, Set<UUID>> trustMap = new HashMap<>();

    /**
     * True if trustMap has been modified since the last disk write.
     */
    private final AtomicBoolean dirty = new AtomicBoolean(false);

    private BukkitTask saveTask;

    public TrustManager(Plugin plugin, File dataFolder) {
        this.plugin = plugin;
        this.file = new File(dataFolder, "trust.yml");
        // The config must be loaded before loadTrustData reads its keys. Autosave starts last so
        // it never runs against a half-built map.
        loadConfig();
        loadTrustData();
        startAutoSaveTask();
    }

    private void loadConfig() {
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    private void startAutoSaveTask() {
        // The first run comes one interval after startup, then every 600 ticks, off the main
        // server thread.
        saveTask = Bukkit.getScheduler().runTaskTimerAsynchronously(
                plugin,
                this::flushIfDirty,
                SAVE_INTERVAL_TICKS,
                SAVE_INTERVAL_TICKS
        );
    }

    private synchronized void flushIfDirty() {
        // The flag is cleared before writing, so a change that waits for the write sets it again
        // and is saved on the next cycle.
        if (dirty.compareAndSet(true, false)) {
            rebuildConfigFromTrustMap();
            saveConfig();
        }
    }

    private void saveConfig() {
        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("[TrustManager] Failed to save trust.yml: " + e.getMessage());
        }
    }

    /**
     * Force an immediate save and stop the autosave task.
     */
    public synchronized void forceSave() {
        // The task is cancelled first so no scheduled save follows this one. This writes even when
        // nothing has changed.
        if (saveTask != null) {
            saveTask.cancel();
        }
        rebuildConfigFromTrustMap();
        saveConfig();
    }

    private void markDirty() {
        dirty.set(true);
    }

    private void loadTrustData() {
        trustMap.clear();
        for (String casterUUIDStr : config.getKeys(false)) {
            UUID casterUUID;
            try {
                casterUUID = UUID.fromString(casterUUIDStr);
            } catch (IllegalArgumentException e) {
                // Skip malformed UUID entries
                continue;
            }
            List<String> trustedUUIDStrings = config.getStringList(casterUUIDStr);
            Set<UUID> trustedSet = trustedUUIDStrings.stream()
                    .map(s -> {
                        try {
                            return UUID.fromString(s);
                        } catch (IllegalArgumentException ex) {
                            // Skip malformed UUID entries in list
                            return null;
                        }
                    })
                    .filter(Objects::nonNull)
                    .filter(uuid -> !uuid.equals(casterUUID)) // Filter out self-trust
                    .collect(Collectors.toSet());
            
            // Callers with no valid trusted entries are left out, as removeTrust does, so trustMap
            // never holds an empty set.
            if (!trustedSet.isEmpty()) {
                trustMap.put(casterUUID, trustedSet);
            }
        }
    }

    private void rebuildConfigFromTrustMap() {
        // Every existing key is cleared first so callers no longer in trustMap drop out of the
        // file.
        for (String key : config.getKeys(false)) {
            config.set(key, null);
        }
        for (Map.Entry<UUID, Set<UUID>> entry : trustMap.entrySet()) {
            String casterUUID = entry.getKey().toString();
            List<String> trustedUUIDs = entry.getValue().stream()
                    .map(UUID::toString)
                    .toList();
            config.set(casterUUID, trustedUUIDs);
        }
    }

    /**
     * Add a trusted player to a caster's trust list.
     * Marks the manager dirty; the autosave task will write to disk.
     */
    public synchronized void addTrust(Player caster, Player target) {
        if (caster == null || target == null) return;
        // Don't allow caster to trust themselves (they're always trusted)
        if (caster.getUniqueId().equals(target.getUniqueId())) return;
        
        // The set is created on the first trust. Re-adding an existing target changes nothing but
        // still marks dirty.
        trustMap.computeIfAbsent(caster.getUniqueId(), k -> new HashSet<>()).add(target.getUniqueId());
        markDirty();
    }

    /**
     * Remove a trusted player from a caster's trust list.
     * Marks the manager dirty; the autosave task will write to disk.
     */
    public synchronized void removeTrust(Player caster, Player target) {
        if (caster == null || target == null) return;
        // Caster cannot untrust themselves
        if (caster.getUniqueId().equals(target.getUniqueId())) return;
        
        Set<UUID> trustedSet = trustMap.get(caster.getUniqueId());
        if (trustedSet != null) {
            trustedSet.remove(target.getUniqueId());
            if (trustedSet.isEmpty()) {
                trustMap.remove(caster.getUniqueId());
            }
            // Marks dirty whenever the caster had a set, even if the target was not in it.
            markDirty();
        }
    }

    /**
     * Check if a player is trusted by a caster (including self-trust).
     */
    public boolean isTrusted(Player caster, Player target) {
        if (caster == null || target == null) return false;
        
        // A caster always trusts themselves
        if (caster.getUniqueId().equals(target.getUniqueId())) {
            return true;
        }
        
        Set<UUID> trustedSet = trustMap.get(caster.getUniqueId());
        return trustedSet != null && trustedSet.contains(target.getUniqueId());
    }
}
