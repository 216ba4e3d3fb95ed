/*
 * Runs the plugin inside a StandInServer and drives it with script lines passed to run: joins,
 * ticks, clicks, tab requests and player or console commands. Each test then checks the chat lines
 * that come back, the inventories, velocities and data files. The first two tests stop the
 * inherited server and load a new one, either in a fresh folder to watch start-up or in the same
 * folder to check what survives a restart. The other tests exercise each /infuse subcommand, the
 * menu it opens and its tab completion.
 */
package dev.brarevia;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import standin.Console;
import standin.StandInServer;

/** Jobs 1 to 11: start, restart and the /infuse command. */
class CommandsTest extends ServerTest {

    @Test
    void startLogsTheBannerWritesTheFilesAndBindsEveryCommand() throws Exception {
        // The inherited server is stopped first so that a second one can load on its own and only
        // its start-up output is captured.
        server.stop();
        PrintStream old = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The banner and version go to standard output, so System.out is swapped for a buffer; the
        // finally block puts the real stream back even if load throws.
        System.setOut(new PrintStream(log, true, UTF_8));
        try {
            // Loading into a new "second" subfolder means none of the data files exist beforehand,
            // so the file check below shows that load writes them.
            server = new StandInServer(new File(folder, "second"), out::add);
            server.load();
        } finally {
            System.setOut(old);
        }
        assertTrue(log.toString(UTF_8).contains("Version: 1.0.0"), log.toString(UTF_8));
        assertTrue(log.toString(UTF_8).contains("/___/_/ |_/_/"));
        for (String file : List.of("config.yml", "lore.yml", "recipes.yml", "player_effects.yml")) {
            assertTrue(dataFile(file).isFile(), file);
        }
        // Each listed command must have an executor bound by the time load returns.
        for (String command : List.of("infuse", "recipes", "controls", "lspark", "rspark", "ldrain", "rdrain", "trust", "untrust")) {
            assertNotNull(server.getPlugin().getCommand(command).getExecutor(), command);
        }
    }

    @Test
    void restartKeepsEffectsControlsAndTrust() throws Exception {
        // Effects, controls and trust are set in the first server's lifetime; the checks run only
        // after a restart.
        run("join Steve", "join Alex", "/infuse setprimary Steve ender", "/infuse setsupport Steve fire",
                "Steve /controls command", "Steve /trust Alex");
        server.stop();
        // Reusing the same folder makes the new server read what the old one wrote, and the
        // console is rebuilt because it is tied to a server object.
        server = new StandInServer(folder, out::add);
        server.load();
        console = new Console(server);
        // The final tick lets the ender passive run once, so the glowing check below reflects
        // trust that was loaded from disk.
        List<String> said = run("join Steve", "join Alex", "/infuse showeffect Steve both", "Steve /controls", "tick");
        assertSaid("[console] Steve has Primary: ender", said);
        assertSaid("[console] Steve has Support: fire", said);
        assertSaid("[Steve] Current Controls: Commands", said);
        // Ender makes untrusted players nearby glow; the trusted Alex does not.
        assertFalse(player("Alex").hasPotionEffect(PotionEffectType.GLOWING));
    }

    @Test
    void helpListForPlayerAndConsole() throws Exception {
        run("join Steve");
        // "what" is not a subcommand and yields the same help; the console gets one comma-joined
        // line, while a player gets a header plus one line per subcommand.
        List<String> said = run("/infuse", "Steve /infuse what");
        assertEquals(List.of("[console] Commands:",
                "[console] /infuse gui, giveeffect, showeffect, cooldown, setprimary, setsupport, cleareffect, reload",
                "[Steve] Commands:", "[Steve] » Gui", "[Steve] » Giveeffect", "[Steve] » Showeffect", "[Steve] » Cooldown",
                "[Steve] » Setprimary", "[Steve] » Setsupport", "[Steve] » Cleareffect", "[Steve] » Reload"), said);
    }

