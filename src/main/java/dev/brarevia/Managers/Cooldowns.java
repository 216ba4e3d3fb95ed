package dev.brarevia.Managers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Active windows and cooldowns per player and effect key. Both are stored as the wall-clock
 * millisecond at which they end; config values arrive in seconds.
 */
public class Cooldowns {
    private static final Map<UUID, Map<String, Long>> durations = new HashMap<>();
    private static final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();

    /**
     * The effect is active for that many seconds from now. 0 ends the active window at once and
     * leaves the cooldown alone.
     */
    public static void setDuration(UUID uuid, String effect, long seconds) {
        durations.computeIfAbsent(uuid, k -> new HashMap<>()).put(effect, System.currentTimeMillis() + seconds * 1000L);
    }

    public static void setCooldown(UUID uuid, String effect, long seconds) {
        cooldowns.computeIfAbsent(uuid, k -> new HashMap<>()).put(effect, System.currentTimeMillis() + seconds * 1000L);
    }

    public static boolean isEffectActive(UUID uuid, String effect) {
        return getEffectTimeLeft(uuid, effect) > 0;
    }

    public static boolean isOnCooldown(UUID uuid, String effect) {
        return getCooldownTimeLeft(uuid, effect) > 0;
    }

    // Milliseconds left, 0 when none
    public static long getEffectTimeLeft(UUID uuid, String effect) {
        return timeLeft(durations, uuid, effect);
    }

    public static long getCooldownTimeLeft(UUID uuid, String effect) {
        return timeLeft(cooldowns, uuid, effect);
    }

    // Clears every cooldown of the player; active windows run on.
    public static void removeAllCooldowns(UUID uuid) {
        cooldowns.remove(uuid);
    }

    private static long timeLeft(Map<UUID, Map<String, Long>> ends, UUID uuid, String effect) {
        Long end = ends.getOrDefault(uuid, Map.of()).get(effect);
        return end == null ? 0L : Math.max(0L, end - System.currentTimeMillis());
    }
}
