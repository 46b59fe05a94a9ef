// Stand-in for the Bukkit API, not the server: only the members that CodeRedeem and bStats call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    private FileConfiguration defaults;

    public abstract FileConfigurationOptions options();

    public abstract String saveToString();

    @Override
    public Object get(String path) {
        Object value = super.get(path);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public boolean isSet(String path) {
        return super.get(path) != null;
    }

    public void addDefault(String path, Object value) {
        if (defaults == null) {
            defaults = new YamlConfiguration();
        }
        defaults.set(path, value);
    }

    /** Writes the values, and with options().copyDefaults(true) the defaults that are not set. */
    public void save(File file) throws IOException {
        if (options().copyDefaults() && defaults != null) {
            for (String key : defaults.getKeys(false)) {
                if (!isSet(key)) {
                    set(key, defaults.get(key));
                }
            }
        }
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
        Files.writeString(file.toPath(), saveToString());
    }
}
