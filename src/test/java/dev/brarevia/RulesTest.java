/*
 * Checks the core rules the plug-in's features depend on. These are cooldowns kept apart from
 * active windows, trust-file loading and saving, saved player choices, potion colours and
 * identity, hex colour parsing, recipe gaps, and damage that kills. Each test runs on the fresh
 * server that ServerTest starts in a temporary folder. Most tests drive it with console lines
 * through run, and some call the managers directly. The durations and cooldowns maps are cleared
 * before each test, so the static Cooldowns state starts empty even for repeated UUIDs.
 */
package dev.brarevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brarevia.Managers.Cooldowns;
import dev.brarevia.Managers.Effects;
import dev.brarevia.Managers.InfuseManager;
import dev.brarevia.Managers.TrustManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on. */
class RulesTest extends ServerTest {

    @Test
    void cooldownsRunBesideTheActiveWindowAndClearApart() throws Exception {
        UUID id = UUID.randomUUID();
        // An effect that was never started reads 0 time left, rather than a negative value or an
        // error.
        assertEquals(0, Cooldowns.getEffectTimeLeft(id, "fire"));
        Cooldowns.setDuration(id, "fire", 2);
        Cooldowns.setCooldown(id, "fire", 5);
        // Duration is set in seconds but read back in milliseconds, so a 2-second window has more
        // than 1900 and at most 2000 left.
        assertTrue(Cooldowns.getEffectTimeLeft(id, "fire") > 1900 && Cooldowns.getEffectTimeLeft(id, "fire") <= 2000);
        assertTrue(Cooldowns.isOnCooldown(id, "fire"));
        // Each effect name is its own key, so an active fire window says nothing about ocean.
        assertFalse(Cooldowns.isEffectActive(id, "ocean"));
        // A zero duration ends the window but leaves the 5-second cooldown running, because the
        // two are stored separately.
        Cooldowns.setDuration(id, "fire", 0);
        assertFalse(Cooldowns.isEffectActive(id, "fire"));
        assertTrue(Cooldowns.isOnCooldown(id, "fire"));
        Cooldowns.setDuration(id, "fire", 2);
        // removeAllCooldowns clears only cooldowns, so the 2-second window set just before stays
        // active.
        Cooldowns.removeAllCooldowns(id);
        assertFalse(Cooldowns.isOnCooldown(id, "fire"));
        assertTrue(Cooldowns.isEffectActive(id, "fire"));
    }

