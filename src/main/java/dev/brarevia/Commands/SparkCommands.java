/*
 * Runs the spark commands: a player with command controls enabled triggers
 * OffhandListener.activate, with sneak set only when the command is /lspark.
 */
package dev.brarevia.Commands;

import dev.brarevia.Listeners.OffhandListener;
import dev.brarevia.Managers.ControlsManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SparkCommands implements CommandExecutor {
    private final OffhandListener offhandListener;

    public SparkCommands(OffhandListener offhandListener) {
        this.offhandListener = offhandListener;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {

            // Players without command controls are ignored silently.
            if (!ControlsManager.isCommandControls(player.getUniqueId())) {
                return true;
            }

            // If the command is /lspark, sneak is true. Otherwise, sneak is false.
            boolean sneak = command.getName().equalsIgnoreCase("lspark");
            offhandListener.activate(player, sneak);
            return true;
        }
        // Non-player senders are also ignored; returning true suppresses the usage message.
        return true;
    }
}
