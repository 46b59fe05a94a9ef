/*
 * Collects the redeem codes by reading the code value from each .yml file in the codes folder
 * under the plug-in's data folder.
 */
package com.weltedex.coderedeem.commands.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

public class CodeManager {

    private final File codesFolder;

    public CodeManager(File dataFolder) {
        this.codesFolder = new File(dataFolder, "codes");
    }

    // Read on every call, so that a new or edited code shows without a restart
    public List<String> getCodes() {
        List<String> codes = new ArrayList<>();
        File[] codeFiles = codesFolder.listFiles((dir, name) -> name.toLowerCase().endsWith(".yml"));
        // listFiles returns null when the folder does not exist or cannot be read, and that case
        // gives an empty list.
        if (codeFiles == null) {
            return codes;
        }

        for (File file : codeFiles) {
            String code = YamlConfiguration.loadConfiguration(file).getString("code");
            // Files without a code key are skipped. The order of the codes follows listFiles,
            // which Java does not fix.
            if (code != null) {
                codes.add(code);
            }
        }
        return codes;
    }
}
