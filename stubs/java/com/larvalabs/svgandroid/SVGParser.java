// Stand-in for svg-android's SVGParser: swaps the template colours in the SVG text, then parses it with androidsvg.
package com.larvalabs.svgandroid;

import android.content.res.Resources;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.regex.Pattern;

public class SVGParser {

    private static final Pattern COLOR = Pattern.compile("#[0-9a-fA-F]{6}(?![0-9a-fA-F])");

    /** Colour i of searchColors (written #rrggbb, any case) becomes colour i of replaceColors; null swaps none. */
    public static SVG getSVGFromResource(Resources res, int resId, int[] searchColors, int[] replaceColors) {
        try (InputStream in = res.openRawResource(resId)) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            HashMap<String, String> swaps = new HashMap<>();
            for (int i = 0; searchColors != null && i < searchColors.length; i++)
                swaps.put(hex(searchColors[i]), hex(replaceColors[i]));
            // One pass, so a replacement is never swapped again by a later template colour.
            text = COLOR.matcher(text).replaceAll(m -> swaps.getOrDefault(m.group().toLowerCase(), m.group()));
            return new SVG(com.caverock.androidsvg.SVG.getFromString(text));
        } catch (Exception e) {
            // Wraps any failure in a RuntimeException, where svg-android throws its
            // SVGParseException.
            throw new RuntimeException("SVG resource " + resId, e);
        }
    }

    private static String hex(int color) {
        return String.format("#%06x", color & 0xFFFFFF);
    }
}
