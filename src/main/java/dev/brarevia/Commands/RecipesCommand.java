/*
 * Provides a chest-menu recipe browser opened by /recipes. The constructor registers this object
 * as both the event listener and the command executor. The main menu lists all thirteen effect
 * items, and clicking one opens a 54-slot detail menu. That menu shows the crafting shape from
 * InfuseRecipeManager.config and the result item from Effects. Back and next heads step through
 * EFFECT_ORDER. Menus carry no marker, so onInventoryClick recognises them only by recomputing the
 * exact title each builder used; builder and handler titles must stay identical.
 */
package dev.brarevia.Commands;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import dev.brarevia.Infuse;
import dev.brarevia.Managers.Effects;
import dev.brarevia.Managers.InfuseRecipeManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.jspecify.annotations.NonNull;

public class RecipesCommand implements CommandExecutor, Listener {

    private final Infuse plugin;
    /**
     * Order drives both menus: indices 0–8 (strength through ender) fill the main top row, 9–12
     * are the support row, and detail navigation moves by index, so index 0 has no back head and
     * index 12 (speed) has no next head.
     */
    private static final List<String> EFFECT_ORDER = Arrays.asList(
            "strength", "heart", "haste", "invis", "feather", "frost",
            "thunder", "regen", "ender", "ocean", "fire", "emerald", "speed"
    );

    // Skull texture values for navigation heads
    private static final String SKULL_BACK = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZGUxZGZjMTFhODM3MTExZDIyYjAwMWExNDQ2MWY5YTdmYzA5MzUyMmY4OGM1OGZhZWZkNmFkZWZmY2Q0ZTlhYiJ9fX0=";
    private static final String SKULL_CLOSE = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmViNTg4YjIxYTZmOThhZDFmZjRlMDg1YzU1MmRjYjA1MGVmYzljYWI0MjdmNDYwNDhmMThmYzgwMzQ3NWY3In19fQ==";
    private static final String SKULL_NEXT = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvN2M2OWQ0MTA3NmE4ZGVhNGYwNmQzZjFhOWFjNDdjYzk5Njk4OGI3NGEwOTEzYWIyYWMxYTc0Y2FmNzA4MTkxOCJ9fX0=";

