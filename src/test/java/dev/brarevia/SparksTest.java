/*
 * Fires each spark with a command and checks what it does to the caster, other players and mobs.
 * In each test here, primary infusions are set with setprimary and fired with /lspark, and support
 * ones with setsupport and /rspark. The shared setup clears both players' effects and switches
 * both to command controls, so only the infusion a test sets is in play. Lines such as tick and
 * tick 10 advance the server, so effects that run over time or repeat can be checked at set
 * points.
 */
package dev.brarevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brarevia.Managers.Cooldowns;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 27: each spark, fired by command; Alex stands 2 blocks from Steve and is not trusted. */
class SparksTest extends ServerTest {

    @BeforeEach
    void players() throws Exception {
        run("join Steve", "join Alex", "tp Alex 2 64 0.5", "/infuse cleareffect Steve", "/infuse cleareffect Alex",
                "Steve /controls command", "Alex /controls command");
    }

    @Test
    void strengthRaisesAttack() throws Exception {
        run("/infuse setprimary Steve strength", "Steve /lspark", "tick 10");
        // Read ten ticks after the spark, so the raised attack must last at least that long.
        assertEquals(4.5, player("Steve").getAttribute(Attribute.ATTACK_DAMAGE).getValue());
    }

    @Test
    void heartHealsTwentyAndRaisesTheMaximum() throws Exception {
        run("/infuse setprimary Steve heart", "tick");
        player("Steve").setHealth(5);
        run("Steve /lspark");
        // From 5 health the spark heals 20, reaching 25, which is above the usual 20; after 10
        // ticks the maximum reads 40.
        assertEquals(25, player("Steve").getHealth());
        run("tick 10");
        assertEquals(40, player("Steve").getMaxHealth());
    }

    @Test
    void hasteGivesHaste256() throws Exception {
        run("/infuse setprimary Steve haste", "Steve /lspark");
        // Amplifier 255 is level 256, since amplifiers count from 0.
        assertEquals(255, amplifier("Steve", PotionEffectType.HASTE));
    }

    @Test
    void invisHidesTheCasterAndBlindsUntrustedPlayers() throws Exception {
        // Steve trusts Bob, and Alex trusts Steve but not the other way round, so only the
        // caster's own list decides who is blinded and who can still see him.
        run("join Bob", "tp Bob 3 64 0.5", "Steve /trust Bob", "Alex /trust Steve", "/infuse setprimary Steve invis",
                "Steve /lspark", "tick");
        assertFalse(player("Alex").canSee(player("Steve")));
        assertTrue(player("Bob").canSee(player("Steve")));
        // Amplifier 0 is level I, while trusted Bob gets no Blindness at all, shown as -1.
        assertEquals(0, amplifier("Alex", PotionEffectType.BLINDNESS));
        assertEquals(0, amplifier("Alex", PotionEffectType.DARKNESS));
        assertEquals(-1, amplifier("Bob", PotionEffectType.BLINDNESS));
    }

    @Test
    void featherLandingSlowsAndEndsSparksNearby() throws Exception {
        // Alex fires a speed spark first so the test can show that Steve's landing ends it.
        run("/infuse setprimary Steve feather", "/infuse setsupport Alex speed", "Alex /rspark", "Steve /lspark", "tick");
        // Levitation at amplifier 75 lifts Steve, and 20 ticks later Alex, standing nearby, has
        // Slow Falling and his speed window is over.
        assertEquals(75, amplifier("Steve", PotionEffectType.LEVITATION));
        assertTrue(Cooldowns.isEffectActive(player("Alex").getUniqueId(), "speed"));
        run("tick 20");
        assertEquals(0, amplifier("Alex", PotionEffectType.SLOW_FALLING));
        assertFalse(Cooldowns.isEffectActive(player("Alex").getUniqueId(), "speed"));
    }

    @Test
    void frostFrostbitesEveryHit() throws Exception {
        run("spawn ZOMBIE Zed 2 64 0.5", "/infuse setprimary Steve frost", "Steve /lspark");
        // One hit takes Zed from 20 to 16.5 health and sets 100 freeze ticks.
        assertSaid("[console] Steve hit Zed: health 20.0 -> 16.5", run("hit Steve Zed"));
        assertEquals(100, server.entity("Zed").getFreezeTicks());
    }

