// Stand-in of the Paper API (not Paper): only the members the plug-in, the console and the tests call.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
