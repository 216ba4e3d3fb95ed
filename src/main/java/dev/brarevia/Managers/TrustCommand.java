/*
 * Serves the trust commands for players. The constructor registers one instance as the executor of
 * both commands, and onCommand picks adding or removing from the label, finds the named player and
 * hands sender and target to the TrustManager, then replies in chat. Every branch returns true, so
 * the server never adds its own usage text to the replies.
 */
package dev.brarevia.Managers;

import dev.brarevia.Infuse;

import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jspecify.annotations.NonNull;

/**
 * Serves /trust and /untrust, told apart by label, and binds itself to both when constructed.
 */
public class TrustCommand implements CommandExecutor {

    private final TrustManager trustManager;

    public TrustCommand(Infuse plugin, TrustManager trustManager) {
        this.trustManager = trustManager;
        // requireNonNull throws during construction if either command is not declared for the
        // plugin, so a missing declaration fails at start-up instead of leaving that command
        // unbound.
        Objects.requireNonNull(plugin.getCommand("trust")).setExecutor(this);
        Objects.requireNonNull(plugin.getCommand("untrust")).setExecutor(this);
    }

    @Override
    public boolean onCommand(@NonNull CommandSender sender, @NonNull Command command, @NonNull String label, String[] args) {
        // Trust is recorded for the sending player, so the console and other non-player senders
        // are turned away before any argument is read.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can use this command.", NamedTextColor.RED));
            return true;
        }

        // "untrust" holds "trust", so it is checked first.
        boolean untrust = label.toLowerCase().contains("untrust");
        if (args.length < 1) {
            player.sendMessage(Component.text("Usage: /" + (untrust ? "untrust" : "trust") + " <player>", NamedTextColor.RED));
            return true;
        }
        // Bukkit.getPlayer only matches online players, so an offline or unknown name takes the
        // "Player not found." branch.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            player.sendMessage(Component.text("Player not found.", NamedTextColor.RED));
            return true;
        }

        // The sender is passed first and the named player second, to both removeTrust and
        // addTrust.
        if (untrust) {
            trustManager.removeTrust(player, target);
            player.sendMessage(Component.text("You no longer trust " + target.getName() + ".", NamedTextColor.GREEN));
        } else {
            trustManager.addTrust(player, target);
            player.sendMessage(Component.text("You now trust " + target.getName() + ".", NamedTextColor.GREEN));
        }
        return true;
    }
}
