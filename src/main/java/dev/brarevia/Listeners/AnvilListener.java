/*
 * Keeps effect items out of anvil results and replaces each effect item an entity picks up with
 * the stack returned by Effects.convertToNew. The constructor registers the listener with the
 * plugin, so creating an instance is enough to enable both handlers.
 */
package dev.brarevia.Listeners;

import dev.brarevia.Infuse;
import dev.brarevia.Managers.Effects;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.ItemStack;

public class AnvilListener implements Listener {

    public AnvilListener(Infuse plugin) {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onAnvil(PrepareAnvilEvent e) {
        ItemStack result = e.getResult();

        if (result != null && Effects.isEffect(result)) {
            // Clearing the result leaves the anvil output empty whenever the combination would
            // produce an effect item.
            e.setResult(null);
        }
    }

    @EventHandler
    public void onPickup(EntityPickupItemEvent e) {
        ItemStack item = e.getItem().getItemStack();

        if (Effects.isEffect(item)) {
            ItemStack newItem = Effects.convertToNew(item);
            e.getItem().setItemStack(newItem);
        }
    }
}
