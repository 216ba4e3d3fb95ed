// Stand-in server (not Paper): a chest-like inventory (also a crafting grid with a result), a
// player's 36 slots with held slot and off hand, and the view of an open one.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Inv implements CraftingInventory {
    private final ItemStack[] items;
    private final Component title;
    private ItemStack result;

    public Inv(int size, Component title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    /** The stored stack itself, so edits to it change the slot; null when empty. */
    @Override
    public ItemStack getItem(int slot) {
        if (empty(items[slot])) items[slot] = null;
        return items[slot];
    }

    /** Stores a copy. */
    @Override
    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null ? null : item.clone();
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... added) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < added.length; i++) {
            ItemStack rest = added[i].clone();
            for (int slot = 0; slot < items.length && rest.getAmount() > 0; slot++) {
                ItemStack here = getItem(slot);
                if (here != null && here.isSimilar(rest)) {
                    int moved = Math.min(rest.getAmount(), here.getMaxStackSize() - here.getAmount());
                    if (moved > 0) {
                        here.setAmount(here.getAmount() + moved);
                        rest.setAmount(rest.getAmount() - moved);
                    }
                }
            }
            for (int slot = firstEmpty(); slot >= 0 && rest.getAmount() > 0; slot = firstEmpty()) {
                ItemStack put = rest.clone();
                put.setAmount(Math.min(rest.getAmount(), rest.getMaxStackSize()));
                items[slot] = put;
                rest.setAmount(rest.getAmount() - put.getAmount());
            }
            if (rest.getAmount() > 0) left.put(i, rest);
        }
        return left;
    }

    @Override
    public int firstEmpty() {
        for (int slot = 0; slot < items.length; slot++) if (getItem(slot) == null) return slot;
        return -1;
    }

    @Override
    public ItemStack[] getContents() {
        for (int slot = 0; slot < items.length; slot++) getItem(slot);
        return items.clone();
    }

    @Override
    public ItemStack getResult() {
        return result;
    }

    @Override
    public void setResult(ItemStack result) {
        this.result = result;
    }

    Component title() {
        return title;
    }

    /** The filled slots as "slot: item". */
    List<String> list() {
        List<String> filled = new ArrayList<>();
        for (int slot = 0; slot < items.length; slot++) {
            if (getItem(slot) != null) filled.add(slot + ": " + describe(items[slot]));
        }
        return filled;
    }

    /** No stack, air, or a stack used up to nothing. */
    static boolean empty(ItemStack item) {
        return item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
    }

    static String describe(ItemStack item) {
        return empty(item) ? "nothing" : item.toString();
    }

    static final class Players extends Inv implements PlayerInventory {
        private ItemStack offHand;
        private int held;

        Players() {
            // Only the 36 storage slots, with the off hand kept apart, so armor has no slot as it
            // does in Bukkit's player inventory.
            super(36, Component.text("Inventory"));
        }

        @Override
        public ItemStack getItemInMainHand() {
            ItemStack item = getItem(held);
            // The stored stack itself, or a new air stack when the hand is empty.
            return item == null ? new ItemStack(Material.AIR) : item;
        }

        @Override
        public void setItemInMainHand(ItemStack item) {
            setItem(held, item);
        }

        @Override
        public ItemStack getItemInOffHand() {
            if (empty(offHand)) offHand = null;
            return offHand == null ? new ItemStack(Material.AIR) : offHand;
        }

        @Override
        public void setItemInOffHand(ItemStack item) {
            offHand = item == null ? null : item.clone();
        }

        @Override
        public int getHeldItemSlot() {
            return held;
        }

        @Override
        public void setHeldItemSlot(int slot) {
            // Any number is stored, where Bukkit throws for a slot outside 0 to 8.
            held = slot;
        }
    }

    /** Raw slots below the top's size are the top's; the rest are the player's 0 to 35. */
    static final class View implements InventoryView {
        private final Inv top;
        private final PlayerImpl player;

        View(Inv top, PlayerImpl player) {
            this.top = top;
            this.player = player;
        }

        @Override
        public Component title() {
            return top.title();
        }

        @Override
        public Inv getTopInventory() {
            return top;
        }

        @Override
        public Inventory getBottomInventory() {
            return player.getInventory();
        }

        @Override
        public HumanEntity getPlayer() {
            return player;
        }

        @Override
        public ItemStack getItem(int rawSlot) {
            // Slots past the top map straight onto player slots 0 to 35, whereas in Bukkit the
            // hotbar's raw slots come after the other 27.
            return rawSlot < top.getSize() ? top.getItem(rawSlot) : getBottomInventory().getItem(rawSlot - top.getSize());
        }
    }
}
