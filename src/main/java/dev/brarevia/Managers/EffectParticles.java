/*
 * Runs a repeating task that puts coloured dust around each online player for their equipped
 * effects. It makes one burst for the first primary effect found and a smaller one for the first
 * support effect. Equipment checks go through EffectRegisters and colours through EffectManager.
 * The task starts from the constructor only when the config enables it, and stop cancels it.
 */
package dev.brarevia.Managers;

import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class EffectParticles {
    private final JavaPlugin plugin;
    private final EffectRegisters registers;
    private BukkitTask task;

    public EffectParticles(JavaPlugin plugin, EffectRegisters registers) {
        this.plugin = plugin;
        this.registers = registers;
        startTasks();
    }

    private void startTasks() {
        // The default is off. getBoolean returns the default when no config is loaded, so
        // ConfigManager.load must run before construction for particles to appear.
        if(!ConfigManager.getBoolean("effect-particles", false)) return;

        // Starts immediately and repeats every 20 ticks, which is once a second at the normal 20
        // ticks per second.
        task = new BukkitRunnable() {
            @Override
            public void run() {
                for(Player player : Bukkit.getOnlinePlayers()) {
                    spawnPrimary(player);
                    spawnSupport(player);
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    public void stop() {
        // task stays null when particles are disabled, so stop then does nothing.
        if(task != null) {
            task.cancel();
        }
    }
    private void spawnPrimary(Player player) {
        String effect = getPrimaryEffect(player);
        if(effect == null) return;

        // Setting invis-particles to false hides the primary burst for invis; the default of true
        // shows it.
        if(effect.equals("invis")) {
            if(!ConfigManager.getBoolean("invis-particles", true)) {
                return;
            }
        }

        spawnEffect(player, effect, 6, 0.35, 0.5, 0.35);
    }

    private void spawnSupport(Player player) {
        // With invis equipped and invis-particles off, support particles are hidden too, so the
        // player gives off none.
        if(registers.hasInvisEquipped(player)) {
            if(!ConfigManager.getBoolean("invis-particles", true)) {
                return;
            }
        }

        String effect = getSupportEffect(player);
        if(effect == null) return;

        spawnEffect(player, effect, 4, 0.25, 0.35, 0.25);
    }

    private void spawnEffect(Player player, String effect, int count, double ox, double oy, double oz) {
        TextColor color = EffectManager.getColour(effect);
        if(color == null) return;

        // Converts the Adventure colour into a Bukkit RGB colour for the dust options.
        Color bukkitColor = Color.fromRGB(color.red(), color.green(), color.blue());
        // Centred 0.6 blocks above the player's feet. The offsets set the random spread on each
        // axis, and each dust particle has size 1.2.
        Location loc = player.getLocation().add(0, 0.6, 0);

        player.getWorld().spawnParticle(Particle.DUST, loc, count, ox, oy, oz, 0,
                new Particle.DustOptions(bukkitColor, 1.2f));
    }

    /**
     * When several are equipped, the first in this order wins, ender before feather and so on, so
     * only one primary colour shows.
     */
    private String getPrimaryEffect(Player player) {
        if (registers.hasEnderEquipped(player)) return "ender";
        if (registers.hasFeatherEquipped(player)) return "feather";
        if (registers.hasFrostEquipped(player)) return "frost";
        if (registers.hasHasteEquipped(player)) return "haste";
        if (registers.hasHeartEquipped(player)) return "heart";
        if (registers.hasInvisEquipped(player)) return "invis";
        if (registers.hasRegenEquipped(player)) return "regen";
        if (registers.hasStrengthEquipped(player)) return "strength";
        if (registers.hasThunderEquipped(player)) return "thunder";

        return null;
    }

    /**
     * The same first-match rule applies to the four support effects, with emerald checked first.
     */
    private String getSupportEffect(Player player) {
        if (registers.hasEmeraldEquipped(player)) return "emerald";
        if (registers.hasFireEquipped(player)) return "fire";
        if (registers.hasOceanEquipped(player)) return "ocean";
        if (registers.hasSpeedEquipped(player)) return "speed";

        return null;
    }
}
