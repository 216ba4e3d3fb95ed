package dev.brarevia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brarevia.Managers.Cooldowns;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;
import standin.PlayerImpl;
import standin.StandInServer;

/**
 * Starts the stand-in server in a fresh folder and loads the plug-in from its plugin.yml, as the
 * console does; tests drive it with console lines.
 */
abstract class ServerTest {
    static {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
    }

    @TempDir
    File folder;
    StandInServer server;
    Console console;
    final List<String> out = new ArrayList<>();

    @BeforeEach
    void start() throws Exception {
        // Cooldowns are static and keyed by player, and the same names give the same UUIDs.
        for (String name : new String[] {"durations", "cooldowns"}) {
            Field field = Cooldowns.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
        server = new StandInServer(folder, out::add);
        server.load();
        console = new Console(server);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Runs console lines and gives back what they printed, one line a string. */
    List<String> run(String... lines) throws Exception {
        int from = out.size();
        for (String line : lines) console.run(line);
        return new ArrayList<>(out.subList(from, out.size()));
    }

    /** Asserts that the lines printed this line. */
    void assertSaid(String line, List<String> printed) {
        assertTrue(printed.contains(line), () -> "expected " + line + " in " + printed);
    }

    PlayerImpl player(String name) {
        return (PlayerImpl) server.getPlayer(name);
    }

    /** The amplifier of the player's effect of that type, -1 without one. */
    int amplifier(String name, PotionEffectType type) {
        return player(name).hasPotionEffect(type) ? player(name).getPotionEffect(type).getAmplifier() : -1;
    }

    /** Steve's open inventory's title as plain text. */
    String title() {
        return StandInServer.plain(player("Steve").getOpenInventory().title());
    }

    File dataFile(String name) {
        return new File(server.getPlugin().getDataFolder(), name);
    }

    /** Sets keys of a YAML file in the data folder, as a person editing it would. */
    void edit(String file, Object... pathsAndValues) throws Exception {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(dataFile(file));
        for (int i = 0; i < pathsAndValues.length; i += 2) yaml.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        yaml.save(dataFile(file));
    }
}
