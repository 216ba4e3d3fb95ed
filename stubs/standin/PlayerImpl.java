// Stand-in server (not Paper): a player, driven by the console or a test, that prints what it is
// sent as "[name] text".
package standin;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

public class PlayerImpl extends LivingImpl implements Player {
    private final Inv.Players inventory = new Inv.Players();
    private final boolean playedBefore;
    private final Set<UUID> hidden = new HashSet<>();
    private final Map<Material, Integer> cooldowns = new EnumMap<>(Material.class);
    private Inv.View view;
    private boolean sneaking;
    private Component actionBar;
    private int experience;
    boolean online = true;

    PlayerImpl(StandInServer server, UUID uuid, String name, Location location, boolean playedBefore) {
        super(server, uuid, name, EntityType.PLAYER, location);
        this.playedBefore = playedBefore;
        ((WorldImpl) location.getWorld()).entities.add(this);
    }

    @Override
    public void sendMessage(Component message) {
        server.print(getName(), StandInServer.plain(message));
    }

    /** Printed only when it changes. */
    @Override
    public void sendActionBar(Component message) {
        String text = StandInServer.plain(message);
        if (actionBar == null || !text.equals(StandInServer.plain(actionBar))) server.print(getName(), "action bar: " + text);
        actionBar = message;
    }

    public Component getActionBar() {
        return actionBar;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public void setSneaking(boolean sneak) {
        sneaking = sneak;
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatch(this, command);
    }

    @Override
    public void hidePlayer(Plugin plugin, Player player) {
        hidden.add(player.getUniqueId());
    }

    @Override
    public void showPlayer(Plugin plugin, Player player) {
        hidden.remove(player.getUniqueId());
    }

    @Override
    public boolean canSee(Player player) {
        return !hidden.contains(player.getUniqueId());
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    @Override
    public void playSound(Entity entity, Sound sound, float volume, float pitch) {
    }

    @Override
    public void giveExp(int amount) {
        // Only a running total grows; level and progress stay unchanged and no
        // PlayerExpChangeEvent is raised, unlike Bukkit.
        experience += amount;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** An open view is closed first, raising its close event. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        // No InventoryOpenEvent is raised for the new view, unlike Bukkit.
        view = new Inv.View((Inv) inventory, this);
        return view;
    }

    @Override
    public InventoryView getOpenInventory() {
        // Null when nothing is open, whereas Bukkit then returns the view of the player's own
        // inventory.
        return view;
    }

    @Override
    public void closeInventory() {
        Inv.View closing = view;
        view = null;
        if (closing != null) server.callEvent(new InventoryCloseEvent(closing));
    }

    @Override
    public int getCooldown(Material material) {
        return cooldowns.getOrDefault(material, 0);
    }

    @Override
    public void setCooldown(Material material, int ticks) {
        cooldowns.put(material, ticks);
    }

    /** Death raises PlayerDeathEvent, then the player respawns in place with full health. */
    @Override
    void die() {
        dead = true;
        server.print(getName(), "died");
        // The event's drops and keep-inventory setting are ignored and no PlayerRespawnEvent
        // follows, whereas Bukkit drops items and respawns only after the death screen.
        server.callEvent(new PlayerDeathEvent(this));
        clearEffects();
        setFireTicks(0);
        dead = false;
        setHealth(getMaxHealth());
    }

    @Override
    void tick() {
        super.tick();
        cooldowns.replaceAll((m, t) -> t - 1);
        cooldowns.values().removeIf(t -> t <= 0);
    }

    @Override
    List<String> describe() {
        List<String> lines = super.describe();
        lines.add("xp " + experience + ", sneaking " + sneaking + ", hidden from "
                + server.getOnlinePlayers().stream().filter(p -> !p.canSee(this)).map(Player::getName).toList());
        lines.add("held " + inventory.getHeldItemSlot() + ", inventory " + inventory.list()
                + ", offhand " + Inv.describe(inventory.getItemInOffHand()));
        if (view != null) lines.add("open \"" + StandInServer.plain(view.title()) + "\" " + view.getTopInventory().list());
        return lines;
    }
}
