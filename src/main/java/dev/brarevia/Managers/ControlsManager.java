/*
 * Static front for a player's controls setting that forwards every call to InfuseManager. The
 * public infuseManager field must be assigned before any method is called.
 */
package dev.brarevia.Managers;

import java.util.UUID;

public class ControlsManager {
    public static InfuseManager infuseManager;
    public static void controls(UUID uuid, String controls) {
        infuseManager.setControls(uuid, controls);
    }
    public static String getControls(UUID uuid) {
        return infuseManager.getControls(uuid);
    }
    public static boolean isCommandControls(UUID uuid) {
        return infuseManager.isCommandControls(uuid);
    }
}
