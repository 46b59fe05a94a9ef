// Stand-in for the Bukkit API, not the server: only the members that CodeRedeem and bStats call.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public abstract class Enchantment {
    private static final Map<String, Enchantment> BY_KEY = new HashMap<>();

    static {
        // Only these eight keys resolve here; Bukkit knows every vanilla enchantment.
        for (String key : new String[]{"protection", "sharpness", "efficiency", "unbreaking", "fortune", "looting", "mending", "silk_touch"}) {
            Enchantment enchantment = new Enchantment(NamespacedKey.minecraft(key)) {
            };
            BY_KEY.put(enchantment.getKey().toString(), enchantment);
        }
    }

    private final NamespacedKey key;

    protected Enchantment(NamespacedKey key) {
        this.key = key;
    }

    public static Enchantment getByKey(NamespacedKey key) {
        return key == null ? null : BY_KEY.get(key.toString());
    }

    public NamespacedKey getKey() {
        return key;
    }
}
