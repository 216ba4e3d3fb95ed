// Stand-in of the Paper API (not Paper): only the members the plug-in, the console and the tests call.
package org.bukkit;

public enum Particle {
    DUST;

    public static class DustOptions {
        private final Color color;

        public DustOptions(Color color, float size) {
            this.color = color;
        }

        public Color getColor() {
            return color;
        }
    }
}
