/*
 * Prints a startup banner with the plugin's version to standard output, colouring each line
 * character by character with a 24-bit ANSI gradient from START_COLOR to END_COLOR. applyGradient
 * gets each character's colour by splitting both endpoint colours into channels with hexToRGB. It
 * then blends them with interpolateColor and turns the result into an escape sequence with
 * rgbToAnsi.
 */
package com.weltedex.coderedeem.utils;

import org.bukkit.plugin.Plugin;

public class TextArt {

    private static final String RESET = "\u001B[0m";
    private static final int START_COLOR = 0x084CFB; // Starting color in hex
    private static final int END_COLOR = 0x99EFFC;   // Ending color in hex

    public static void printStartupBanner(Plugin plugin) {
        String version = plugin.getDescription().getVersion();
        String banner = "\n" +
                "                                                                     \n" +
                "_________     _________    ________     _________                     \n" +
                "__  ____/___________  /_______  __ \\__________  /________________ ___ \n" +
                "_  /    _  __ \\  __  /_  _ \\_  /_/ /  _ \\  __  /_  _ \\  _ \\_  __ `__ \\ \n" +
                "/ /___  / /_/ / /_/ / /  __/  _, _//  __/ /_/ / /  __/  __/  / / / / /\n" +
                "\\____/  \\____/\\__,_/  \\___//_/ |_| \\___/\\__,_/  \\___/\\___//_/ /_/ /_/  \n" +
                " By Nemo                                                               \n" +
                " Version: " + version + "                                                          \n" +
                "                                                                           \n";

        // split drops the trailing empty element but keeps the leading one, which prints as just a
        // reset and a newline.
        String[] lines = banner.split("\n");

        for (String line : lines) {
            // RESET after each line stops the last colour from spilling into later console output.
            System.out.print(applyGradient(line) + RESET + "\n");
        }
    }

    private static String applyGradient(String text) {
        StringBuilder gradientText = new StringBuilder();
        int length = text.length();

        int[] startRGB = hexToRGB(START_COLOR);
        int[] endRGB = hexToRGB(END_COLOR);

        for (int i = 0; i < length; i++) {
            // The ratio goes from 0 at the first character to 1 at the last; for a 5-character
            // line, i = 2 gives 0.5, the midpoint colour.
            float ratio = (float) i / (length - 1);
            int[] interpolatedRGB = interpolateColor(startRGB, endRGB, ratio);
            String colorCode = rgbToAnsi(interpolatedRGB[0], interpolatedRGB[1], interpolatedRGB[2]);
            gradientText.append(colorCode).append(text.charAt(i));
        }

        return gradientText.toString();
    }

    static int[] hexToRGB(int hex) {
        return new int[]{
                (hex >> 16) & 0xFF, // Red
                (hex >> 8) & 0xFF,  // Green
                hex & 0xFF          // Blue
        };
    }

    static int[] interpolateColor(int[] startRGB, int[] endRGB, float ratio) {
        // The cast truncates, so a start channel of 0, an end of 255 and a ratio of 0.5 give 127.
        int r = (int) (startRGB[0] + (endRGB[0] - startRGB[0]) * ratio);
        int g = (int) (startRGB[1] + (endRGB[1] - startRGB[1]) * ratio);
        int b = (int) (startRGB[2] + (endRGB[2] - startRGB[2]) * ratio);
        return new int[]{r, g, b};
    }

    private static String rgbToAnsi(int r, int g, int b) {
        return String.format("\u001B[38;2;%d;%d;%dm", r, g, b);
    }
}