    @Test
    void guiShowsThirteenPotionsAndKeepsItsPanes() throws Exception {
        run("join Steve", "/infuse cleareffect Steve", "Steve /infuse gui");
        Inventory menu = player("Steve").getOpenInventory().getTopInventory();
        assertEquals("§l§dInfuses", title());
        // Only potions are counted; the remaining slots of the menu hold panes.
        assertEquals(13, Arrays.stream(menu.getContents()).filter(i -> i != null && i.getType() == Material.POTION).count());
        // Slot 0 holds a pane, and clicking it is cancelled so the pane stays in the menu.
        assertSaid("[console] click was cancelled", run("click Steve 0"));
        // Slot 10 holds a potion; clicking it puts a copy in the player's first slot, and the
        // count of 1 shows that nothing else, pane included, reached the inventory.
        run("click Steve 10");
        assertEquals(Material.POTION, player("Steve").getInventory().getItem(0).getType());
        assertEquals(1, Arrays.stream(player("Steve").getInventory().getContents()).filter(i -> i != null).count());
    }

    @Test
    void giveEffectGivesTheConfiguredPotionOrSaysWhy() throws Exception {
        run("join Steve");
        // The four calls cover, in order, success, a missing effect argument, an unknown player
        // and an unknown effect; success also messages the player, which gives five lines.
        List<String> said = run("/infuse giveeffect Steve fire", "/infuse giveeffect Steve", "/infuse giveeffect Bob fire",
                "/infuse giveeffect Steve lava");
        assertEquals(List.of("[console] Gave fire to Steve", "[Steve] You have been given fire effect!",
                "[console] Usage: /infuse giveeffect <player> <effect>", "[console] Player not found.",
                "[console] Unknown effect: lava"), said);
        PotionMeta meta = (PotionMeta) player("Steve").getInventory().getItem(0).getItemMeta();
        assertEquals("Fire Effect", StandInServer.plain(meta.displayName()));
        assertEquals("Support effect", StandInServer.plain(meta.lore().get(0)));
        assertEquals(Color.fromRGB(213, 51, 30), meta.getColor());
        assertEquals(11, meta.getCustomModelData());
        // One stack plus 34 more makes 35 stacks of stone, which with the fire potion in slot 0
        // fills all 36 storage slots, so the next potion has nowhere to go.
        run("give Steve STONE 64", "give Steve STONE " + 64 * 34);
        assertSaid("[console] Steve's inventory is full!", run("/infuse giveeffect Steve fire"));
    }

    @Test
    void setPrimaryAndSupportTakeOnlyTheirOwnEffects() throws Exception {
        run("join Steve");
        // Frost is accepted only as a primary and ocean only as a support; crossing them gives
        // "Unknown effect." and leaves the earlier settings in place.
        List<String> said = run("/infuse setprimary Steve frost", "/infuse setsupport Steve ocean",
                "/infuse setprimary Steve ocean", "/infuse setsupport Steve frost", "/infuse showeffect Steve both");
        assertEquals(List.of("[console] Set Primary to frost for Steve", "[console] Set Support to ocean for Steve",
                "[console] Unknown effect.", "[console] Unknown effect.", "[console] Steve has Primary: frost",
                "[console] Steve has Support: ocean"), said);
    }

    @Test
    void showEffectReportsEachSlotOrAnInvalidOne() throws Exception {
        run("join Steve", "/infuse cleareffect Steve", "/infuse setprimary Steve heart");
        assertEquals(List.of("[console] Steve has Primary: heart"), run("/infuse showeffect Steve primary"));
        assertEquals(List.of("[console] Steve has no Support effect."), run("/infuse showeffect Steve support"));
        // Only primary, support and both are valid slot names.
        assertEquals(List.of("[console] Invalid slot. Use primary, support, or both."), run("/infuse showeffect Steve left"));
    }

