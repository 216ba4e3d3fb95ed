/*
 * Checks what the plugin does every tick or so without any input: the action bar, the passive
 * potion effects and attributes of each primary and support, and the coloured particle bursts.
 * Tests set effects and config values, advance the server with ticks, then read amplifiers,
 * attribute values, the bar's components and the particle tally. The timer helper picks the
 * countdown part out of the bar's components.
 */
package dev.brarevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import standin.PlayerImpl;
import standin.StandInServer;

/** Jobs 21 to 23: the action bar, the passives and the effect particles. */
class PassivesTest extends ServerTest {

    /** The timer part of the bar. */
    private TextComponent timer(PlayerImpl player) {
        // Returns the first child whose text holds a colon, which is the minutes:seconds timer; it
        // throws if the bar shows no timer.
        Component bar = player.getActionBar();
        return (TextComponent) bar.children().stream().filter(c -> ((TextComponent) c).content().contains(":"))
                .findFirst().orElseThrow();
    }

    @Test
    void actionBarShowsIconsThenTheActiveTimerThenTheCooldown() throws Exception {
        // Speed is made to last 2 seconds with a 95-second cooldown so that both timers can be
        // seen within a few ticks.
        edit("config.yml", "speed.duration", 2, "speed.cooldown", 95);
        run("/infuse reload", "join Steve", "/infuse setprimary Steve thunder", "/infuse setsupport Steve speed", "tick 5");
        // With no spark running the bar shows only the two effect icons.
        assertEquals("\uE008 \uE013", StandInServer.plain(player("Steve").getActionBar()));
        // The swap key fires the support spark under the default offhand controls; five ticks into
        // the 2-second window the timer reads 0:01 in the active colour.
        run("swap Steve", "tick 5");
        assertEquals("0:01", timer(player("Steve")).content());
        assertEquals(TextColor.fromHexString("#FFEE8C"), timer(player("Steve")).color());
        run("tick 40");
        // Once the window is over the bar shows the cooldown left instead, in white.
        assertEquals("1:32", timer(player("Steve")).content());
        assertEquals(NamedTextColor.WHITE, timer(player("Steve")).color());
    }

    @Test
    void primaryPassives() throws Exception {
        run("join Steve", "join Alex", "tp Alex 10 64 0.5", "give Steve IRON_PICKAXE", "/infuse setsupport Steve fire",
                "/infuse setprimary Steve haste", "tick");
        assertEquals(1, amplifier("Steve", PotionEffectType.HASTE));
        // Haste also raises the held pickaxe to Fortune 4.
        assertEquals(4, player("Steve").getInventory().getItemInMainHand().getEnchantmentLevel(Enchantment.FORTUNE));
        run("/infuse setprimary Steve heart", "tick 10");
        assertEquals(30, player("Steve").getMaxHealth());
        run("/infuse setprimary Steve strength", "tick 10");
        assertEquals(3, player("Steve").getAttribute(org.bukkit.attribute.Attribute.ATTACK_DAMAGE).getValue());
        run("/infuse setprimary Steve invis", "tick 10");
        assertEquals(0, amplifier("Steve", PotionEffectType.INVISIBILITY));
        // Frost gives Speed at amplifier 9 when the player stands on ice.
        run("block 0 63 0 ICE", "/infuse setprimary Steve frost", "tick 10");
        assertEquals(9, amplifier("Steve", PotionEffectType.SPEED));
        run("spawn END_CRYSTAL near 20 64 0", "spawn END_CRYSTAL far 90 64 0", "/infuse setprimary Steve ender", "tick 10");
        assertEquals(0, amplifier("Steve", PotionEffectType.SATURATION));
        // A crystal 20 blocks away beams at Steve while one 90 blocks away gets no target, and
        // Alex, 10 blocks away and untrusted, glows.
        assertEquals(62.5, ((EnderCrystal) server.entity("near")).getBeamTarget().getY());
        assertNull(((EnderCrystal) server.entity("far")).getBeamTarget());
        assertEquals(0, amplifier("Alex", PotionEffectType.GLOWING));
    }

    @Test
    void supportPassives() throws Exception {
        run("join Steve", "/infuse setsupport Steve emerald", "tick");
        assertEquals(3, amplifier("Steve", PotionEffectType.HERO_OF_THE_VILLAGE));
        run("/infuse setsupport Steve speed", "tick 10");
        assertEquals(0, amplifier("Steve", PotionEffectType.SPEED));
        run("/infuse setsupport Steve fire", "tick 10");
        assertEquals(0, amplifier("Steve", PotionEffectType.FIRE_RESISTANCE));
        assertEquals(1, player("Steve").getAttribute(org.bukkit.attribute.Attribute.ATTACK_DAMAGE).getValue());
        // Fire raises attack damage from 1 to 3 only while the player stands in lava.
        run("block 0 64 0 LAVA", "tick 10");
        assertEquals(3, player("Steve").getAttribute(org.bukkit.attribute.Attribute.ATTACK_DAMAGE).getValue());
        run("block 0 64 0 AIR", "/infuse setsupport Steve ocean", "tick 10");
        assertEquals(0, amplifier("Steve", PotionEffectType.DOLPHINS_GRACE));
        assertEquals(0, amplifier("Steve", PotionEffectType.CONDUIT_POWER));
        assertEquals(1, player("Steve").getAttribute(org.bukkit.attribute.Attribute.ATTACK_DAMAGE).getValue());
        // Ocean gives the same attack boost during a storm.
        run("weather storm", "tick 10");
        assertEquals(3, player("Steve").getAttribute(org.bukkit.attribute.Attribute.ATTACK_DAMAGE).getValue());
    }

    @Test
    void particlesEveryTwentyTicksAndNoneForInvis() throws Exception {
        run("join Steve", "/infuse setprimary Steve regen", "/infuse setsupport Steve emerald", "tick 40");
        // Each effect makes two bursts in 40 ticks, one every 20.
        assertEquals("[console] particles {DUST #88e788=2, DUST #f9d3d6=2}", run("particles").get(0));
        // An invisibility primary hides every burst, the support's included.
        run("/infuse setprimary Steve invis", "tick 40");
        assertEquals("[console] particles none", run("particles").get(0));
        edit("config.yml", "invis-particles", true);
        // With invis-particles on, 20 ticks give one invisibility burst.
        run("/infuse reload", "tick 20");
        assertTrue(run("particles").get(0).contains("DUST #9f4ac1=1"));
    }
}
