// Stand-in of the Paper API (not Paper): only the members the plug-in, the console and the tests call.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public interface RegionScheduler {
    /** Runs every periodTicks after initialDelayTicks, handing the task to the body. */
    ScheduledTask runAtFixedRate(Plugin plugin, Location location, Consumer<ScheduledTask> task, long initialDelayTicks, long periodTicks);
}
