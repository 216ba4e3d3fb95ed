/*
 * Lets a player view or switch how their abilities are triggered, stored in ControlsManager as
 * "offhand" or "command". With no argument it reports the current mode; with one it sets the mode,
 * ignoring case. The tab completer suggests whichever of the two names match the typed prefix.
 */
package dev.brarevia.Commands;

import dev.brarevia.Managers.ControlsManager;

import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jspecify.annotations.NonNull;

public class ControlsCommand implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(@NonNull CommandSender sender, @NonNull Command command, @NonNull String label, String @NonNull [] args) {
        // Console and other non-player senders get an error; returning true keeps Bukkit from
        // printing its own usage message.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can execute this command.", NamedTextColor.RED));
            return true;
        }

        if (args.length == 0) {
            // Show current mode
            UUID uuid = player.getUniqueId();
            // Any state other than command controls is reported as Offhand.
            String current = ControlsManager.isCommandControls(uuid) ? "Commands" : "Offhand";
            player.sendMessage(Component.text("Current Controls: ", NamedTextColor.GRAY)
                    .append(Component.text(current, NamedTextColor.GOLD)));
            player.sendMessage(Component.text("Usage /controls <offhand|command>", NamedTextColor.GRAY));
            return true;
        }

        // Only the first argument counts; extra ones are ignored.
        switch (args[0].toLowerCase()) {
            case "offhand" -> {
                ControlsManager.controls(player.getUniqueId(), "offhand");
                player.sendMessage(Component.text("Your controls have been set to Offhand.", NamedTextColor.GREEN));
            }
            case "command" -> {
                ControlsManager.controls(player.getUniqueId(), "command");
                player.sendMessage(Component.text("Your controls have been set to Commands.", NamedTextColor.GREEN));
            }
            default -> player.sendMessage(Component.text("Usage: /controls <offhand|command>", NamedTextColor.RED));
        }

        return true;
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] args) {
        // Suggestions are offered only for the first argument; later positions get an empty list.
        if (args.length != 1) return List.of();

        // Matches on the lowercased prefix: "OF" yields offhand, and an empty argument yields
        // both.
        return Stream.of("offhand", "command")
                .filter(option -> option.startsWith(args[0].toLowerCase()))
                .toList();
    }
}