    @Test
    void thunderStrikesUntrustedLivingThingsInRange() throws Exception {
        // Zed, 5 blocks away, is in range, but Far, 20 blocks away, is not and keeps 20 health.
        run("spawn ZOMBIE Zed 0 64 5", "spawn ZOMBIE Far 20 64 0", "/infuse setprimary Steve thunder", "Steve /lspark", "tick");
        assertEquals(17, player("Alex").getHealth());
        assertEquals(17, ((LivingEntity) server.entity("Zed")).getHealth());
        assertEquals(20, ((LivingEntity) server.entity("Far")).getHealth());
        run("tick 60");
        // After 60 more ticks Alex loses another 3, from 17 to 14, so the strikes repeat.
        assertEquals(14, player("Alex").getHealth());
    }

    @Test
    void regenHealsTheCasterAndTrustedPlayers() throws Exception {
        run("join Bob", "tp Bob 3 64 0.5", "Steve /trust Bob", "/infuse setprimary Steve regen", "Steve /lspark");
        // Amplifier 2 is Regeneration III, given to Steve and to Bob, whom he trusts, while
        // untrusted Alex gets none.
        assertEquals(2, amplifier("Steve", PotionEffectType.REGENERATION));
        assertEquals(2, amplifier("Bob", PotionEffectType.REGENERATION));
        assertEquals(-1, amplifier("Alex", PotionEffectType.REGENERATION));
    }

    @Test
    void enderHurtsUntrustedLivingThingsEveryThirtyTicks() throws Exception {
        run("spawn ZOMBIE Zed 0 64 3", "/infuse setprimary Steve ender", "Steve /lspark", "tick");
        assertEquals(17, player("Alex").getHealth());
        assertEquals(17, ((LivingEntity) server.entity("Zed")).getHealth());
        // After the first hit at tick one (20 to 17), 29 more ticks change nothing and the 30th
        // takes another 3.
        run("tick 29");
        assertEquals(17, player("Alex").getHealth());
        run("tick");
        assertEquals(14, player("Alex").getHealth());
    }

    @Test
    void speedDashesForward() throws Exception {
        run("/infuse setsupport Steve speed", "Steve /rspark");
        // The dash is expected along +z, the direction that a yaw and pitch of 0 give in
        // Location.getDirection, with a 1e-9 tolerance for rounding.
        assertEquals(2.0, player("Steve").getVelocity().getZ(), 1e-9);
    }

    @Test
    void emeraldTriplesExperience() throws Exception {
        run("/infuse setsupport Steve emerald", "Steve /rspark");
        assertEquals(255, amplifier("Steve", PotionEffectType.HERO_OF_THE_VILLAGE));
        // A gain of 10 experience is reported as 45.
        assertSaid("[console] Steve gained 45 experience", run("xp Steve 10"));
    }

    @Test
    void fireSetsTargetsOnFire() throws Exception {
        run("/infuse setsupport Steve fire", "Steve /rspark", "hit Steve Alex");
        // 100 fire ticks is 5 seconds at 20 ticks a second.
        assertEquals(100, player("Alex").getFireTicks());
    }

    @Test
    void oceanHitsInRainGiveMiningFatigue() throws Exception {
        run("/infuse setsupport Steve ocean", "Steve /rspark", "hit Steve Alex");
        // In clear weather the hit gives no Mining Fatigue, and the same hit after weather storm
        // gives level I.
        assertEquals(-1, amplifier("Alex", PotionEffectType.MINING_FATIGUE));
        run("weather storm", "hit Steve Alex");
        assertEquals(0, amplifier("Alex", PotionEffectType.MINING_FATIGUE));
        // It lasts as long as the spark has left: about 30 s, 600 ticks.
        assertTrue(player("Alex").getPotionEffect(PotionEffectType.MINING_FATIGUE).getDuration() > 590);
    }
}
