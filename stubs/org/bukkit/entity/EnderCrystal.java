// Stand-in of the Paper API (not Paper): only the members the plug-in, the console and the tests call.
package org.bukkit.entity;

import org.bukkit.Location;

public interface EnderCrystal extends Entity {
    Location getBeamTarget();

    void setBeamTarget(Location location);
}
