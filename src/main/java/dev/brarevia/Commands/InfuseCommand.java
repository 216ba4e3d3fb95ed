/*
 * Runs the /infuse admin command. It dispatches on the first argument to actions that look up an
 * online player by name and then read or change that player's primary and support slots through
 * the shared InfuseManager, clear their cooldowns, give them an effect item, or reload
 * configuration. The constructor registers the same object as executor, tab completer and event
 * listener, so it must be built only after the "infuse" command is declared; otherwise
 * requireNonNull throws. A 36-slot chest shows the effect items on a bed of black glass panes, and
 * the click listener finds it by its title alone. Tab completion offers the same subcommand and
 * effect names that onCommand accepts.
 */
package dev.brarevia.Commands;

import dev.brarevia.Infuse;
import dev.brarevia.Managers.ConfigManager;
import dev.brarevia.Managers.Cooldowns;
import dev.brarevia.Managers.Effects;
import dev.brarevia.Managers.InfuseManager;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jspecify.annotations.NonNull;

public class InfuseCommand implements CommandExecutor, TabCompleter, Listener {

    private final Infuse plugin;
    private final InfuseManager infuseManager;

    /**
     * Keys accepted by setprimary. The argument is lowercased before contains is checked, so
     * "Strength" matches "strength", and any key not listed is refused before InfuseManager is
     * called.
     */
    private static final List<String> PRIMARY = Arrays.asList(
            "strength", "heart", "haste", "invis", "feather", "frost", "thunder", "regen", "ender"
    );
    /**
     * Keys accepted by setsupport, checked the same way as PRIMARY, so a primary key such as
     * "heart" is refused here.
     */
    private static final List<String> SUPPORT = Arrays.asList(
            "ocean", "fire", "emerald", "speed"
    );
    /**
     * Title of the GUI inventory, and also the only test onInventoryClick uses to recognise it:
     * clicks in any view whose title equals this component are handled as the GUI.
     */
    private static final Component infuseGUI = Component.text("§l§dInfuses");

    /**
     * Stores the plugin and manager, then wires this instance into Bukkit as listener, executor
     * and tab completer in one step.
     */
    public InfuseCommand(Infuse plugin, InfuseManager infuseManager) {
        this.plugin = plugin;
        this.infuseManager = infuseManager;
        Bukkit.getPluginManager().registerEvents(this, plugin);
        Objects.requireNonNull(plugin.getCommand("infuse")).setExecutor(this);
        Objects.requireNonNull(plugin.getCommand("infuse")).setTabCompleter(this);
    }

    @Override
    public boolean onCommand(@NonNull CommandSender sender, @NonNull Command cmd, @NonNull String label, String[] args) {
        // A bare /infuse shows help. Returning true stops Bukkit from printing the usage text from
        // the plugin descriptor.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lowercasing makes subcommands case-insensitive, so "GUI" and "gui" both open the GUI.
        // Unknown words fall through to the default help branch.
        switch (args[0].toLowerCase()) {
            case "gui" -> {
                // Only a Player can have an inventory opened, so the console gets an error
                // instead.
                if (sender instanceof Player p) {
                    openGUI(p);
                    return true;
                }
                sender.sendMessage(Component.text("Only players can use this.", NamedTextColor.RED));
                return true;
            }

            case "cooldown" -> {
                // The length is checked before args[1] is read, because indexing a missing
                // argument would throw.
                if (args.length < 2) {
                    sender.sendMessage(Component.text("Usage: /infuse cooldown <player>", NamedTextColor.RED));
                    return true;
                }
                // getPlayer returns null for anyone not online, so every player-targeted
                // subcommand acts only on online players.
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    sender.sendMessage(Component.text("Player not found.", NamedTextColor.RED));
                    return true;
                }

                Cooldowns.removeAllCooldowns(target.getUniqueId());
                sender.sendMessage(Component.text("Cooldowns cleared for " + target.getName(), NamedTextColor.GREEN));
                return true;
            }

            case "setprimary" -> {
                if (args.length < 3) {
                    sender.sendMessage(Component.text("Usage: /infuse setprimary <player> <effect>", NamedTextColor.RED));
                    return true;
                }
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    sender.sendMessage(Component.text("Player not found.", NamedTextColor.RED));
                    return true;
                }
                // The stored key is always the lowercase form that appears in PRIMARY, whatever
                // case was typed.
                String effect = args[2].toLowerCase();
                if (PRIMARY.contains(effect)) {
                    infuseManager.setInfuse(target.getUniqueId(), effect);
                    sender.sendMessage(Component.text("Set Primary to " + effect + " for " + target.getName(), NamedTextColor.GREEN));
                } else {
                    sender.sendMessage(Component.text("Unknown effect.", NamedTextColor.RED));
                }
                return true;
            }

