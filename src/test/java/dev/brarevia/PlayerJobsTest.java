/*
 * Exercises what a player does with effects: browsing the recipes menu, choosing controls, firing
 * sparks by command or the swap key, draining slots, trusting, drinking potions, joining for the
 * first time and dying. Tests read chat lines, health, attribute base values, inventory slots and
 * Cooldowns state after each step. Returned potions arrive some ticks after the action, so several
 * tests tick forward before checking slots or the items dropped in the world, which the dropped
 * helper lists by display name.
 */
package dev.brarevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brarevia.Managers.Cooldowns;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Item;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Jobs 12 to 20: recipes menu, controls, sparks by command, drains, trust, the swap key, drinking, joining, death. */
class PlayerJobsTest extends ServerTest {

    @Test
    void recipesMenuOpensEachRecipeAndNavigates() throws Exception {
        // Slot 1 of the recipes menu opens the heart recipe.
        run("join Steve", "Steve /recipes");
        assertEquals("Custom Recipes", title());
        run("click Steve 1");
        assertEquals("Heart Effect", title());
        Inventory detail = player("Steve").getOpenInventory().getTopInventory();
        assertEquals(Material.NETHERITE_INGOT, detail.getItem(11).getType());
        assertEquals(Material.GOLDEN_APPLE, detail.getItem(21).getType());
        assertEquals(Material.POTION, detail.getItem(24).getType());
        // In a recipe view slot 53 goes to the next recipe, 45 goes back and 49 closes the menu.
        run("click Steve 53");
        assertEquals("Haste Effect", title());
        run("click Steve 45");
        assertEquals("Heart Effect", title());
        run("click Steve 49");
        assertNull(player("Steve").getOpenInventory());
    }

    @Test
    void controlsShowsAndSetsTheMode() throws Exception {
        run("join Steve");
        // Controls start as Offhand, and a bare /controls also prints the usage line.
        assertEquals(List.of("[Steve] Current Controls: Offhand", "[Steve] Usage /controls <offhand|command>"), run("Steve /controls"));
        assertEquals(List.of("[Steve] Your controls have been set to Commands."), run("Steve /controls command"));
        assertEquals(List.of("[Steve] Usage: /controls <offhand|command>"), run("Steve /controls both"));
        assertEquals("[Steve] Current Controls: Commands", run("Steve /controls").get(0));
    }

    @Test
    void sparkCommandsFireOnlyWithCommandControls() throws Exception {
        run("join Steve");
        // For each primary, /lspark does nothing under offhand controls and starts that effect
        // under command controls without starting the fire support; resetting controls and
        // clearing cooldowns lets the next loop start the same way.
        for (String primary : List.of("strength", "thunder", "heart", "haste", "invis", "feather", "frost", "regen", "ender")) {
            run("/infuse setprimary Steve " + primary, "/infuse setsupport Steve fire", "Steve /lspark", "Steve /controls command");
            assertFalse(Cooldowns.isEffectActive(player("Steve").getUniqueId(), primary));
            run("Steve /lspark");
            assertTrue(Cooldowns.isEffectActive(player("Steve").getUniqueId(), primary), primary);
            assertFalse(Cooldowns.isEffectActive(player("Steve").getUniqueId(), "fire"), primary);
            run("Steve /controls offhand", "/infuse cooldown Steve");
        }
        run("Steve /controls command", "Steve /rspark");
        assertTrue(Cooldowns.isEffectActive(player("Steve").getUniqueId(), "fire"));
    }

    @Test
    void drainGivesThePotionBackLaterAndResetsHeart() throws Exception {
        run("join Steve", "/infuse setprimary Steve heart", "tick", "/infuse cleareffect Steve");
        // After cleareffect, /ldrain only reports that slot 1 is empty.
        assertEquals(List.of("[Steve] You don't have an Effect equipped in slot 1."), run("Steve /ldrain"));
        run("/infuse setprimary Steve heart", "tick");
        assertEquals(30, player("Steve").getMaxHealth());
        assertEquals(List.of("[Steve] You have drained your: heart"), run("Steve /ldrain"));
        // Draining heart puts the max-health base back to 20.
        assertEquals(20, player("Steve").getAttribute(Attribute.MAX_HEALTH).getBaseValue());
        run("tick 9");
        assertNull(player("Steve").getInventory().getItem(0));
        // The drained potion comes back on the tenth tick, not the ninth.
        run("tick");
        assertEquals(Material.POTION, player("Steve").getInventory().getItem(0).getType());
        // Fire raised the attack base in lava; draining it reverts that, and the potion drops when
        // the inventory filled in the meantime.
        run("/infuse setsupport Steve fire", "block 0 64 0 LAVA", "tick 10");
        assertEquals(3, player("Steve").getAttribute(Attribute.ATTACK_DAMAGE).getBaseValue());
        // Stone fills the inventory before the delayed return, so draining reverts the attack base
        // to 1 and drops the fire potion.
        run("Steve /rdrain", "give Steve STONE " + 64 * 36, "tick 10");
        assertEquals(1, player("Steve").getAttribute(Attribute.ATTACK_DAMAGE).getBaseValue());
        assertEquals(List.of("Fire Effect"), dropped());
        run("/infuse setsupport Steve ocean");
        // With a full inventory /rdrain is refused outright.
        assertEquals(List.of("[Steve] Your inventory is full! Make space before unequipping."), run("Steve /rdrain"));
    }

