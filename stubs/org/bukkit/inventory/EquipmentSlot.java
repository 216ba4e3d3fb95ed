// Stand-in of the Paper API (not Paper): only the members the plug-in, the console and the tests call.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
