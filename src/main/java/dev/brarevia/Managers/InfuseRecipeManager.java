/*
 * Registers shaped recipes from a static recipes configuration, each yielding the item that
 * Effects.createByKey builds, and runs a 45-slot chest GUI for crafting them. load must set the
 * configuration before the constructor runs, because the constructor reads it. When
 * brewing-stand-craft is on, right-clicking a brewing stand opens the GUI. A left-click on slot 24
 * runs craftFromGUI, which compares the 3x3 grid against each stored recipe, then gives the
 * result, consumes one item per slot, broadcasts and closes the GUI one tick later. Closing
 * returns whatever remains in the grid. Crafting-table and crafter outputs are blocked separately.
 */
package dev.brarevia.Managers;

import dev.brarevia.Infuse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.CrafterCraftEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;

public class InfuseRecipeManager implements Listener {

    private final Infuse plugin;
    /**
     * Keys of the recipes added to the server, which unregisterRecipes uses to remove them again.
     */
    private final Map<String, ItemStack> recipeResults;
    private final Map<UUID, ItemStack[]> saved = new HashMap<>();
    public static FileConfiguration config;
    /**
     * The recipes that craftFromGUI tries in HashMap order, so if two recipes fit the same grid,
     * which one wins is not fixed.
     */
    private final Map<String, ShapedRecipe> recipes = new HashMap<>();
    /**
     * The listeners recognize the GUI by an equal title component, so any inventory view titled
     * the same is handled as this GUI.
     */
    private static final Component crafting = Component.text("Craft an Effect! ");

    // Sets the recipes config
    public static void load(FileConfiguration cfg){
        // Static, so a reload through reload replaces the configuration for every instance.
        config = cfg;
    }

