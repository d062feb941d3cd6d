// Stand-in for the Bukkit API type org.bukkit.Color, written from the plug-in's calls.
package org.bukkit;

/**
 * An RGB colour, each channel 0..255.
 */
public final class Color {

    public static final Color WHITE = fromRGB(0xFF, 0xFF, 0xFF);

    private final int red;
    private final int green;
    private final int blue;

    private Color(int red, int green, int blue) {
        if ((red | green | blue) >>> 8 != 0) {
            throw new IllegalArgumentException("Colour channel out of range: " + red + ", " + green + ", " + blue);
        }
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public static Color fromRGB(int red, int green, int blue) {
        return new Color(red, green, blue);
    }

    /**
     * Bits above the low 24 are masked off here, so 0x01FFFFFF gives white; Bukkit's fromRGB(int)
     * throws IllegalArgumentException when any of them are set.
     */
    public static Color fromRGB(int rgb) {
        return new Color(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF);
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

    public int asRGB() {
        return red << 16 | green << 8 | blue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color && ((Color) o).asRGB() == asRGB();
    }

    @Override
    public int hashCode() {
        return asRGB();
    }

    @Override
    public String toString() {
        return "Color:[rgb0x" + Integer.toHexString(asRGB()).toUpperCase() + "]";
    }
}
