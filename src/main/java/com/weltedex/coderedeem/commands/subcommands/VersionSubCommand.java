package com.weltedex.coderedeem.commands.subcommands;

import com.weltedex.coderedeem.CodeRedeem;
import com.weltedex.coderedeem.utils.Gradient;
import com.weltedex.coderedeem.utils.UpdateChecker;

import org.bukkit.command.CommandSender;

public class VersionSubCommand {

    private final UpdateChecker updateChecker;
    private final CodeRedeem plugin;

    public VersionSubCommand(CodeRedeem plugin) {
        this.plugin = plugin;
        this.updateChecker = plugin.getUpdateChecker();
    }

    public boolean execute(CommandSender sender) {
        // Get the current plugin version
        String currentVersion = plugin.getDescription().getVersion();

        // Send gradient message for current version and checking updates
        String currentVersionMessage = Gradient.applyGradient("Current Plugin Version: " + currentVersion, "#084CFB", "#99EFFC");
        String checkingUpdateMessage = Gradient.applyGradient("Checking for updates...", "#084CFB", "#99EFFC");

        sender.sendMessage(currentVersionMessage);
        sender.sendMessage(checkingUpdateMessage);

        // Check for updates and pass a callback to handle the result
        updateChecker.checkForUpdates(resultMessage -> {
            // Use the Gradient class to apply a gradient to the result message
            String gradientResultMessage = Gradient.applyGradient(resultMessage, "#084CFB", "#99EFFC");
            sender.sendMessage(gradientResultMessage);
        });

        return true;
    }

}
