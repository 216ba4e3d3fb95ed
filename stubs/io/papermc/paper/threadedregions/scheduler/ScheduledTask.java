// Stand-in of the Paper API (not Paper): only the members the plug-in, the console and the tests call.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {
    CancelledState cancel();

    enum CancelledState { CANCELLED_BY_CALLER, ALREADY_CANCELLED }
}
