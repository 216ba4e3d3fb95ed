// Stand-in of the Paper API (not Paper): only the members the plug-in, the console and the tests call.
package org.bukkit.inventory.meta;

import java.util.List;
import net.kyori.adventure.text.Component;
import org.bukkit.inventory.ItemFlag;

public interface ItemMeta {
    Component displayName();

    void displayName(Component name);

    boolean hasDisplayName();

    List<Component> lore();

    void lore(List<? extends Component> lore);

    int getCustomModelData();

    void setCustomModelData(Integer data);

    void addItemFlags(ItemFlag... flags);

    void setFireResistant(boolean fireResistant);
}
