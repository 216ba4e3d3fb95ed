// Stand-in of the Paper API (not Paper): only the members the plug-in, the console and the tests call.
package org.bukkit;

import java.util.Locale;

/** The materials that the plug-in, its resources and the console name. */
public enum Material {
    AIR, STONE, WATER, LAVA, ICE, PACKED_ICE, BLUE_ICE, FROSTED_ICE, SNOW, SNOW_BLOCK, BREWING_STAND,
    BLACK_STAINED_GLASS_PANE, BLUE_STAINED_GLASS_PANE, CYAN_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE,
    LIME_STAINED_GLASS_PANE, ORANGE_STAINED_GLASS_PANE,
    WOODEN_PICKAXE, STONE_PICKAXE, IRON_PICKAXE, GOLDEN_PICKAXE, DIAMOND_PICKAXE, NETHERITE_PICKAXE,
    POTION, GLASS_BOTTLE, DRAGON_BREATH, ENDER_PEARL, PLAYER_HEAD,
    NETHERITE_INGOT, DIAMOND, DIAMOND_BLOCK, EMERALD_BLOCK, BLAZE_ROD, GOLDEN_APPLE, FERMENTED_SPIDER_EYE,
    FEATHER, LIGHTNING_ROD, GHAST_TEAR, HEART_OF_THE_SEA, MAGMA_CREAM, SUGAR;

    /** "diamond", "minecraft:diamond" and "DIAMOND" all give DIAMOND; an unknown name gives null. */
    public static Material matchMaterial(String name) {
        String key = name.trim().toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_');
        try {
            return valueOf(key);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public int getMaxStackSize() {
        return this == POTION || name().endsWith("_PICKAXE") ? 1 : this == ENDER_PEARL ? 16 : 64;
    }

    /** Blocks a body stands on. */
    public boolean isSolid() {
        return this != AIR && this != WATER && this != LAVA && this != SNOW;
    }
}
