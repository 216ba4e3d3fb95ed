// Stand-in of the Paper API (not Paper): only the members the plug-in, the console and the tests call.
package org.bukkit;

/**
 * An immutable RGB colour whose three parts are each checked to 0..255.
 */
public final class Color {
    public static final Color WHITE = fromRGB(255, 255, 255);

    private final int red;
    private final int green;
    private final int blue;

    private Color(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /** Each part must lie in 0..255. */
    public static Color fromRGB(int red, int green, int blue) {
        if ((red | green | blue) < 0 || red > 255 || green > 255 || blue > 255) {
            throw new IllegalArgumentException("Colour part out of range: " + red + "," + green + "," + blue);
        }
        return new Color(red, green, blue);
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color c && c.red == red && c.green == green && c.blue == blue;
    }

    @Override
    public int hashCode() {
        return (red << 16) | (green << 8) | blue;
    }

    @Override
    public String toString() {
        // Gives lowercase #rrggbb, e.g. #ffffff for WHITE, unlike Bukkit's Color:[...] text.
        return String.format("#%06x", hashCode());
    }
}
