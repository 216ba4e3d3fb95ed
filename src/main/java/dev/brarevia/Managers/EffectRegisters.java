/*
 * Answers whether a player has one named effect in one slot, by reading that player's stored
 * string from InfuseManager on every call and comparing it with a fixed lowercase key. The nine
 * checkers under the primary heading read the Primary entry through getInfuse, and the four under
 * the secondary heading read the Support entry through getSecondInfuse. Nothing is cached, so a
 * change made through InfuseManager's setters is seen on the next check. A player with nothing
 * stored in the slot gets false from every checker of that slot.
 */
package dev.brarevia.Managers;

import dev.brarevia.Infuse;

import org.bukkit.entity.Player;

// Checks which effect a player currently has equipped in their primary or support slot.

public class EffectRegisters {
    private final Infuse plugin;
    /**
     * The shared store that every checker reads; it is passed in so that all checkers see the same
     * data as the rest of the plugin.
     */
    private final InfuseManager infuse;

    public EffectRegisters(Infuse plugin, InfuseManager infuse) {
        this.plugin = plugin;
        this.infuse = infuse;
    }

    // PRIMARY CHECKERS

    public boolean hasEnderEquipped(Player player) {
        String effectname = "ender";
        String currenteffect = infuse.getInfuse(player.getUniqueId());
        // getInfuse returns null when no Primary entry exists, and the null test comes first so
        // that equals is never called on null. The compare is case-sensitive, so a stored "Ender"
        // does not match "ender".
        return currenteffect != null && currenteffect.equals(effectname);
    }

    public boolean hasFeatherEquipped(Player player) {
        String effectname = "feather";
        String currenteffect = infuse.getInfuse(player.getUniqueId());
        return currenteffect != null && currenteffect.equals(effectname);
    }

    public boolean hasFrostEquipped(Player player) {
        String effectname = "frost";
        String currenteffect = infuse.getInfuse(player.getUniqueId());
        return currenteffect != null && currenteffect.equals(effectname);
    }

    public boolean hasHasteEquipped(Player player) {
        String effectname = "haste";
        String currenteffect = infuse.getInfuse(player.getUniqueId());
        return currenteffect != null && currenteffect.equals(effectname);
    }

    public boolean hasHeartEquipped(Player player) {
        String effectname = "heart";
        String currenteffect = infuse.getInfuse(player.getUniqueId());
        return currenteffect != null && currenteffect.equals(effectname);
    }

    public boolean hasInvisEquipped(Player player) {
        String effectname = "invis";
        String currenteffect = infuse.getInfuse(player.getUniqueId());
        return currenteffect != null && currenteffect.equals(effectname);
    }

    public boolean hasRegenEquipped(Player player) {
        String effectname = "regen";
        String currenteffect = infuse.getInfuse(player.getUniqueId());
        return currenteffect != null && currenteffect.equals(effectname);
    }

    public boolean hasStrengthEquipped(Player player) {
        String effectname = "strength";
        String currenteffect = infuse.getInfuse(player.getUniqueId());
        return currenteffect != null && currenteffect.equals(effectname);
    }
    public boolean hasThunderEquipped(Player player) {
        String effectname = "thunder";
        String currenteffect = infuse.getInfuse(player.getUniqueId());
        return currenteffect != null && currenteffect.equals(effectname);
    }

    // SECONDARY CHECKERS

    public boolean hasEmeraldEquipped(Player player) {
        String effectname = "emerald";
        // Reads the Support entry instead of Primary, so "emerald" stored as a primary effect does
        // not count here.
        String currenteffect = infuse.getSecondInfuse(player.getUniqueId());
        return currenteffect != null && currenteffect.equals(effectname);
    }

    public boolean hasFireEquipped(Player player) {
        String effectname = "fire";
        String currenteffect = infuse.getSecondInfuse(player.getUniqueId());
        return currenteffect != null && currenteffect.equals(effectname);
    }

    public boolean hasOceanEquipped(Player player) {
        String effectname = "ocean";
        String currenteffect = infuse.getSecondInfuse(player.getUniqueId());
        return currenteffect != null && currenteffect.equals(effectname);
    }

    public boolean hasSpeedEquipped(Player player) {
        String effectname = "speed";
        String currenteffect = infuse.getSecondInfuse(player.getUniqueId());
        return currenteffect != null && currenteffect.equals(effectname);
    }

}