    @Test
    void trustSparesAPlayerFromSparksUntilUntrusted() throws Exception {
        run("join Steve", "join Alex", "tp Alex 2 64 0.5", "/infuse cleareffect Steve", "/infuse setprimary Steve ender",
                "Steve /controls command");
        assertEquals(List.of("[Steve] Usage: /trust <player>", "[Steve] Player not found.", "[Steve] You now trust Alex."),
                run("Steve /trust", "Steve /trust Bob", "Steve /trust Alex"));
        run("Steve /lspark", "tick");
        // Alex is trusted, so the ender spark leaves him at full health.
        assertEquals(20, player("Alex").getHealth());
        assertEquals(List.of("[Steve] You no longer trust Alex."), run("Steve /untrust Alex"));
        run("tick 30");
        // Untrusted again, Alex takes 3 damage within 30 ticks.
        assertEquals(17, player("Alex").getHealth());
    }

    @Test
    void swapKeyFiresSparksWithOffhandControlsOnly() throws Exception {
        run("join Steve", "/infuse setprimary Steve strength", "/infuse setsupport Steve speed", "give Steve STONE");
        // Without sneaking, swapping fires the support: the swap is cancelled and speed pushes
        // Steve to a Z velocity of 2.
        assertSaid("[console] swap was cancelled", run("swap Steve"));
        assertEquals(2.0, player("Steve").getVelocity().getZ(), 1e-9);
        assertFalse(Cooldowns.isEffectActive(player("Steve").getUniqueId(), "strength"));
        // Sneaking makes the swap fire the primary, and the stone stays in the main hand.
        run("sneak Steve on", "swap Steve");
        assertTrue(Cooldowns.isEffectActive(player("Steve").getUniqueId(), "strength"));
        assertEquals(Material.STONE, player("Steve").getInventory().getItemInMainHand().getType());
        // Under command controls the swap is an ordinary one, so the stone moves to the offhand.
        assertEquals(List.of("[Steve] Your controls have been set to Commands."), run("Steve /controls command", "swap Steve"));
        assertEquals(Material.STONE, player("Steve").getInventory().getItemInOffHand().getType());
    }

    @Test
    void drinkingEquipsDrainingATakenSlotOrRefusesWhenFull() throws Exception {
        run("join Steve", "/infuse cleareffect Steve", "/infuse giveeffect Steve frost");
        // Drinking an effect potion equips it, and after a tick the emptied bottle has left the
        // main hand.
        assertSaid("[Steve] You have equipped frost", run("drink Steve"));
        run("tick");
        assertEquals(Material.AIR, player("Steve").getInventory().getItemInMainHand().getType());
        run("/infuse giveeffect Steve haste");
        // A second primary drains the taken slot first, equips the new one a tick later, and
        // returns the frost potion to slot 0 ten ticks after that.
        assertSaid("[Steve] You have drained your: frost", run("drink Steve"));
        assertSaid("[Steve] You have equipped haste", run("tick"));
        run("tick 10");
        assertEquals("Frost Effect", StandInServer.plain(player("Steve").getInventory().getItem(0).getItemMeta().displayName()));
        // 35 stacks of stone plus the potion in hand fill the inventory, so the drink is refused,
        // cancelled and the potion stays in hand.
        run("give Steve STONE " + 64 * 35);
        assertEquals(List.of("[Steve] Your inventory is full! Make space before equipping.", "[console] drink was cancelled"),
                run("drink Steve"));
        assertEquals(Material.POTION, player("Steve").getInventory().getItemInMainHand().getType());
    }

    @Test
    void firstJoinGivesARandomSupportOnce() throws Exception {
        String equipped = run("join Steve").get(0);
        // The first join equips one of the four supports at random.
        assertTrue(equipped.matches("\\[Steve] You have equipped (speed|emerald|ocean|fire)"), equipped);
        run("quit Steve", "/infuse cleareffect Steve");
        // A later join gives nothing, even after both slots were cleared.
        assertEquals(List.of(), run("join Steve"));
    }

    @Test
    void deathDropsThePrimaryElseTheSupport() throws Exception {
        run("join Steve", "/infuse setprimary Steve heart", "/infuse setsupport Steve fire", "tick");
        // Death by fall drops only the primary, heart, and puts max health back to 20.
        assertSaid("[Steve] died", run("fall Steve 40"));
        assertEquals(20, player("Steve").getMaxHealth());
        assertEquals(List.of("Heart Effect"), dropped());
        // A second death, with the fire attack boost active in lava, drops the support instead,
        // puts the attack base back to 1 and leaves both slots empty.
        run("block 0 64 0 LAVA", "tick 10", "fall Steve 20");
        assertEquals(1, player("Steve").getAttribute(Attribute.ATTACK_DAMAGE).getBaseValue());
        assertEquals(List.of("Heart Effect", "Fire Effect"), dropped());
        assertEquals(List.of("[console] Steve has no Primary effect.", "[console] Steve has no Support effect."),
                run("/infuse showeffect Steve both"));
    }

    /**
     * Lists the display names of every item entity in Steve's world, in the order the world
     * returns them.
     */
    private List<String> dropped() {
        return player("Steve").getWorld().getEntities().stream().filter(e -> e instanceof Item)
                .map(e -> StandInServer.plain(((Item) e).getItemStack().getItemMeta().displayName()))
                .toList();
    }
}
