// Stand-in of the Paper API (not Paper): only the members the plug-in, the console and the tests call.
package org.bukkit;

/** Sounds are a speaker's work: the stand-in server plays none. */
public enum Sound {
    BLOCK_BEACON_POWER_SELECT, BLOCK_BREWING_STAND_BREW, BLOCK_LEVER_CLICK, BLOCK_RESPAWN_ANCHOR_SET_SPAWN,
    ENTITY_GENERIC_EAT, ENTITY_PLAYER_HURT_FREEZE, ITEM_MACE_SMASH_GROUND
}