            case "setsupport" -> {
                if (args.length < 3) {
                    sender.sendMessage(Component.text("Usage: /infuse setsupport <player> <effect>", NamedTextColor.RED));
                    return true;
                }
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    sender.sendMessage(Component.text("Player not found.", NamedTextColor.RED));
                    return true;
                }
                String effect = args[2].toLowerCase();
                if (SUPPORT.contains(effect)) {
                    infuseManager.setSecondInfuse(target.getUniqueId(), effect);
                    sender.sendMessage(Component.text("Set Support to " + effect + " for " + target.getName(), NamedTextColor.GREEN));
                } else {
                    sender.sendMessage(Component.text("Unknown effect.", NamedTextColor.RED));
                }
                return true;
            }

            case "cleareffect" -> {
                if (args.length < 2) {
                    sender.sendMessage(Component.text("Usage: /infuse cleareffect <player>", NamedTextColor.RED));
                    return true;
                }
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    sender.sendMessage(Component.text("Player not found.", NamedTextColor.RED));
                    return true;
                }

                // Both the primary and the support slot are cleared; there is no way here to clear
                // just one.
                infuseManager.removeInfuse(target.getUniqueId());
                infuseManager.removeSecondInfuse(target.getUniqueId());
                sender.sendMessage(Component.text("Cleared effects for " + target.getName(), NamedTextColor.GREEN));
                return true;
            }

            case "reload" -> {
                // The config is re-read from disk before ConfigManager.load reads
                // plugin.getConfig(). Swapping these two calls would load the old values. The
                // plugin's own refresh methods then run after the new values are in place.
                plugin.reloadConfig();
                ConfigManager.load(plugin.getConfig());
                plugin.lore();
                plugin.reloadParticles();
                plugin.recipes();
                plugin.config();
                sender.sendMessage(Component.text("Infuse reloaded!", NamedTextColor.GREEN));
                return true;
            }

            case "giveeffect" -> {
                if (args.length < 3) {
                    sender.sendMessage(Component.text("Usage: /infuse giveeffect <player> <effect>", NamedTextColor.RED));
                    return true;
                }
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    sender.sendMessage(Component.text("Player not found.", NamedTextColor.RED));
                    return true;
                }
                // firstEmpty returns -1 when no slot is free. The check runs before the effect
                // name is validated, so "/infuse giveeffect Alex bogus" against a full inventory
                // reports "inventory is full" rather than "Unknown effect".
                if (target.getInventory().firstEmpty() == -1) {
                    sender.sendMessage(Component.text(target.getName() + "'s inventory is full!", NamedTextColor.RED));
                    return true;
                }
                String effect = args[2].toLowerCase();

                // createByKey yields null for a key it does not know, which is how an invalid
                // effect name is detected. This accepts names from both groups, as the giveeffect
                // tab list suggests.
                ItemStack effectItem = Effects.createByKey(effect);
                if (effectItem == null) {
                    sender.sendMessage(Component.text("Unknown effect: " + effect, NamedTextColor.RED));
                    return true;
                }

                target.getInventory().addItem(effectItem);
                sender.sendMessage(Component.text("Gave " + effect + " to " + target.getName(), NamedTextColor.GREEN));
                target.sendMessage(Component.text("You have been given " + effect + " effect!", NamedTextColor.AQUA));
                return true;
            }

           case "showeffect" -> {
               if (args.length < 3) {
                   sender.sendMessage(Component.text("Usage: /infuse showeffect <player> <primary|support|both>", NamedTextColor.RED));
                   return true;
               }
               Player target = Bukkit.getPlayer(args[1]);
               if (target == null) {
                   sender.sendMessage(Component.text("Player not found.", NamedTextColor.RED));
                   return true;
               }
               // Both slots are fetched up front even when only one is shown. A null value means
               // the player has nothing in that slot.
               String slot = args[2].toLowerCase();
               String primary = infuseManager.getInfuse(target.getUniqueId());
               String support = infuseManager.getSecondInfuse(target.getUniqueId());
               // "both" passes this test and the support test below, so "/infuse showeffect Alex
               // both" sends two lines, primary first.
               if (slot.equals("primary") || slot.equals("both")) {
                   if (primary == null) sender.sendMessage(Component.text(target.getName() + " has no Primary effect.", NamedTextColor.GRAY));
                   else sender.sendMessage(Component.text(target.getName() + " has Primary: " + primary, NamedTextColor.GREEN));
               }
               if (slot.equals("support") || slot.equals("both")) {
                   if (support == null) sender.sendMessage(Component.text(target.getName() + " has no Support effect.", NamedTextColor.GRAY));
                   else sender.sendMessage(Component.text(target.getName() + " has Support: " + support, NamedTextColor.GOLD));
               }
               // Reached after the two display checks, so an unknown slot word produces only this
               // message and no slot line.
               if (!slot.equals("primary") && !slot.equals("support") && !slot.equals("both")) {
                   sender.sendMessage(Component.text("Invalid slot. Use primary, support, or both.", NamedTextColor.RED));
               }
               return true;
           }

            default -> {
                sendHelp(sender);
                return true;
            }
        }
    }

    /**
     * Players get one hoverable, clickable line per subcommand. Senders that cannot use chat
     * components well, such as the console, get a single plain list instead.
     */
    private void sendHelp(CommandSender sender) {
        if (sender instanceof Player p) {
            p.sendMessage(Component.text("Commands:", NamedTextColor.DARK_PURPLE));
            // Each row holds the label, the hover description and the usage string, read below as
            // cmd[0], cmd[1] and cmd[2].
            String[][] commands = {
                    {"Gui", "Open GUI", "/infuse gui"},
                    {"Giveeffect", "Give effect item", "/infuse giveeffect <player> <effect>"},
                    {"Showeffect", "Show effects", "/infuse showeffect <player> <primary|support|both>"},
                    {"Cooldown", "Clear cooldowns", "/infuse cooldown <player>"},
                    {"Setprimary", "Set primary", "/infuse setprimary <player> <effect>"},
                    {"Setsupport", "Set support", "/infuse setsupport <player> <effect>"},
                    {"Cleareffect", "Clear effects", "/infuse cleareffect <player>"},
                    {"Reload", "Reload plugin", "/infuse reload"}
            };
            for (String[] cmd : commands) {
                // Hovering shows the description and usage. Clicking places the usage text in the
                // chat box without running it, so the player still fills in <player> and <effect>.
                var msg = Component.text("» " + cmd[0], NamedTextColor.GRAY)
                        .hoverEvent(HoverEvent.showText(Component.text(cmd[1] + "\nUsage: " + cmd[2], NamedTextColor.YELLOW)))
                        .clickEvent(ClickEvent.suggestCommand(cmd[2]));
                p.sendMessage(msg);
            }
        } else {
            sender.sendMessage(Component.text("Commands:", NamedTextColor.DARK_PURPLE));
            sender.sendMessage(Component.text("/infuse gui, giveeffect, showeffect, cooldown, setprimary, setsupport, cleareffect, reload"));
        }
    }

    /**
     * Builds a fresh GUI on each call, so changes made to one opened copy do not carry over to the
     * next.
     */
    private void openGUI(Player p) {
        // A null holder gives an inventory not tied to any block or entity. 36 slots is four rows
        // of nine.
        Inventory inv = Bukkit.createInventory(null, 36, infuseGUI);
        ItemStack filler = createItem();
        // Every slot gets a pane first, so any slot not overwritten below stays filler and is
        // click-protected.
        for (int i = 0; i < 36; i++) inv.setItem(i, filler);

        // Effect items overwrite chosen filler slots. Slots 15, 16, 24 and 25 hold the support
        // effects; the rest hold primary effects.
        inv.setItem(10, Effects.createStrength());
        inv.setItem(11, Effects.createHeart());
        inv.setItem(12, Effects.createHaste());
        inv.setItem(14, Effects.createInvis());
        inv.setItem(19, Effects.createFeather());
        inv.setItem(20, Effects.createFrost());
        inv.setItem(21, Effects.createThunder());
        inv.setItem(23, Effects.createRegen());
        inv.setItem(31, Effects.createEnder());
        inv.setItem(15, Effects.createOcean());
        inv.setItem(16, Effects.createFire());
        inv.setItem(25, Effects.createEmerald());
        inv.setItem(24, Effects.createSpeed());

        p.openInventory(inv);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        if (e.getWhoClicked() instanceof Player) {
            // The view title is compared to the shared component, so only the GUI built by openGUI
            // (or one with an identical title) is affected.
            if (e.getView().title().equals(infuseGUI)) {
                // Only clicks on the glass-pane filler are cancelled. Clicks on the effect items
                // or an empty cursor target proceed normally.
                if (e.getCurrentItem() != null && e.getCurrentItem().getType() == Material.BLACK_STAINED_GLASS_PANE) {
                    e.setCancelled(true);
                }
            }
        }
    }

    /**
     * Builds the filler pane with a display name of a single space, so hovering over it shows no
     * visible name.
     */
    private ItemStack createItem() {
        ItemStack item = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text(" "));
        item.setItemMeta(meta);
        return item;
    }

    @Override
    public List<String> onTabComplete(@NonNull CommandSender sender, @NonNull Command cmd, @NonNull String label, String[] args) {
        // The first argument completes to every subcommand name, in this fixed order.
        if (args.length == 1) {
            return Arrays.asList("gui", "cooldown", "setprimary", "setsupport", "cleareffect", "reload", "giveeffect", "showeffect");
        }

        // The second argument of every player-targeted subcommand is an online player's name. gui
        // and reload take no further arguments.
        if (args.length == 2 && (args[0].equalsIgnoreCase("cooldown") ||
                args[0].equalsIgnoreCase("setprimary") ||
                args[0].equalsIgnoreCase("setsupport") ||
                args[0].equalsIgnoreCase("giveeffect") ||
                args[0].equalsIgnoreCase("showeffect") ||
                args[0].equalsIgnoreCase("cleareffect"))) {
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
        }

        if (args.length == 3 && args[0].equalsIgnoreCase("giveeffect")) {
            // giveeffect accepts keys from both groups, so its list is the primary keys followed
            // by the support keys.
            return Arrays.asList("ender", "feather", "frost", "haste", "heart", "invis", "regen", "strength", "thunder", "emerald", "fire", "ocean", "speed");
        }

        if (args.length == 3 && args[0].equalsIgnoreCase("setprimary")) {
            return Arrays.asList("ender", "feather", "frost", "haste", "heart", "invis", "regen", "strength", "thunder");
        }

        if (args.length == 3 && args[0].equalsIgnoreCase("setsupport")) {
            return Arrays.asList("emerald", "fire", "ocean", "speed");
        }

        if (args.length == 3 && args[0].equalsIgnoreCase("showeffect")) {
            return Arrays.asList("primary", "support", "both");
        }

        // An empty list, rather than null, suppresses Bukkit's default completion of player names
        // for every other position.
        return List.of();
    }
}
