/*
 * Static lookup tables from effect name to a base icon string, an icon used while the effect is
 * active, and a colour. getIcon(player, effect) asks Cooldowns whether the effect is running and
 * picks the active icon. It falls back to the base icon and then to the shared default. getColour
 * falls back to white. ActionBarManager uses the icons and colours for the bar, and
 * EffectParticles uses the colours for dust.
 */
package dev.brarevia.Managers;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.entity.Player;

public class EffectManager {

    private static final Map<String, String> emoji = new HashMap<>();
    private static final Map<String, String> sparkEmoji = new HashMap<>();
    private static final Map<String, TextColor> sparkColour = new HashMap<>();

    static {
        emoji.put("strength","\uE002");
        emoji.put("heart","\uE003");
        emoji.put("haste", "\uE004");
        emoji.put("invis","\uE005");
        emoji.put("feather","\uE006");
        emoji.put("frost","\uE007");
        emoji.put("thunder","\uE008");
        emoji.put("regen","\uE009");
        emoji.put("ender","\uE027");
        emoji.put("ocean","\uE010");
        emoji.put("fire","\uE011");
        emoji.put("emerald","\uE012");
        emoji.put("speed","\uE013");

        sparkEmoji.put("strength","\uE014");
        sparkEmoji.put("heart","\uE015");
        sparkEmoji.put("haste","\uE016");
        sparkEmoji.put("invis","\uE017");
        sparkEmoji.put("feather","\uE018");
        sparkEmoji.put("frost","\uE019");
        sparkEmoji.put("thunder","\uE020");
        sparkEmoji.put("regen","\uE021");
        sparkEmoji.put("ender","\uE026");
        sparkEmoji.put("ocean","\uE022");
        sparkEmoji.put("fire","\uE023" );
        sparkEmoji.put("emerald","\uE024");
        sparkEmoji.put("speed","\uE025");

        // This name has an active icon only, so when not active it shows the default icon, and its
        // colour is white.
        sparkEmoji.put("apophis", "\uE028");

        sparkColour.put("strength", TextColor.fromHexString("#B21920"));
        sparkColour.put("heart", TextColor.fromHexString("#E504B8"));
        sparkColour.put("haste", TextColor.fromHexString("#D98D32"));
        sparkColour.put("invis" , TextColor.fromHexString("#9F4AC1"));
        sparkColour.put("feather", TextColor.fromHexString("#FEFDFE"));
        sparkColour.put("thunder" , TextColor.fromHexString("#25695F"));
        sparkColour.put("regen", TextColor.fromHexString("#F9D3D6"));
        sparkColour.put("ender", TextColor.fromHexString("#961D89"));
        sparkColour.put("frost", TextColor.fromHexString("#8EDFE7"));
        sparkColour.put("ocean", TextColor.fromHexString("#3F73CC"));
        sparkColour.put("fire", TextColor.fromHexString("#D5331E"));
        sparkColour.put("emerald", TextColor.fromHexString("#88E788"));
        sparkColour.put("speed", TextColor.fromHexString("#FFEE8C"));
    }

    /**
     * Unknown names fall back to the default icon string.
     */
    public String getIcon(String effect) {
        return emoji.getOrDefault(effect,"\uE001");
    }

    public String getIcon(Player player, String effect) {
        // An active effect without an active icon of its own still shows its base icon.
        if(Cooldowns.isEffectActive(player.getUniqueId(),effect)) {
            return sparkEmoji.getOrDefault(effect, getIcon(effect));
        }
        return getIcon(effect);
    }

    public static TextColor getColour(String effect) {
        return sparkColour.getOrDefault(effect, NamedTextColor.WHITE);
    }
}
