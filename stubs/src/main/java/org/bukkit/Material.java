// Stand-in for the Bukkit API, not the server: only the members that CodeRedeem and bStats call.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR,
    BREAD,
    DIAMOND,
    DIAMOND_PICKAXE,
    DIAMOND_SWORD,
    EMERALD,
    GOLDEN_APPLE,
    GOLD_INGOT,
    IRON_INGOT,
    WRITTEN_BOOK;

    public static Material matchMaterial(String name) {
        String filtered = name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("\\s+", "_");
        for (Material material : values()) {
            if (material.name().equals(filtered)) {
                return material;
            }
        }
        return null;
    }
}