    @Test
    void trustFileSkipsBadEntriesAndDropsEmptiedLists() throws Exception {
        run("join Steve", "join Alex");
        String steve = player("Steve").getUniqueId().toString();
        String alex = player("Alex").getUniqueId().toString();
        File dir = new File(folder, "trust");
        dir.mkdirs();
        // The file holds a key that is not a UUID, a list entry that is not a UUID, Steve listing
        // himself and Alex, and Alex listing Steve; building the manager must not fail on the bad
        // entries.
        Files.writeString(new File(dir, "trust.yml").toPath(), "not-a-uuid:\n- " + alex + "\n" + steve + ":\n- bad\n- " + steve
                + "\n- " + alex + "\n" + alex + ":\n- " + steve + "\n");
        TrustManager trust = new TrustManager(server.getPlugin(), dir);
        assertTrue(trust.isTrusted(player("Steve"), player("Alex")));
        // Steve trusting himself holds, yet the saved list checked below has only Alex, so the
        // self entry is not written back.
        assertTrue(trust.isTrusted(player("Steve"), player("Steve")));
        // Alex adding himself must leave nothing saved: once Steve is removed his list is empty
        // and the whole key is dropped from the file.
        trust.addTrust(player("Alex"), player("Alex"));
        trust.removeTrust(player("Alex"), player("Steve"));
        assertFalse(trust.isTrusted(player("Alex"), player("Steve")));
        trust.forceSave();
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(dir, "trust.yml"));
        // Only Steve's key survives, so the bad key and Alex's emptied list are both gone.
        assertEquals(List.of(steve), List.copyOf(saved.getKeys(false)));
        assertEquals(List.of(alex), saved.getStringList(steve));
    }

    @Test
    void playerEffectsRoundTripThroughTheirFile() throws Exception {
        // Two managers on the same plug-in share one data file, so what the first saves with
        // forceSave the second reads when it is built.
        InfuseManager first = new InfuseManager((Infuse) server.getPlugin());
        UUID id = UUID.randomUUID();
        first.setInfuse(id, "ender");
        first.setSecondInfuse(id, "ocean");
        first.setControls(id, "COMMAND");
        first.forceSave();
        InfuseManager second = new InfuseManager((Infuse) server.getPlugin());
        assertEquals("ender", second.getInfuse(id));
        assertEquals("ocean", second.getSecondInfuse(id));
        // Controls stored as upper-case COMMAND still count as command controls.
        assertTrue(second.isCommandControls(id));
        // A player with no saved entry gets offhand controls.
        assertEquals("offhand", second.getControls(UUID.randomUUID()));
    }

    @Test
    void potionsFallBackToWhiteAndAreKnownByTheirName() throws Exception {
        // One colour has two parts and the other has a non-number, and after the reload each
        // potion falls back to white instead of failing.
        edit("lore.yml", "effects.fire.color", "255,0", "effects.ocean.color", "1,x,3");
        run("/infuse reload");
        assertEquals(Color.WHITE, ((PotionMeta) Effects.createFire().getItemMeta()).getColor());
        assertEquals(Color.WHITE, ((PotionMeta) Effects.createOcean().getItemMeta()).getColor());
        ItemStack renamed = Effects.createFire();
        ItemMeta meta = renamed.getItemMeta();
        // isEffect depends on the item's name: a plain-text Fire Potion name, unlike the one
        // createFire gives, is not accepted.
        meta.displayName(Component.text("Fire Potion"));
        renamed.setItemMeta(meta);
        assertFalse(Effects.isEffect(renamed));
        assertFalse(Effects.isEffect(new ItemStack(Material.STONE)));
        assertTrue(Effects.isEffect(Effects.createEnder()));
    }

    @Test
    void hexColoursNeedTheFullPrefixAndSomeText() {
        assertEquals(Component.text("Hi").color(TextColor.fromHexString("#ff0000")), Infuse.applyHexColors("§#ff0000Hi"));
        assertEquals(Component.text("§#ff0000"), Infuse.applyHexColors("§#ff0000"));
        assertEquals(Component.text("plain"), Infuse.applyHexColors("plain"));
    }

    @Test
    void aSpaceInARecipeNeedsAnEmptySlot() throws Exception {
        // Slots 11, 19, 20, 21 and 29 hold the recipe, and slot 30 holds a stone where the recipe
        // wants a gap; clicking slot 24 tries to brew.
        run("join Steve", "use Steve BREWING_STAND", "put Steve 11 DIAMOND", "put Steve 19 DIAMOND", "put Steve 20 SUGAR",
                "put Steve 21 DIAMOND", "put Steve 29 DIAMOND", "put Steve 30 STONE");
        assertSaid("[Steve] That is not a valid recipe!", run("click Steve 24"));
        // Emptying slot 30 fills the gap requirement, and the same grid then brews Speed.
        run("put Steve 30 AIR");
        assertSaid("[console] A Speed effect has been brewed!", run("click Steve 24"));
    }

    @Test
    void trueDamageStopsAtZeroAndKills() throws Exception {
        // The ender spark takes 3 health from untrusted living things nearby (20 to 17 in
        // SparksTest), which is more than Zed's 2 and Alex's 1, so both must die.
        run("join Steve", "join Alex", "tp Alex 2 64 0.5", "spawn ZOMBIE Zed 0 64 2", "/infuse cleareffect Steve",
                "/infuse setprimary Steve ender",
                "Steve /controls command");
        ((LivingEntity) server.entity("Zed")).setHealth(2);
        player("Alex").setHealth(1);
        List<String> said = run("Steve /lspark", "tick");
        assertNull(server.entity("Zed"));
        assertSaid("[Alex] died", said);
        // The test expects 20 health after the reported death, not a negative value left by the
        // damage.
        assertEquals(20, player("Alex").getHealth());
    }
}