    // Loads the recipes
    public InfuseRecipeManager(Infuse plugin){
        this.plugin = plugin;
        this.recipeResults = new HashMap<>();
        // Registration reads the static config, so load must already have run, otherwise there is
        // nothing to read.
        registerRecipes();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    // Unregisters recipes for full reloading, avoids overlap and dupes
    public void unregisterRecipes() {
        // Removes only keys that were registered last time, which covers entries that the new
        // configuration no longer contains.
        for (String effectKey : recipeResults.keySet()) {
            NamespacedKey key = new NamespacedKey(plugin, effectKey);
            Bukkit.removeRecipe(key);
        }
        recipeResults.clear();
        recipes.clear();
    }

    // Reloads recipes from the given config
    public void reload(FileConfiguration cfg) {
        // Clearing first empties both maps, so the re-registration starts without stale entries.
        unregisterRecipes();
        load(cfg);
        registerRecipes();
    }

    // Register recipes from recipes.yml via key (effect name)
    private void registerRecipes() {
        ConfigurationSection recipesSection = config.getConfigurationSection("recipes");
        if (recipesSection == null) {
            plugin.getLogger().warning("No recipes found in recipes.yml!");
            return;
        }

        for (String effectKey : recipesSection.getKeys(false)) {
            NamespacedKey key = new NamespacedKey(plugin, effectKey);
            // Removes any recipe already registered under this key so that the following addRecipe
            // does not clash with it.
            Bukkit.removeRecipe(key);

            ConfigurationSection section = recipesSection.getConfigurationSection(effectKey);
            if (section == null) continue;

            // A recipe is skipped unless the effects configuration also has a section with the
            // same key.
            ItemStack result = Effects.createByKey(effectKey);
            if (result == null) continue;

            List<String> shapeList = section.getStringList("shape");
            // The shape needs exactly three rows; a recipe with any other number is skipped.
            if (shapeList.size() != 3) continue;

            ConfigurationSection ingredientsSection = section.getConfigurationSection("ingredients");
            if (ingredientsSection == null) continue;

            ShapedRecipe recipe = new ShapedRecipe(key, result);
            recipe.shape(shapeList.get(0), shapeList.get(1), shapeList.get(2));

            // Maps each single-character key to its material
            for (String charKey : ingredientsSection.getKeys(false)) {
                // Ingredient keys longer than one character are ignored, and names that
                // Material.matchMaterial does not recognize leave that symbol without an
                // ingredient.
                if (charKey.length() == 1) {
                    Material material = Material.matchMaterial(Objects.requireNonNull(ingredientsSection.getString(charKey)));
                    if (material != null) {
                        recipe.setIngredient(charKey.charAt(0), material);
                    }
                }
            }

            // Registers recipes
            Bukkit.addRecipe(recipe);
            // The stored recipe keeps the result built at registration, so changes to the effects
            // configuration need a reload to show up here.
            recipes.put(effectKey, recipe);
            recipeResults.put(effectKey, result);
        }
    }

    // Opens the crafting GUI when right-clicking a brewing stand (not while sneaking)
    @EventHandler
    public void onBrewingStandInteract(PlayerInteractEvent event) {
        //Checks in config if opening enabled is ON or OFF, if off then continues brewing stand functionality.
        if (!ConfigManager.getBoolean("brewing-stand-craft", false))return;

        // Only right-clicks on a block pass; air clicks and left-clicks fall through to normal
        // behavior.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK)return;

        if (event.getClickedBlock() == null || event.getClickedBlock().getType() != Material.BREWING_STAND)return;

        // When sneaking, nothing is cancelled, so the brewing stand opens as usual.
        if (event.getPlayer().isSneaking()){}else{
            craftingGUI(event.getPlayer());
            event.setCancelled(true);
        }
    }

    private void craftingGUI(Player p) {
        saved.put(p.getUniqueId(), p.getInventory().getContents().clone());
        // 45 slots give five rows of nine. A null holder means that only the title identifies this
        // inventory.
        Inventory inv = Bukkit.createInventory(null, 45, crafting);


        // Modifiers for crafting GUI (method below)
        ItemStack filler = createItem();
        ItemStack air = new ItemStack(Material.AIR);
        ItemStack resultItem = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        ItemMeta resultMeta = resultItem.getItemMeta();
        resultMeta.displayName(Component.text("ᴄʟɪᴄᴋ ᴛᴏ ᴄʀᴀғᴛ !").color(NamedTextColor.DARK_GREEN).decorate(TextDecoration.BOLD));
        resultItem.setItemMeta(resultMeta);


        // Fills the GUI with filler, then clears the 3x3 grid and places the result button
        for (int i = 0; i < 45; i++) {
            inv.setItem(i, filler);
        }

        // Slot index is row times 9 plus column, so 10 to 12, 19 to 21 and 28 to 30 form a 3x3
        // grid at rows 1 to 3, columns 1 to 3, and 24 is row 2, column 6.
        inv.setItem(10, air);
        inv.setItem(11, air);
        inv.setItem(12, air);
        inv.setItem(19, air);
        inv.setItem(20, air);
        inv.setItem(21, air);
        inv.setItem(28, air);
        inv.setItem(29, air);
        inv.setItem(30, air);
        inv.setItem(24, resultItem);

        p.openInventory(inv);
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        // The pattern binds the closer as a Player; other human entities are ignored.
        if (!(e.getPlayer() instanceof Player player)) return;
        if (!e.getView().title().equals(crafting)) return;

        Inventory inv = e.getInventory();
        // The same nine grid slots that craftFromGUI reads.
        int[] slots = {10, 11, 12, 19, 20, 21, 28, 29, 30};
        for (int slot : slots) {
            ItemStack item = inv.getItem(slot);
            if (item != null && item.getType() != Material.AIR) {
                // What no longer fits in the inventory drops at the player's feet.
                player.getInventory().addItem(item.clone()).values().forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
                // Emptying the slot after the clone is handed back means the item is returned only
                // once.
                inv.setItem(slot, null);
            }
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player player)) return;
        if (!e.getView().title().equals(crafting)) return;

        ItemStack clicked = e.getCurrentItem();
        // The block goes by item type on any clicked slot in the view, so while the GUI is open
        // the player's own black or lime glass panes cannot be clicked either.
        if (clicked != null && (clicked.getType() == Material.BLACK_STAINED_GLASS_PANE || clicked.getType() == Material.LIME_STAINED_GLASS_PANE)) {
            e.setCancelled(true); // stops moving the filler and result panes
        }

        int resultSlot = 24;
        // Raw slots 0 to 44 belong to the top inventory, so only the result pane in the GUI
        // triggers crafting.
        if (e.getRawSlot() != resultSlot) return;
        // A right-click on the result pane was already cancelled above, since the pane is lime
        // glass.
        if (!e.getClick().isLeftClick()) return;

        e.setCancelled(true);
        craftFromGUI(player, e.getInventory());
    }


