// Stand-in of the Paper API (not Paper): only the members the plug-in, the console and the tests call.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();

    void setType(Material type);
}
