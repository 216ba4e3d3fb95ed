/*
 * Gives haste-ability holders a constant Haste effect and raises the Fortune of a held pickaxe. On
 * spark use it records the "haste" duration and cooldown and grants a very high Haste level for
 * that duration.
 */
package dev.brarevia.Abilities.Primaries;

import dev.brarevia.Managers.ConfigManager;
import dev.brarevia.Managers.Cooldowns;
import dev.brarevia.Managers.EffectRegisters;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Haste implements Listener {
    private final EffectRegisters effectRegisters;
    public Haste(EffectRegisters effectRegisters) {
        this.effectRegisters = effectRegisters;
    }

    public void HastePassives(Player player) {
        // Haste II for 20 ticks. Unlike activateSpark, this method checks no equipped state, so
        // every call applies it, even when the held item is not a pickaxe.
        player.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, 20, 1, false, false));

        ItemStack mainHand = player.getInventory().getItemInMainHand();

        if (!isPickaxe(mainHand)) return;

        // This changes the held item itself. Fortune is raised to 4, one above the normal cap of
        // 3, hence addUnsafeEnchantment. It applies only to a pickaxe without Silk Touch.
        if (mainHand.getEnchantmentLevel(Enchantment.FORTUNE) < 4 && mainHand.getEnchantmentLevel(Enchantment.SILK_TOUCH) < 1){
            mainHand.addUnsafeEnchantment(Enchantment.FORTUNE, 4);
        }
    }

    private boolean isPickaxe(ItemStack item) {
        // A null stack is not a pickaxe, and any other stack must be one of the six listed pickaxe
        // materials.
        if (item == null) return false;
        Material type = item.getType();
        return type == Material.WOODEN_PICKAXE ||
                type == Material.STONE_PICKAXE ||
                type == Material.IRON_PICKAXE ||
                type == Material.GOLDEN_PICKAXE ||
                type == Material.DIAMOND_PICKAXE ||
                type == Material.NETHERITE_PICKAXE;
    }

    public void activateSpark(Player player) {
        if (!effectRegisters.hasHasteEquipped(player)) return;

        Cooldowns.setDuration(player.getUniqueId(), "haste", ConfigManager.getDuration("haste"));
        Cooldowns.setCooldown(player.getUniqueId(),"haste", ConfigManager.getCooldown("haste"));
        player.playSound(player.getLocation(), Sound.BLOCK_BEACON_POWER_SELECT, 5.0f, 1.0f);
        // The configured duration is multiplied by 20 to get ticks, so a duration of 10 gives a
        // 200-tick effect. The final false hides the effect's icon, and the two before it turn off
        // ambient styling and particles.
        player.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, (int)(ConfigManager.getDuration("haste") * 20L), 255, false, false, false));
    }
}
