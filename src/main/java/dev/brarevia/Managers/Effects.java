package dev.brarevia.Managers;

import dev.brarevia.Infuse;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;

public class Effects {
    /* The primary order of this class is...
    1. Load config
    2. Load effects
    3. Create Effects
    4. Check if Effect
    5. Convert Effect if needed
     */

    //**-- loading config and effects --**//
    public static FileConfiguration loreConfig;
    /**
     * Both configs are static and shared. loadEffects must run before any create, isEffect,
     * convertToNew or getBroadcastColor call, since those read effectsConfig directly.
     */
    public static FileConfiguration effectsConfig;

    public static void loadLore(FileConfiguration cfg){
        loreConfig = cfg;
    }
    public static void loadEffects(FileConfiguration cfg){effectsConfig = cfg;}
    //****************************//

    //**-- Create Effects --**//

    //Primary Effects
    public static ItemStack createEnder(){
        return createByKey("ender");
    }
    public static ItemStack createFeather(){
        return createByKey("feather");
    }
    public static ItemStack createFrost(){
        return createByKey("frost");
    }
    public static ItemStack createHaste(){
        return createByKey("haste");
    }
    public static ItemStack createHeart(){
        return createByKey("heart");
    }
    public static ItemStack createInvis(){
        return createByKey("invis");
    }
    public static ItemStack createRegen(){
        return createByKey("regen");
    }
    public static ItemStack createStrength(){
        return createByKey("strength");
    }
    public static ItemStack createThunder(){return createByKey("thunder");}
    //Secondary Effects
    public static ItemStack createEmerald(){
        return createByKey("emerald");
    }
    public static ItemStack createFire(){
        return createByKey("fire");
    }
    public static ItemStack createOcean(){
        return createByKey("ocean");
    }
    public static ItemStack createSpeed(){
        return createByKey("speed");
    }

    // Creates Effects via key (from config name)
    public static ItemStack createByKey(String key){
        // A key with no section under "effects" gives null, and registerRecipes skips such keys.
        ConfigurationSection section = effectsConfig.getConfigurationSection("effects." + key);
        if (section == null){
            return null;
        }

        String displayName = section.getString("display-name", key); //checks for empty slot and if missing uses key name
        int modelData = section.getInt("model-data", 0); //checks for empty slot and if missing uses 0
        List<String> lore = section.getStringList("lore"); //uses lore from config

        Color color = Color.WHITE;
        String colorStr = section.getString("color");
        if (colorStr != null){
            // The color is read as "R,G,B", and each part is trimmed, so "255, 0, 128" gives
            // Color.fromRGB(255, 0, 128). Any other number of parts, or a part that is not a
            // number from 0 to 255, keeps white.
            String [] parts = colorStr.split(",");
            if (parts.length == 3){
                try {
                    color = Color.fromRGB(
                            Integer.parseInt(parts[0].trim()),
                            Integer.parseInt(parts[1].trim()),
                            Integer.parseInt(parts[2].trim())
                    );
                } catch (IllegalArgumentException ignored){
                    //fallback already set, uses white regardless
                }
            }
        }

        //Form item from collected info above
        ItemStack effect = new ItemStack(Material.POTION);
        PotionMeta meta = (PotionMeta) effect.getItemMeta();
        // Custom names and lore render italic by default on the client, so italic is switched off
        // on each line.
        meta.displayName(Infuse.applyHexColors(displayName).decoration(TextDecoration.ITALIC, false));
        List<Component> loreComponents = new ArrayList<>();
        for (String line : lore){
            loreComponents.add(Infuse.applyHexColors(line).decoration(TextDecoration.ITALIC, false));
        }
        meta.lore(loreComponents);
        meta.setColor(color);
        // A missing model-data gives 0 here.
        meta.setCustomModelData(modelData);
        // The dropped item survives fire and lava.
        meta.setFireResistant(true);
        // Hides the extra tooltip lines a potion would normally show.
        meta.addItemFlags(ItemFlag.HIDE_ADDITIONAL_TOOLTIP);

        // getItemMeta hands back a copy, so the edited meta only takes effect once it is set back.
        effect.setItemMeta(meta);
        return effect;
    }

    // Broadcast color of an effect, white if not set
    public static String getBroadcastColor(String key){
        // The caller passes this to TextColor.fromHexString, so the value is expected in "#RRGGBB"
        // form.
        return effectsConfig.getString("effects." + key + ".broadcast-color", "#FFFFFF");
    }
    //**************************//

    //**-- Check if Effect --**//

    //Checks if item is an effect via display name
    public static boolean isEffect(ItemStack item){
        if (item == null || item.getType() != Material.POTION){
            return false;
        }

        if (!item.hasItemMeta()){
            return false;
        }

        PotionMeta meta = (PotionMeta) item.getItemMeta();

        if (meta.displayName() == null){
            return false;
        }

        // Matching compares plain text only, so color and formatting are ignored. The first config
        // key whose name has the same text counts as a match.
        String itemName = PlainTextComponentSerializer.plainText().serialize(meta.displayName());

        // Checks against all effect names ONLY
        for (String key : Objects.requireNonNull(effectsConfig.getConfigurationSection("effects")).getKeys(false)) {
            String displayName = effectsConfig.getString("effects." + key + ".display-name");
            if (displayName != null){
                String expected = PlainTextComponentSerializer.plainText().serialize(Infuse.applyHexColors(displayName));
                if (itemName.equals(expected)){
                    return true;
                }
            }
        }
        return false; //return false if everything fails or no match (non-infuse item)
    }
    //************************//

    //**-- Converting old items to new --**//

    //converting old items to new ones
    public static ItemStack convertToNew(ItemStack item){
        if (item == null || item.getType() != Material.POTION){ //checks for effect
            return item;
        }

        if (!item.hasItemMeta()){ //checks if has meta (probably does have)
            return item;
        }

        PotionMeta meta = (PotionMeta) item.getItemMeta(); //casts meta to potion meta

        if (meta.displayName() == null){ //checks if display name exists
            return item;
        }

        String itemName = PlainTextComponentSerializer.plainText().serialize(meta.displayName());

        // Checks against effects section (ie ender, feather, etc etc) and applies the same thing from above regarding isEffect
        for (String key : effectsConfig.getConfigurationSection("effects").getKeys(false)) {
            String displayName = effectsConfig.getString("effects." + key + ".display-name");
            if (displayName != null) { //changes model data if it is incorrect/old/previous versions
                String expected = PlainTextComponentSerializer.plainText().serialize(Infuse.applyHexColors(displayName));

                if (itemName.equals(expected)) {
                    // getInt with no default gives 0 when model-data is absent.
                    int correctCmd = effectsConfig.getInt("effects." + key + ".model-data");
                    if (meta.getCustomModelData() != correctCmd) {
                        meta.setCustomModelData(correctCmd);
                        // Only the model data is updated. Name, lore and color are left as they
                        // are, and the meta is written back because getItemMeta returned a copy.
                        item.setItemMeta(meta);
                    }
                    // The same stack is returned after being changed in place, not a new one.
                    return item;
                }
            }
        }
        return item;
    }
    //********************************//
}
