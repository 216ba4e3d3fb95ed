// Stand-in of the Paper API (not Paper): only the members the plug-in, the console and the tests call.
package org.bukkit;

import com.destroystokyo.paper.profile.PlayerProfile;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;
import java.util.Collection;
import java.util.UUID;
import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * One object giving the plug-in its players, schedulers, inventories, recipes and profiles.
 */
public interface Server extends Audience {
    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    RegionScheduler getRegionScheduler();

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayer(String name);

    Inventory createInventory(InventoryHolder owner, int size, Component title);

    boolean addRecipe(Recipe recipe);

    boolean removeRecipe(NamespacedKey key);

    PlayerProfile createProfile(UUID uuid);
}
