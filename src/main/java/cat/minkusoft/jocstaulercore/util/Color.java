/*
 * Builds colours as packed ARGB integers without any platform class.
 */
package cat.minkusoft.jocstaulercore.util;

/**
 * Colours as ARGB ints, for the platform-independent code.
 */
public class Color {

    /**
     * @return the opaque colour (alpha 0xFF) with these red, green and blue parts (0..255).
     */
    public static int rgb(int r, int g, int b) {
        // Example: rgb(255, 128, 0) gives 0xFFFF8000.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
