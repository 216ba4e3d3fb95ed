/*
 * Checks where effect potions can and cannot be made. A 3x3 grid in the brewing-stand menu either
 * crafts an effect, hands back whatever the recipe did not use and announces it, or refuses the
 * click. Crafting tables yield an effect only once brewing-stand crafting is turned off in
 * config.yml, crafters never do, anvils yield nothing from an effect potion, and picking up an old
 * potion refreshes its model data.
 */
package dev.brarevia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Jobs 24 to 26: the brewing stand, crafting tables and crafters, anvils and picking up. */
class CraftingTest extends ServerTest {
    /**
     * Nine material names of the strength recipe, read row by row, which are split on spaces and
     * placed into GRID in the same order.
     */
    private static final String STRENGTH = "NETHERITE_INGOT DIAMOND_BLOCK NETHERITE_INGOT DIAMOND_BLOCK BLAZE_ROD DIAMOND_BLOCK "
            + "NETHERITE_INGOT DIAMOND_BLOCK NETHERITE_INGOT";
    /**
     * Menu slots forming the 3x3 grid: three rows of three, each row 9 slots below the one before.
     */
    private static final int[] GRID = {10, 11, 12, 19, 20, 21, 28, 29, 30};

    /**
     * Sums the stack amounts rather than counting stacks, so leftovers spread over several slots
     * still add up.
     */
    private int count(Material type) {
        return Arrays.stream(player("Steve").getInventory().getContents()).filter(i -> i != null && i.getType() == type)
                .mapToInt(ItemStack::getAmount).sum();
    }

    @Test
    void brewingStandCraftsAMatchingGridAndReturnsTheRest() throws Exception {
        // With broadcast-coordinates on, the brew message carries the position and reaches other
        // players and the console as well as the brewer.
        edit("config.yml", "broadcast-coordinates", true);
        run("/infuse reload", "join Steve", "join Alex", "/infuse cleareffect Steve", "use Steve BREWING_STAND");
        assertEquals("Craft an Effect! ", title());
        String[] materials = STRENGTH.split(" ");
        // Two of each item go into each slot and the craft uses one, so one of each is returned:
        // four netherite ingots and one blaze rod.
        for (int i = 0; i < 9; i++) run("put Steve " + GRID[i] + " " + materials[i] + " 2");
        List<String> said = run("click Steve 24", "tick");
        assertSaid("[Alex] A Strength effect has been brewed! (0, 64, 0)", said);
        assertSaid("[console] A Strength effect has been brewed! (0, 64, 0)", said);
        assertEquals(1, count(Material.POTION));
        assertEquals(4, count(Material.NETHERITE_INGOT));
        assertEquals(1, count(Material.BLAZE_ROD));
        // A lone sugar matches no recipe, so clicking the craft slot is refused with a message and
        // the click is cancelled.
        run("use Steve BREWING_STAND", "put Steve 10 SUGAR");
        assertEquals(List.of("[Steve] That is not a valid recipe!", "[console] click was cancelled"), run("click Steve 24"));
        assertSaid("[console] click was cancelled", run("click Steve 0"));
        // Closing the menu hands back what was left in the grid.
        run("close Steve");
        assertEquals(1, count(Material.SUGAR));
        // With a full inventory the effect and the grid's leftovers drop at the player's feet.
        run("use Alex BREWING_STAND", "give Alex STONE " + 64 * 36);
        for (int i = 0; i < 9; i++) run("put Alex " + GRID[i] + " " + materials[i] + " 2");
        run("click Alex 24", "tick");
        // The world's items appear as the potion first, then the nine leftovers in grid slot
        // order.
        assertEquals(List.of("POTION", "NETHERITE_INGOT", "DIAMOND_BLOCK", "NETHERITE_INGOT", "DIAMOND_BLOCK", "BLAZE_ROD",
                "DIAMOND_BLOCK", "NETHERITE_INGOT", "DIAMOND_BLOCK", "NETHERITE_INGOT"), player("Alex").getWorld().getEntities()
                .stream().filter(e -> e instanceof Item).map(e -> ((Item) e).getItemStack().getType().name()).toList());
    }

    @Test
    void craftingTablesMakeNoEffectWhileGuiCraftingIsOnAndCraftersNever() throws Exception {
        run("join Steve");
        // GUI crafting is on by default, so the crafting table gives nothing and the crafter is
        // cancelled.
        assertEquals(List.of("[console] crafting table result: nothing"), run("craft Steve " + STRENGTH));
        assertEquals(List.of("[console] crafter was cancelled"), run("crafter " + STRENGTH));
        edit("config.yml", "brewing-stand-craft", false);
        run("/infuse reload");
        assertSaid("[console] crafting table result: POTION x1 \"Strength Effect\" model 1 #b21920", run("craft Steve " + STRENGTH));
        assertEquals(List.of("[console] crafter was cancelled"), run("crafter " + STRENGTH));
    }

    @Test
    void anvilsYieldNoEffectAndPickingUpUpdatesOldModelData() throws Exception {
        run("join Steve", "/infuse giveeffect Steve ender");
        assertEquals(List.of("[console] anvil result: nothing"), run("anvil Steve"));
        // The fall kills Steve, so the regen potion drops with its old model data; it is picked up
        // only after the reload, and lands in slot 1 because slot 0 holds the ender potion.
        run("/infuse setprimary Steve regen", "fall Steve 20");
        edit("lore.yml", "effects.regen.model-data", 108);
        run("/infuse reload", "pickup Steve");
        assertEquals(108, player("Steve").getInventory().getItem(1).getItemMeta().getCustomModelData());
        // Stone goes to slot 2 and is selected, showing that ordinary items still pass through the
        // anvil.
        run("give Steve STONE", "select Steve 2");
        assertEquals(List.of("[console] anvil result: STONE x1"), run("anvil Steve"));
    }
}
