/*
 * A runnable that redraws every online player's action bar from their two infuse slots. For each
 * slot, getData takes an icon from EffectManager. It also takes a timer from Cooldowns: coloured
 * for the effect while it is active, or white while it cools down. buildActionBar then lays out
 * the left timer, both icons and the right timer.
 */
package dev.brarevia.Managers;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ActionBarManager extends BukkitRunnable {

    private final InfuseManager infuses;
    private final EffectManager effectManager;

    public ActionBarManager(InfuseManager infuses, EffectManager effectManager) {
        this.infuses = infuses;
        this.effectManager = effectManager;
    }

    @Override
    public void run() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            UUID uuid = player.getUniqueId();

            // The left side shows the primary infuse and the right side shows the second infuse.
            ActionBarData leftData = getData(player, uuid, infuses.getInfuse(uuid));
            ActionBarData rightData = getData(player, uuid, infuses.getSecondInfuse(uuid));

            Component actionBar = buildActionBar(leftData, rightData);

            // A single space is sent in place of a null or empty component.
            if(actionBar == null || actionBar.equals(Component.empty())) {
                actionBar = Component.text(" ");
            }

            player.sendActionBar(actionBar);
        }
    }

    private Component buildActionBar(ActionBarData left, ActionBarData right) {
        Component bar = Component.empty();

        // Timers sit outside the icons and appear only when one was set. The icons are always
        // drawn and use the default when a slot is empty.
        if(!left.timer.equals(Component.empty())) {
            bar = bar.append(left.timer).append(Component.text("  "));
        }

        bar = bar.append(Component.text(left.icon))
                .append(Component.space())
                .append(Component.text(right.icon));

        if(!right.timer.equals(Component.empty())) {
            bar = bar.append(Component.text("  ")).append(right.timer);
        }

        return bar;
    }

    private ActionBarData getData(Player player, UUID uuid, String effect) {
        ActionBarData data = new ActionBarData();

        // An empty slot keeps the default icon and no timer.
        if(effect == null) {
            return data;
        }

        data.icon = effectManager.getIcon(player, effect);

        // Active time takes precedence over cooldown, so a slot shows one timer at most.
        // Milliseconds are floored to whole seconds, so 1999 ms shows as 0:01.
        if(Cooldowns.isEffectActive(uuid, effect)) {
            long seconds = Cooldowns.getEffectTimeLeft(uuid, effect) / 1000;
            data.timer = formatIt(seconds, EffectManager.getColour(effect));
        } else if(Cooldowns.isOnCooldown(uuid, effect)) {
            long seconds = Cooldowns.getCooldownTimeLeft(uuid,effect) / 1000;
            data.timer = formatIt(seconds, NamedTextColor.WHITE);
        }

        return data;
    }

    private Component formatIt(long totalSeconds , TextColor colour) {
        // Example: 125 seconds gives 2 minutes and 5 seconds, shown as 2:05, because seconds are
        // always zero-padded to two digits.
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;

        String time = minutes + ":" + String.format("%02d", seconds);

        return Component.text(time,colour, TextDecoration.BOLD);
    }

    /**
     * Per-slot defaults, used when there is no infuse or no running timer.
     */
    private static class ActionBarData {
        String icon = "\uE001";
        Component timer = Component.empty();
    }
}