    // Crafts items from the chest (method from above),
    private void craftFromGUI(Player player, Inventory inv) {
        int[] slots = {10, 11, 12, 19, 20, 21, 28, 29, 30};

        // Stops at the first recipe that matches.
        for (Map.Entry<String, ShapedRecipe> entry : recipes.entrySet()) {
            String recipeKey = entry.getKey();
            ShapedRecipe recipe = entry.getValue();

            if (matchesRecipe(recipe, inv, slots)) {
                // Hands out a clone so the registered result stack is never given away itself.
                // Whatever does not fit in the inventory drops at the crafter's feet.
                player.getInventory().addItem(recipe.getResult().clone()).values().forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
                // Takes one item from each grid slot. Since a match requires the blank positions
                // to be empty, only ingredient slots lose items; for example, stacks of 2 become 1
                // and go back to the player when the GUI closes.
                consumeIngredients(inv, slots);

                // A configured value that is not a valid hex colour gives null and falls back to
                // white.
                TextColor color = TextColor.fromHexString(Effects.getBroadcastColor(recipeKey));
                if (color == null) {
                    color = NamedTextColor.WHITE;
                }

                // Upper-cases the first letter only, so "ender" shows as "Ender".
                String effectName = recipeKey.isEmpty() ? "Unknown" : Character.toUpperCase(recipeKey.charAt(0)) + recipeKey.substring(1);
                Component message = Component.text("A ", NamedTextColor.GREEN)
                        .append(Component.text(effectName, color))
                        .append(Component.text(" effect has been brewed!", NamedTextColor.GREEN));


                // Coordinates are block coordinates of the crafter, coloured red in the Nether,
                // yellow in the End and green elsewhere.
                if (ConfigManager.getBoolean("broadcast-coordinates", false)) {
                    //gets crafter's location
                    Location loc = player.getLocation();

                    // sets color based on dimension
                    NamedTextColor worldColor = switch (loc.getWorld().getEnvironment()) {
                        case NETHER   -> NamedTextColor.RED;
                        case THE_END  -> NamedTextColor.YELLOW;
                        default       -> NamedTextColor.GREEN;
                    };

                    //creates component for coordinate message
                    message = message.append(Component.text(" (", NamedTextColor.DARK_GRAY).append(Component.text(loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ(), worldColor)).append(Component.text(")", NamedTextColor.DARK_GRAY)));
                }

                // Sends the message to the server audience, which covers every online player and
                // the console.
                Bukkit.getServer().sendMessage(message);

                for (Player p : Bukkit.getOnlinePlayers()) {
                    // Plays the sound at the crafter's location for every online player, so how
                    // loud it is depends on distance. A volume of 5.0 widens the range at which it
                    // can be heard.
                    p.playSound(
                            player.getLocation(),
                            Sound.BLOCK_BREWING_STAND_BREW,
                            5.0f,
                            1.0f
                    );
                }

                // Closing fires onClose, which returns the ingredients left in the grid to the
                // crafter. It waits a tick, since an inventory must not be closed inside its click.
                Bukkit.getScheduler().runTaskLater(plugin, player::closeInventory, 1L);
                // Returning here keeps the invalid-recipe message from being sent after a
                // successful craft.
                return;
            }
        }

        player.sendMessage(Component.text("That is not a valid recipe!").color(NamedTextColor.RED));
    }

    /**
     * Compares the grid position by position against the shape as written, with no shifting or
     * mirroring, so a shape must sit in the grid exactly where its rows put it.
     */
    private boolean matchesRecipe(ShapedRecipe recipe, Inventory inv, int[] slots) {
        String[] shape = recipe.getShape();
        Map<Character, RecipeChoice> choices = recipe.getChoiceMap();

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                int slot = slots[row * 3 + col];
                ItemStack item = inv.getItem(slot);

                // For example, row 1 and column 2 read slots[5], which is GUI slot 21.
                char key = shape[row].charAt(col);
                RecipeChoice choice = choices.get(key);

                // A space in the shape requires an empty slot.
                if (key == ' ') {
                    if (item != null && item.getType() != Material.AIR) return false;
                } else {
                    if (item == null || item.getType() == Material.AIR) return false;
                    // A symbol with no ingredient has no choice, so a recipe using such a symbol
                    // never matches in the GUI.
                    if (choice == null || !choice.test(item)) return false;
                }
            }
        }

        return true;
    }

    private void consumeIngredients(Inventory inv, int[] slots) {
        for (int slot : slots) {
            ItemStack item = inv.getItem(slot);
            // An empty slot comes back as null and is skipped.
            if (item == null) continue;

            item.setAmount(item.getAmount() - 1);
            // Clears the slot once its stack is used up.
            if (item.getAmount() <= 0) {
                inv.setItem(slot, null);
            }
        }
    }


    // Creates blank items for not grabbing
    private ItemStack createItem() {
        // The single-space name gives a blank tooltip. onInventoryClick stops the pane from moving
        // by its black glass type.
        ItemStack item = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text(" "));
        item.setItemMeta(meta);
        return item;
    }

    @EventHandler
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        // With GUI crafting on, crafting-table results that isEffect recognizes by display name
        // are blanked, so effects can come only from the GUI; with it off, normal crafting is left
        // alone.
        if (ConfigManager.getBoolean("brewing-stand-craft", false)) {
            ItemStack result = event.getInventory().getResult();
            // isEffect returns false for a null result, so an empty grid passes through.
            if (Effects.isEffect(result)) {
                event.getInventory().setResult(null);
            }
        }
    }

    @EventHandler
    public void onCrafter(CrafterCraftEvent event) {
        // Checks efficiently by type instead of full effect text check (isEffect)
        if (event.getResult().getType() == Material.POTION) {
            // Every potion result from a crafter block is cancelled, including ordinary potions,
            // whatever the configuration says.
            event.setCancelled(true);
        }
    }

}
