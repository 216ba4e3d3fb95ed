// Stand-in of the Paper API (not Paper): only the members the plug-in, the console and the tests call.
package org.bukkit.attribute;

public enum Attribute {
    MAX_HEALTH, ATTACK_DAMAGE
}
