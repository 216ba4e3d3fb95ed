/*
 * Checks the passives that react to hits, falls, item use and experience gain. Each test starts
 * with both players joined, Alex placed within reach of Steve and both effect slots cleared, then
 * sets one effect and counts hits, reads the health line printed for a hit, or reads potion
 * amplifiers. Cooldowns is called directly when a spark window has to end without waiting for it.
 */
package dev.brarevia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.brarevia.Managers.Cooldowns;

import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 28: passives that act on hits, falls, experience and items. */
class HitsTest extends ServerTest {

    @BeforeEach
    void players() throws Exception {
        // Clearing both players removes the random support that a first join can hand out, so only
        // the effect a test sets is in play.
        run("join Steve", "join Alex", "tp Alex 2 64 0.5", "/infuse cleareffect Steve", "/infuse cleareffect Alex");
    }

    @Test
    void regenAfterHittingAPlayer() throws Exception {
        run("/infuse setprimary Steve regen", "hit Steve Alex");
        assertEquals(1, amplifier("Steve", PotionEffectType.REGENERATION));
    }

    @Test
    void featherTakesNoFallDamageAndEveryTenthHitSlowsTheTarget() throws Exception {
        run("/infuse setprimary Steve feather");
        assertSaid("[console] fall was cancelled", run("fall Steve 5"));
        // An amplifier of -1 means the effect is absent: nine zero-damage hits leave Alex without
        // slow falling, and the tenth applies level 0.
        for (int i = 0; i < 9; i++) run("hit Steve Alex 0");
        assertEquals(-1, amplifier("Alex", PotionEffectType.SLOW_FALLING));
        run("hit Steve Alex 0");
        assertEquals(0, amplifier("Alex", PotionEffectType.SLOW_FALLING));
    }

    @Test
    void frostAddsOneOnAFrostbittenTarget() throws Exception {
        // The spark and the first hit make Alex frostbitten; ending Steve's frost window with a
        // duration of 0 leaves the next zero-damage hit to show only the extra point, 17.5 to
        // 16.5.
        run("/infuse setprimary Steve frost", "Steve /controls command", "Steve /lspark", "hit Steve Alex 0");
        Cooldowns.setDuration(player("Steve").getUniqueId(), "frost", 0);
        assertSaid("[console] Steve hit Alex: health 17.5 -> 16.5", run("hit Steve Alex 0"));
    }

    @Test
    void thunderEveryTenthHitDealsFourMore() throws Exception {
        run("/infuse setprimary Steve thunder");
        for (int i = 0; i < 9; i++) run("hit Steve Alex 0");
        // On the tenth hit a damage of 1 plus 4 more takes Alex from 20.0 to 15.0.
        assertSaid("[console] Steve hit Alex: health 20.0 -> 15.0", run("hit Steve Alex 1"));
    }

    @Test
    void invisDarkensOnHitsAndBlocksPearlsNearItsSpark() throws Exception {
        run("/infuse setprimary Steve invis");
        for (int i = 0; i < 100; i++) run("hit Steve Alex 0");
        assertEquals(0, amplifier("Alex", PotionEffectType.DARKNESS));
        run("give Alex ENDER_PEARL");
        // Before any spark, Alex's pearl use is not cancelled and prints nothing.
        assertEquals(java.util.List.of(), run("use Alex"));
        // Steve trusts Bob but not Alex, and Alex's trust in Steve does not count, so near Steve's
        // spark only Alex's pearl is blocked.
        run("join Bob", "tp Bob 3 64 0.5", "give Bob ENDER_PEARL", "Steve /trust Bob", "Alex /trust Steve",
                "Steve /controls command", "Steve /lspark");
        assertSaid("[console] use was cancelled", run("use Alex"));
        assertEquals(java.util.List.of(), run("use Bob"));
    }

    @Test
    void enderDragonsBreathHealsLaterAndPearlsGiveResistance() throws Exception {
        // Using dragon's breath takes one of the two bottles; absorption is still missing after 31
        // ticks and appears on the next one.
        run("/infuse setprimary Steve ender", "give Steve DRAGON_BREATH 2", "use Steve", "tick 31");
        assertEquals(1, player("Steve").getInventory().getItemInMainHand().getAmount());
        assertEquals(-1, amplifier("Steve", PotionEffectType.ABSORPTION));
        run("tick");
        assertEquals(1, amplifier("Steve", PotionEffectType.ABSORPTION));
        assertEquals(1, amplifier("Steve", PotionEffectType.REGENERATION));
        run("select Steve 1", "give Steve ENDER_PEARL", "use Steve");
        assertEquals(0, amplifier("Steve", PotionEffectType.RESISTANCE));
    }

    @Test
    void emeraldGivesHalfAgainExperience() throws Exception {
        run("/infuse setsupport Steve emerald");
        // 10 experience becomes 15, half as much again.
        assertSaid("[console] Steve gained 15 experience", run("xp Steve 10"));
    }
}
