/*
 * Holds two tables keyed by effect name, one for sneaking triggers and one for plain offhand
 * triggers. Registering the same name twice replaces the earlier action.
 */
package dev.brarevia.Managers;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.entity.Player;

public class AbilityRegistry {

    private final Map<String, Consumer<Player>> shift = new HashMap<>();
    private final Map<String, Consumer<Player>> offhand = new HashMap<>();

    public void registerShift(String effect , Consumer<Player> action) {
        shift.put(effect, action);
    }

    public void registerOffhand(String effect, Consumer<Player> action) {
        offhand.put(effect, action);
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter the registry.
     */
    public Map<String, Consumer<Player>> getShift() {
        return shift;
    }


    public Map<String, Consumer<Player>> getOffhand() {
        return offhand;
    }
}
