// Stand-in server console (not Paper): creates the stand-in server in a folder, loads the plug-in
// from its plugin.yml, then reads one action a line from standard input until "stop" or the end of
// input. It only drives the server and the plug-in; it decides no outcome of its own.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.CrafterCraftEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import net.kyori.adventure.text.Component;

public class Console {
    private final StandInServer server;

    public Console(StandInServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        System.setErr(System.out);
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "run"), System.out::println);
        server.load();
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                console.run(line.stripLeading());
            } catch (RuntimeException e) {
                server.print("console", "cannot: " + e);
            }
        }
        server.stop();
    }

    private void say(String text) {
        server.print("console", text);
    }

    private PlayerImpl player(String name) {
        PlayerImpl player = (PlayerImpl) server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException("no player " + name);
        return player;
    }

    private LivingImpl living(String name) {
        if (!(server.entity(name) instanceof LivingImpl living)) throw new IllegalArgumentException("nothing living named " + name);
        return living;
    }

    private static ItemStack stack(String material, int count) {
        if (material.equals("-")) return null;
        Material type = Material.matchMaterial(material);
        if (type == null) throw new IllegalArgumentException("no material " + material);
        return new ItemStack(type, count);
    }

    private void report(boolean cancelled, String what) {
        if (cancelled) say(what + " was cancelled");
    }

    /** Runs one action line. */
    public void run(String line) throws Exception {
        String[] w = line.split("\\s+");
        if (line.startsWith("/")) {
            server.dispatch(server.getConsole(), line);
            return;
        }
        switch (w[0]) {
            case "join" -> server.join(w[1]);
            case "quit" -> server.quit(player(w[1]));
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) server.tick();
            }
            case "weather" -> {
                for (String world : new String[] {"world", "world_nether", "world_the_end"}) {
                    server.getWorld(world).setStorm(w[1].equals("storm"));
                }
            }
            case "particles" -> {
                Map<String, Integer> counts = server.takeParticles();
                say("particles " + (counts.isEmpty() ? "none" : counts));
            }
            case "block" -> world(w, 5).getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]))
                    .setType(Material.valueOf(w[4].toUpperCase()));
            case "spawn" -> ((WorldImpl) server.getWorld("world")).spawn(EntityType.valueOf(w[1].toUpperCase()), w[2],
                    new Location(server.getWorld("world"), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5])));
            case "hit" -> {
                LivingImpl attacker = living(w[1]), target = living(w[2]);
                // With no damage given, the attacker's attack-damage attribute value is the whole
                // damage, with no critical hit or attack cooldown scaling as the game applies.
                double damage = w.length > 3 ? Double.parseDouble(w[3])
                        : attacker.getAttribute(org.bukkit.attribute.Attribute.ATTACK_DAMAGE).getValue();
                double before = target.getHealth();
                report(!target.hurt(new org.bukkit.event.entity.EntityDamageByEntityEvent(attacker, target, EntityDamageEvent.DamageCause.ENTITY_ATTACK, damage)), "hit");
                say(String.format("%s hit %s: health %.1f -> %.1f", attacker.getName(), target.getName(), before, target.getHealth()));
            }
            case "crafter" -> {
                ItemStack result = server.craft(grid(w, 1));
                if (result == null) {
                    say("crafter: no recipe");
                } else {
                    CrafterCraftEvent event = new CrafterCraftEvent(result);
                    report(server.cancelled(event), "crafter");
                    if (!event.isCancelled()) say("crafter made " + Inv.describe(event.getResult()));
                }
            }
            default -> {
                if (w.length > 1) {
                    playerAction(w, line);
                } else {
                    say("unknown action: " + line);
                }
            }
        }
    }

    private World world(String[] w, int index) {
        return server.getWorld(w.length > index ? w[index] : "world");
    }

    private ItemStack[] grid(String[] w, int from) {
        ItemStack[] grid = new ItemStack[9];
        for (int i = 0; i < 9; i++) grid[i] = stack(w[from + i], 1);
        return grid;
    }

    private void playerAction(String[] w, String line) {
        if (w[1].startsWith("/")) {
            player(w[0]).performCommand(line.substring(line.indexOf('/') + 1));
            return;
        }
        if (w[0].equals("show")) {
            Entity entity = server.entity(w[1]);
            if (entity == null) throw new IllegalArgumentException("nothing named " + w[1]);
            ((EntityImpl) entity).describe().forEach(this::say);
            return;
        }
        PlayerImpl p = player(w[1].equals("tab") ? w[0] : w[1]);
        if (w[1].equals("tab")) w[0] = "tab";
        PlayerInventory inv = p.getInventory();
        switch (w[0]) {
            case "sneak" -> p.setSneaking(w[2].equals("on"));
            case "select" -> inv.setHeldItemSlot(Integer.parseInt(w[2]));
            case "give" -> inv.addItem(stack(w[2], w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "tp" -> p.teleport(new Location(world(w, 5), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
            case "close" -> p.closeInventory();
            case "swap" -> {
                // The hands are read from the inventory after the event, not from the event, which
                // in the game lets handlers replace the swapped items.
                boolean cancelled = server.cancelled(new PlayerSwapHandItemsEvent(p));
                report(cancelled, "swap");
                if (!cancelled) {
                    ItemStack main = inv.getItemInMainHand().clone();
                    inv.setItemInMainHand(inv.getItemInOffHand().clone());
                    inv.setItemInOffHand(main);
                }
            }
            case "drink" -> {
                boolean off = w.length > 2 && w[2].equals("off");
                ItemStack held = off ? inv.getItemInOffHand() : inv.getItemInMainHand();
                if (held.getType() != Material.POTION) throw new IllegalArgumentException("no potion in hand");
                boolean cancelled = server.cancelled(new PlayerItemConsumeEvent(p, held, off ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND));
                report(cancelled, "drink");
                if (!cancelled) {
                    // The game leaves a glass bottle where the potion was.
                    if (off) inv.setItemInOffHand(new ItemStack(Material.GLASS_BOTTLE));
                    else inv.setItemInMainHand(new ItemStack(Material.GLASS_BOTTLE));
                }
            }
            case "use" -> {
                org.bukkit.block.Block block = null;
                if (w.length > 2) {
                    // The block is placed one block toward +x of the player's feet and used there,
                    // not at a block the player looks at as in the game.
                    Location at = p.getLocation().add(1, 0, 0);
                    block = at.getBlock();
                    block.setType(Material.valueOf(w[2].toUpperCase()));
                }
                ItemStack held = inv.getItemInMainHand();
                report(server.cancelled(new PlayerInteractEvent(p, block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK,
                        held.getType() == Material.AIR ? null : held, block)), "use");
            }
            case "fall" -> {
                double before = p.getHealth();
                report(!p.hurt(new EntityDamageEvent(p, EntityDamageEvent.DamageCause.FALL, Double.parseDouble(w[2]))), "fall");
                say(String.format("%s fell: health %.1f -> %.1f", p.getName(), before, p.getHealth()));
            }
            case "xp" -> {
                PlayerExpChangeEvent event = new PlayerExpChangeEvent(p, Integer.parseInt(w[2]));
                server.callEvent(event);
                p.giveExp(event.getAmount());
                say(p.getName() + " gained " + event.getAmount() + " experience");
            }
            case "click" -> {
                Inv.View view = (Inv.View) p.getOpenInventory();
                if (view == null) throw new IllegalArgumentException("no open inventory");
                int slot = Integer.parseInt(w[2]);
                boolean left = !(w.length > 3 && w[3].equals("right"));
                boolean cancelled = server.cancelled(new InventoryClickEvent(view, slot, left ? ClickType.LEFT : ClickType.RIGHT));
                report(cancelled, "click");
                ItemStack item = view.getItem(slot);
                // Only a left click on a filled top slot moves the item, straight into the
                // player's inventory; right clicks and bottom slots change nothing beyond the
                // event, with no cursor as in the game.
                if (!cancelled && left && slot < view.getTopInventory().getSize() && item != null) {
                    inv.addItem(item);
                    view.getTopInventory().setItem(slot, null);
                }
            }
            case "put" -> {
                Inv.View view = (Inv.View) p.getOpenInventory();
                if (view == null) throw new IllegalArgumentException("no open inventory");
                view.getTopInventory().setItem(Integer.parseInt(w[2]), stack(w[3], w.length > 4 ? Integer.parseInt(w[4]) : 1));
            }
            case "craft" -> {
                Inv table = new Inv(9, Component.text("Crafting"));
                ItemStack[] grid = grid(w, 2);
                for (int i = 0; i < 9; i++) table.setItem(i, grid[i]);
                table.setResult(server.craft(grid));
                server.callEvent(new PrepareItemCraftEvent(new Inv.View(table, p)));
                say("crafting table result: " + Inv.describe(table.getResult()));
            }
            case "anvil" -> {
                Inv anvil = new Inv(3, Component.text("Repairing"));
                // Only the first anvil slot is filled, and the result starts as a copy of the held
                // item before handlers change it.
                anvil.setItem(0, inv.getItemInMainHand());
                PrepareAnvilEvent event = new PrepareAnvilEvent(new Inv.View(anvil, p), inv.getItemInMainHand().clone());
                server.callEvent(event);
                say("anvil result: " + Inv.describe(event.getResult()));
            }
            case "pickup" -> {
                // Items are picked up only when this action runs, from a box reaching 2 blocks
                // each way, not every tick as in the game.
                for (Entity e : p.getNearbyEntities(2, 2, 2)) {
                    if (!(e instanceof Item item)) continue;
                    boolean cancelled = server.cancelled(new EntityPickupItemEvent(p, item));
                    report(cancelled, "pickup");
                    if (!cancelled) {
                        inv.addItem(item.getItemStack());
                        item.remove();
                        say(p.getName() + " picked up " + Inv.describe(item.getItemStack()));
                    }
                }
            }
            case "tab" -> say("tab: " + server.tabComplete(p, line.substring(line.indexOf('/'))));
            default -> say("unknown action: " + line + " " + Arrays.toString(w));
        }
    }
}
