// Stand-in of the Paper API (not Paper): only the members the plug-in, the console and the tests call.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    /** Every public method marked @EventHandler with one event parameter is registered. */
    void registerEvents(Listener listener, Plugin plugin);

    /** Calls each handler whose parameter type the event is, in the order they were registered. */
    void callEvent(Event event);
}
