package ru.oblavan.core.formatting;

/**
 * Legacy chat colour codes named after the dye colours. The 1.12 client knows only the 16 codes,
 * so pink and magenta share one.
 */
public final class Colors {

    public static final String cWhite = "§f";
    public static final String cGray = "§8";
    public static final String cSilver = "§7";
    public static final String cOrange = "§6";
    public static final String cYellow = "§e";
    public static final String cLime = "§a";
    public static final String cGreen = "§2";
    public static final String cRed = "§c";
    public static final String cPink = "§d";
    public static final String cPurple = "§5";
    public static final String cMagenta = "§d";
    public static final String cAqua = "§b";

    /**
     * The 16 legacy colours, index = code digit.
     */
    private static final int[] LEGACY_RGB = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF
    };

    /**
     * Converts an HSL colour (each part 0..1, hue wraps) to the nearest legacy colour code. For
     * example, hue 0.5 with saturation 1 and lightness 0.5 (pure cyan) gives §b.
     */
    public static String customHSL(float hue, float saturation, float lightness) {
        float c = (1 - Math.abs(2 * lightness - 1)) * saturation;
        float h = (hue - (float) Math.floor(hue)) * 6;
        float x = c * (1 - Math.abs(h % 2 - 1));
        float r, g, b;
        if (h < 1) {
            r = c; g = x; b = 0;
        } else if (h < 2) {
            r = x; g = c; b = 0;
        } else if (h < 3) {
            r = 0; g = c; b = x;
        } else if (h < 4) {
            r = 0; g = x; b = c;
        } else if (h < 5) {
            r = x; g = 0; b = c;
        } else {
            r = c; g = 0; b = x;
        }
        float m = lightness - c / 2;
        int red = Math.round((r + m) * 255), green = Math.round((g + m) * 255), blue = Math.round((b + m) * 255);

        // Nearest by squared RGB distance; on a tie the lower code wins.
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < LEGACY_RGB.length; i++) {
            int rgb = LEGACY_RGB[i];
            int dr = (rgb >> 16) - red, dg = (rgb >> 8 & 0xFF) - green, db = (rgb & 0xFF) - blue;
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return "§" + Character.forDigit(best, 16);
    }

    private Colors() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
