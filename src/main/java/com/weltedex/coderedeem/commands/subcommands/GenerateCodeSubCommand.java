/*
 * Creates a new redeem-code YAML template in the codes directory under the data folder. execute
 * takes a file name and either a number, used as the length of a random code, or literal text,
 * used as the code itself; either way the code must have 6 to 16 characters. createNewYamlFile
 * then checks that the target resolves inside the codes folder and does not exist yet. It writes a
 * fixed template whose code starts disabled, with a redeem limit of -1 and a count of 0. Each
 * branch messages the sender and returns true.
 */
package com.weltedex.coderedeem.commands.subcommands;

import com.weltedex.coderedeem.CodeRedeem;
import com.weltedex.coderedeem.utils.LanguageManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.SecureRandom;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class GenerateCodeSubCommand {

    private final CodeRedeem plugin;
    private final LanguageManager languageManager;

    public GenerateCodeSubCommand(CodeRedeem plugin) {
        this.plugin = plugin;
        this.languageManager = plugin.getLanguageManager();
    }

    public boolean execute(CommandSender sender, String[] args) {
        if (args.length != 3) {
            sender.sendMessage(ChatColor.RED + "Usage: /coderedeem generatecode <filename> <var>");
            return true;
        }

        String newFileName = args[1];
        String input = args[2];

        String code;
        // Any input that parses as an int is taken as a length. For example, "8" gives a random
        // 8-character code, while "SUMMER24" fails to parse and becomes the code. A purely numeric
        // custom code cannot be entered: "123456" is read as a length of 123456 and rejected.
        try {
            // Cek apakah input adalah angka
            int length = Integer.parseInt(input);

            // Validasi panjang
            if (length < 6 || length > 16) {
                sender.sendMessage(ChatColor.RED + languageManager.getMessage("invalid_length"));
                return true;
            }

            // Generate kode acak
            code = generateRandomCode(length);
        } catch (NumberFormatException e) {
            // Jika input bukan angka, gunakan sebagai kode custom
            code = input.toUpperCase();

            // Validasi panjang kode custom
            if (code.length() < 6 || code.length() > 16) {
                // The custom code is checked only for length after upper-casing; its characters
                // are not restricted to letters and digits.
                sender.sendMessage(ChatColor.RED + languageManager.getMessage("invalid_code_length"));
                return true;
            }
        }

        File codesFolder = new File(plugin.getDataFolder(), "codes");
        if (!codesFolder.exists()) {
            // The folder must exist before FileWriter can create a file inside it.
            codesFolder.mkdirs();
        }

        return createNewYamlFile(sender, newFileName, code);
    }

    /**
     * Each of the length characters is drawn independently and uniformly by SecureRandom from 26
     * letters and 10 digits, so an 8-character code has 36^8 possible values.
     */
    private String generateRandomCode(int length) {
        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder code = new StringBuilder(length);

        for (int i = 0; i < length; i++) {
            code.append(characters.charAt(random.nextInt(characters.length())));
        }

        return code.toString();
    }

    private boolean createNewYamlFile(CommandSender sender, String newFileName, String newCode){
        File codesFolder = new File(plugin.getDataFolder(), "codes");
        File destinationFile = new File(codesFolder, newFileName + ".yml");

        try {
            // A name such as "../config" resolves outside codes and is refused. Canonical
            // resolution also follows symbolic links before the comparison.
            if (!isInsideFolder(codesFolder, destinationFile)) {
                sender.sendMessage(ChatColor.RED + languageManager.getMessage("failed_create_code"));
                return true;
            }
        } catch (IOException e) {
            sender.sendMessage(ChatColor.RED + languageManager.getMessage("failed_create_code"));
            e.printStackTrace();
            return true;
        }

        // Never overwrite an existing code file
        if (destinationFile.exists()) {
            sender.sendMessage(ChatColor.RED + languageManager.getMessage("failed_create_code"));
            return true;
        }

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(destinationFile))) {

            writer.write("# REDEEM CODE (use only capital letters and numbers)\n");
            writer.write("code: " + newCode + "\n\n");

            writer.write("# Enable or disable the code\n");
            // The template leaves validity, reward targets, counts and money blank and writes the
            // code as disabled, so it must be edited before it is enabled.
            writer.write("enabled: false\n\n");

            writer.write("# Validity date in yyyyMMdd format\n");
            writer.write("validity: " + "\n\n");

            writer.write("# Rewards configuration\n");
            writer.write("# Reference to the book YAML file in writtenbook folder\n\n");
            writer.write("# Level enhantment 1-100\n\n");

            writer.write("rewards:\n");
            writer.write("  - book: " + "\n");
            writer.write("    custom_name: " + "\"&6The Great &cTale\"" + "\n");
            writer.write("    count: " + "\n\n");

            writer.write("  - item: " +  "\n");
            writer.write("    custom_name: " + " "  +"\n");
            writer.write("    count: " + "\n");
            writer.write("    enchantments:\n");
            writer.write("      - type: " + "\n");
            writer.write("        level: " + "\n");
            writer.write("      - type: " + "\n");
            writer.write("        level: " + "\n\n");

            writer.write("  - item: " + "\n");
            writer.write("    count: " + "\n\n");

            writer.write("  - money: " +  "\n\n");

            writer.write("# Optional: Define how many times the code can be redeemed\n");
            writer.write("# Use -1 for unlimited\n");
            writer.write("redeem_limit: -1\n\n");

            writer.write("# dont change this\n");
            writer.write("redeem_count: 0\n");

            // The file name is appended directly after the localized message, with no separator
            // added here.
            sender.sendMessage(ChatColor.GREEN + languageManager.getMessage("success_create_code") + destinationFile.getName());
            return true;
        } catch (IOException e) {
            sender.sendMessage(ChatColor.RED + languageManager.getMessage("failed_create_code"));
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Path.startsWith compares whole name elements, so a sibling folder such as "codes2" does not
     * count as inside "codes". An IOException from canonicalization is passed to the caller, which
     * reports failure.
     */
    private boolean isInsideFolder(File folder, File file) throws IOException {
        return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
    }


}
