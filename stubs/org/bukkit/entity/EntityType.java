// Stand-in of the Paper API (not Paper): only the members the plug-in, the console and the tests call.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, END_CRYSTAL, ITEM, LIGHTNING_BOLT
}