    /**
     * getCommand returns null when "recipes" is not declared in the plugin descriptor, so
     * requireNonNull makes construction fail fast in that case.
     */
    public RecipesCommand(Infuse plugin) {
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, plugin);
        Objects.requireNonNull(plugin.getCommand("recipes")).setExecutor(this);
    }

    @Override
    public boolean onCommand(@NonNull CommandSender sender, @NonNull Command command, @NonNull String label, String[] args) {
        if (sender instanceof Player player) {
            openMainGUI(player);
            return true;
        }
        sender.sendMessage(Component.text("Only players can use this command.", NamedTextColor.RED));
        return true;
    }

    /**
     * Layout is three rows: effect items in row 0, gray filler in row 1, and support effects at
     * odd slots 19–25 between coloured panes at the even slots 18–26.
     */
    private void openMainGUI(Player p) {
        Inventory inv = Bukkit.createInventory(null, 27, Component.text("Custom Recipes", NamedTextColor.GOLD));
        ItemStack filler = createItem(Material.GRAY_STAINED_GLASS_PANE);
        for (int i = 9; i < 18; i++) inv.setItem(i, filler);

        int[] primarySlots = {0, 1, 2, 3, 4, 5, 6, 7, 8};
        for (int i = 0; i < 9; i++) {
            ItemStack item = Effects.createByKey(EFFECT_ORDER.get(i));
            // A key that Effects cannot build leaves its slot empty instead of failing.
            if (item != null) inv.setItem(primarySlots[i], item);
        }

        int[] supportSlots = {19, 21, 23, 25};
        // Must stay in step with the identical slot and key arrays in onInventoryClick, which map
        // a clicked slot back to its key.
        String[] supports = {"ocean", "fire", "emerald", "speed"};
        for (int i = 0; i < supports.length; i++) {
            ItemStack item = Effects.createByKey(supports[i]);
            if (item != null) inv.setItem(supportSlots[i], item);
        }

        inv.setItem(18, createItem(Material.BLUE_STAINED_GLASS_PANE));
        inv.setItem(20, createItem(Material.ORANGE_STAINED_GLASS_PANE));
        inv.setItem(22, createItem(Material.LIME_STAINED_GLASS_PANE));
        inv.setItem(24, createItem(Material.CYAN_STAINED_GLASS_PANE));
        inv.setItem(26, createItem(Material.CYAN_STAINED_GLASS_PANE));

        p.openInventory(inv);
    }

    private void openDetailGUI(Player p, String effectKey) {
        // 1. Get effect display name for title from Effects config
        String displayName = Effects.effectsConfig.getString("effects." + effectKey + ".display-name", effectKey);
        Inventory inv = Bukkit.createInventory(null, 54, Infuse.applyHexColors(displayName));

        ItemStack filler = createItem(Material.GRAY_STAINED_GLASS_PANE);
        // Filling every slot first means any grid cell without an ingredient still shows a gray
        // pane.
        for (int i = 0; i < 54; i++) inv.setItem(i, filler);

        // 2. Setup Crafting Grid from InfuseRecipeManager config
        int[] gridSlots = {11, 12, 13, 20, 21, 22, 29, 30, 31};
        // The grid slots above form a 3x3 block at columns 2–4 of rows 1–3, matching
        // crafting-table positions.
        List<String> shape = InfuseRecipeManager.config.getStringList("recipes." + effectKey + ".shape");
        ConfigurationSection ingredientsSection = InfuseRecipeManager.config.getConfigurationSection("recipes." + effectKey + ".ingredients");

        // Anything other than exactly three shape rows, or a missing ingredients section, leaves
        // the grid as plain filler.
        if (shape.size() == 3 && ingredientsSection != null) {
            Map<Character, Material> ingredientMap = new HashMap<>();

            // Map characters to Materials
            for (String charKey : ingredientsSection.getKeys(false)) {
                // An unknown material name yields null from matchMaterial and is skipped; only the
                // first character of each ingredient key is used as its symbol.
                Material mat = Material.matchMaterial(Objects.requireNonNull(ingredientsSection.getString(charKey)));
                if (mat != null) ingredientMap.put(charKey.charAt(0), mat);
            }

            // slotIndex advances once per character, spaces included, so each row must be exactly
            // three characters; e.g. shape "ABA"," C ","ABA" puts C at index 4, which is slot 21.
            int slotIndex = 0;
            for (String row : shape) {
                for (char c : row.toCharArray()) {
                    if (c != ' ' && ingredientMap.containsKey(c)) {
                        inv.setItem(gridSlots[slotIndex], new ItemStack(ingredientMap.get(c)));
                    }
                    slotIndex++;
                }
            }
        }

        // 3. Result item comes from the Effects manager
        ItemStack result = Effects.createByKey(effectKey);
        if (result != null) {
            // Slot 24 sits to the right of the grid's middle row.
            inv.setItem(24, result);
        }

        // 4. Navigation Bar
        if (EFFECT_ORDER.indexOf(effectKey) > 0) inv.setItem(45, createSkull(SKULL_BACK, "§cBack"));
        // The heads go in the bottom row: back at 45, close at 49, next at 53.
        inv.setItem(49, createSkull(SKULL_CLOSE, "§4Close"));
        if (EFFECT_ORDER.indexOf(effectKey) < EFFECT_ORDER.size() - 1) inv.setItem(53, createSkull(SKULL_NEXT, "§aNext"));

        p.openInventory(inv);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        // Only player clicks are handled; every other inventory falls through untouched.
        if (!(e.getWhoClicked() instanceof Player p)) return;

        // Main GUI: open the clicked effect's recipe
        if (e.getView().title().equals(Component.text("Custom Recipes", NamedTextColor.GOLD))) {
            // Cancelling keeps players from taking the display items out of the menu.
            e.setCancelled(true);
            // Raw slots beyond 26 belong to the player's own inventory, so clicks there match no
            // menu slot and do nothing.
            int slot = e.getRawSlot();

            int[] primarySlots = {0, 1, 2, 3, 4, 5, 6, 7, 8};
            for (int i = 0; i < primarySlots.length; i++) {
                if (slot == primarySlots[i]) { p.playSound(p.getLocation(), Sound.BLOCK_LEVER_CLICK, 1f, 1f); openDetailGUI(p, EFFECT_ORDER.get(i)); return; }
            }
            int[] supportSlots = {19, 21, 23, 25};
            String[] supports = {"ocean", "fire", "emerald", "speed"};
            for (int i = 0; i < supportSlots.length; i++) {
                if (slot == supportSlots[i]) { p.playSound(p.getLocation(), Sound.BLOCK_LEVER_CLICK, 1f, 1f); openDetailGUI(p, supports[i]); return; }
            }
        } else {
            // Detail GUI Navigation
            for (String key : EFFECT_ORDER) {
                String displayName = Effects.effectsConfig.getString("effects." + key + ".display-name", key);
                if (e.getView().title().equals(Infuse.applyHexColors(displayName))) {
                    e.setCancelled(true);
                    int slot = e.getRawSlot();
                    int index = EFFECT_ORDER.indexOf(key);

                    // The bounds checks mirror those used when placing the heads, so clicking an
                    // empty nav slot does nothing.
                    if (slot == 49) { p.playSound(p.getLocation(), Sound.BLOCK_RESPAWN_ANCHOR_SET_SPAWN, 1f, 1.25f); p.closeInventory(); }
                    else if (slot == 53 && index < EFFECT_ORDER.size() - 1) { p.playSound(p.getLocation(), Sound.BLOCK_LEVER_CLICK, 1f, 1f); openDetailGUI(p, EFFECT_ORDER.get(index + 1)); }
                    else if (slot == 45 && index > 0) { p.playSound(p.getLocation(), Sound.BLOCK_LEVER_CLICK, 1f, 1f); openDetailGUI(p, EFFECT_ORDER.get(index - 1)); }
                    return;
                }
            }
        }
    }

    private ItemStack createSkull(String texture, String name) {
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        // A fresh random-UUID profile carries only the "textures" property, giving the head its
        // custom skin.
        PlayerProfile profile = Bukkit.createProfile(UUID.randomUUID());
        profile.setProperty(new ProfileProperty("textures", texture));
        meta.setPlayerProfile(profile);
        meta.displayName(Component.text(name));
        skull.setItemMeta(meta);
        return skull;
    }

    private ItemStack createItem(Material m) {
        ItemStack item = new ItemStack(m);
        ItemMeta meta = item.getItemMeta();
        // A single-space name hides the material name when a player hovers over filler panes.
        meta.displayName(Component.text(" "));
        item.setItemMeta(meta);
        return item;
    }
}
