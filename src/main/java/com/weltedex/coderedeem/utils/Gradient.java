package com.weltedex.coderedeem.utils;

import net.md_5.bungee.api.ChatColor;

public class Gradient {

    /**
     * Colours each character of the text along the gradient from one hex colour to the other.
     *
     * @param text     The text to colour.
     * @param startHex The colour of the first character, as #RRGGBB.
     * @param endHex   The colour of the last character, as #RRGGBB.
     * @return The text with a chat colour before each character.
     */
    public static String applyGradient(String text, String startHex, String endHex) {
        int[] startRGB = TextArt.hexToRGB(Integer.parseInt(startHex.substring(1), 16));
        int[] endRGB = TextArt.hexToRGB(Integer.parseInt(endHex.substring(1), 16));
        StringBuilder gradientText = new StringBuilder();

        for (int i = 0; i < text.length(); i++) {
            float ratio = (float) i / Math.max(1, text.length() - 1);
            int[] rgb = TextArt.interpolateColor(startRGB, endRGB, ratio);
            gradientText.append(ChatColor.of(String.format("#%02X%02X%02X", rgb[0], rgb[1], rgb[2]))).append(text.charAt(i));
        }

        return gradientText.toString();
    }
}
