// Stand-in of the Paper API (not Paper): only the members the plug-in, the console and the tests call.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.HumanEntity;

public interface InventoryView {
    Component title();

    Inventory getTopInventory();

    Inventory getBottomInventory();

    HumanEntity getPlayer();

    /** Raw slots count the top inventory first, then the player's. */
    ItemStack getItem(int rawSlot);
}