    @Test
    void clearEffectEmptiesBothSlots() throws Exception {
        run("join Steve", "/infuse setprimary Steve haste");
        assertSaid("[console] Cleared effects for Steve", run("/infuse cleareffect Steve"));
        assertEquals(List.of("[console] Steve has no Primary effect.", "[console] Steve has no Support effect."),
                run("/infuse showeffect Steve both"));
    }

    @Test
    void cooldownCommandLetsASparkFireAgain() throws Exception {
        // A speed duration of 0 ends the active window at once, so only the cooldown can block a
        // second spark; the reload makes the edit take effect.
        edit("config.yml", "speed.duration", 0);
        run("/infuse reload", "join Steve", "/infuse setsupport Steve speed", "Steve /controls command", "Steve /rspark");
        // Each speed spark adds 2 to the Z velocity: 2 after the first, still 2 after the second
        // because the cooldown blocks it, and 4 once the cooldown has been cleared.
        assertEquals(2.0, player("Steve").getVelocity().getZ(), 1e-9);
        run("Steve /rspark");
        assertEquals(2.0, player("Steve").getVelocity().getZ(), 1e-9);
        assertSaid("[console] Cooldowns cleared for Steve", run("/infuse cooldown Steve"));
        run("Steve /rspark");
        assertEquals(4.0, player("Steve").getVelocity().getZ(), 1e-9);
    }

    @Test
    void reloadRereadsTheFilesAndKeepsOneParticleTask() throws Exception {
        // Reading the particle tally here clears it, so the check after the reload counts only
        // bursts made since then.
        run("join Steve", "/infuse setsupport Steve fire", "tick 40", "particles");
        edit("lore.yml", "effects.fire.display-name", "§#FF0000Fire Effect II");
        // A sugar centre replaces one fire ingredient, and the speed recipe is deleted by setting
        // it to null.
        edit("recipes.yml", "recipes.fire.ingredients.C", "SUGAR", "recipes.speed", null);
        assertSaid("[console] Infuse reloaded!", run("/infuse reload"));
        run("tick 40");
        // Two fire bursts in 40 ticks means exactly one particle task runs after the reload; a
        // second task would double the count.
        assertEquals("{DUST #d5331e=2}", run("particles").get(0).replace("[console] particles ", ""));
        run("/infuse giveeffect Steve fire");
        assertEquals("Fire Effect II", StandInServer.plain(player("Steve").getInventory().getItem(0).getItemMeta().displayName()));
        // Diamonds around a sugar centre match the edited fire recipe, and the result carries the
        // new display name, so recipes are rebuilt on reload.
        ItemStack sugarGrid = server.craft(new ItemStack[] {null, new ItemStack(Material.DIAMOND), null,
                new ItemStack(Material.DIAMOND), new ItemStack(Material.SUGAR), new ItemStack(Material.DIAMOND),
                null, new ItemStack(Material.DIAMOND), null});
        assertEquals("Fire Effect II", StandInServer.plain(sugarGrid.getItemMeta().displayName()));
        // With effect-particles off, no bursts appear in the 40 ticks after the reload.
        edit("config.yml", "effect-particles", false);
        run("/infuse reload", "particles", "tick 40");
        assertEquals(List.of("[console] particles none"), run("particles"));
    }

    @Test
    void tabCompletesInfuseAndControls() throws Exception {
        run("join Steve", "join Alex");
        assertSaid("[console] tab: [gui, cooldown, setprimary, setsupport, cleareffect, reload, giveeffect, showeffect]",
                run("Steve tab /infuse "));
        // After cooldown the next argument completes to online player names.
        assertSaid("[console] tab: [Steve, Alex]", run("Steve tab /infuse cooldown "));
        assertSaid("[console] tab: [emerald, fire, ocean, speed]", run("Steve tab /infuse setsupport Alex "));
        assertSaid("[console] tab: [primary, support, both]", run("Steve tab /infuse showeffect Alex "));
        assertSaid("[console] tab: [command]", run("Steve tab /controls c"));
        // Tab completion opens no inventory, even after several requests.
        assertNull(player("Steve").getOpenInventory());
    }
}
