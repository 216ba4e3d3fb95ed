/*
 * Static access point to the plugin configuration. load must be called before getDuration or
 * getCooldown, which read the key plus ".duration" or ".cooldown", for example "speed.cooldown".
 * Missing keys read as 0. Only getBoolean tolerates an unloaded config, by returning the default.
 */
package dev.brarevia.Managers;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {
    private static FileConfiguration config;
    public static void load(FileConfiguration cfg) {
        config = cfg;
    }

    private static FileConfiguration get() {
        return config;
    }

    public static long getDuration(String key) {
        return get().getLong(key + ".duration");
    }

    public static long getCooldown(String key) {
        return get().getLong(key + ".cooldown");
    }

    public static boolean getBoolean(String key, boolean def) {
        FileConfiguration cfg = get();
        return cfg == null ? def : cfg.getBoolean(key, def);
    }
}
