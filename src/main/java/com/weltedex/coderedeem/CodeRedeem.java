/*
 * Bootstraps the plugin: on enable it starts bStats metrics and a repeating update check, creates
 * the data folders, copies any missing bundled default files, attempts economy setup, then builds
 * the shared managers and wires the command executors to them. The managers live in fields exposed
 * through getters, and command objects read them from the plugin in their constructors, so the
 * managers must exist before those objects are built. On disable the player data is saved, and
 * reloadPlugin re-reads the config, data and language files in place.
 */
package com.weltedex.coderedeem;

import com.weltedex.coderedeem.commands.CommandHandler;
import com.weltedex.coderedeem.commands.CommandTabCompleter;
import com.weltedex.coderedeem.commands.RedeemCommand;
import com.weltedex.coderedeem.commands.subcommands.AddWrittenBookSubCommand;
import com.weltedex.coderedeem.commands.subcommands.DisableCodeSubCommand;
import com.weltedex.coderedeem.commands.subcommands.EnableCodeSubCommand;
import com.weltedex.coderedeem.commands.subcommands.GenerateCodeSubCommand;
import com.weltedex.coderedeem.commands.subcommands.HelpSubCommand;
import com.weltedex.coderedeem.commands.subcommands.InfoSubCommand;
import com.weltedex.coderedeem.commands.subcommands.RefreshCodeSubCommand;
import com.weltedex.coderedeem.commands.subcommands.ReloadSubCommand;
import com.weltedex.coderedeem.commands.subcommands.VersionSubCommand;
import com.weltedex.coderedeem.commands.utils.CodeManager;
import com.weltedex.coderedeem.data.DataManager;
import com.weltedex.coderedeem.utils.BookManager;
import com.weltedex.coderedeem.utils.Gradient;
import com.weltedex.coderedeem.utils.LanguageManager;
import com.weltedex.coderedeem.utils.TextArt;
import com.weltedex.coderedeem.utils.UpdateChecker;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;

import org.bstats.bukkit.Metrics;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class CodeRedeem extends JavaPlugin {
    private DataManager dataManager;
    private EconomyManager economyManager;
    private LanguageManager languageManager;
    private BookManager bookManager;
    private ScheduledExecutorService scheduler;
    private final String projectId = "YOUR_PROJECT_ID";
    private UpdateChecker updateChecker;


    public void onEnable() {
        int pluginId = 0;
        new Metrics(this, pluginId);
        updateChecker = new UpdateChecker(this, projectId);
        // Scheduled before any folder or file exists; the first check runs right away because the
        // initial delay is zero.
        startUpdateCheckTask();

            String messageLoading = Gradient.applyGradient("CodeRedeem by Nightfall is loading...", "#084CFB", "#99EFFC");
            getServer().getConsoleSender().sendMessage(messageLoading);

        TextArt.printStartupBanner(this);

        // Folders come first so each default file copied below lands in an existing directory.
        ensureFolder("codes");
        ensureFolder("data");
        ensureFolder("writtenbook");
        ensureFolder("language");


        // Each default is copied from the plugin jar only when absent, so files an admin has
        // already edited are left as they are.
        ensureFile("config.yml", "config.yml");
        ensureFile("codes/example_code.yml", "codes/example_code.yml");
        ensureFile("data/player_data.yml", "data/player_data.yml");
        ensureFile("language/en_US.yml", "language/en_US.yml");
        ensureFile("writtenbook/great_tale.yml", "writtenbook/great_tale.yml");

        // copyDefaults makes keys that exist in the bundled config.yml but are missing from the
        // saved one show up in the loaded config, and saveConfig writes that merged result back to
        // disk.
        getConfig().options().copyDefaults(true);
        saveConfig();

        // A failed economy setup only logs a warning; startup continues, and economyManager is
        // still set, just reporting that no economy is available.
        if (!setupEconomy()) {
            getLogger().warning("Economy setup failed. Disabling economy features.");

        }else{
                String economyMessage = Gradient.applyGradient("[CodeRedeem] Economy setup succes. Enabling economy features.", "#084CFB", "#99EFFC");
                getServer().getConsoleSender().sendMessage(economyMessage);
        }



        // These must be built before any command object below, because RedeemCommand copies
        // getDataManager and getLanguageManager into final fields in its constructor; built
        // earlier, it would hold nulls.
        this.dataManager = new DataManager(this);
        this.bookManager = new BookManager(this);
        this.languageManager = new LanguageManager(this);
        // Built from the data folder and handed only to the tab completer.
        CodeManager codeManager = new CodeManager(this.getDataFolder());


        InfoSubCommand infoSubCommand = new InfoSubCommand(this);
        ReloadSubCommand reloadSubCommand = new ReloadSubCommand(this);
        HelpSubCommand helpSubCommand = new HelpSubCommand(this);
        GenerateCodeSubCommand generateCodeSubCommand = new GenerateCodeSubCommand(this);
        RefreshCodeSubCommand refreshCodeSubCommand = new RefreshCodeSubCommand(this);
        AddWrittenBookSubCommand addWrittenBookSubCommand = new AddWrittenBookSubCommand(this);
        EnableCodeSubCommand enableCodeSubCommand = new EnableCodeSubCommand(this);
        DisableCodeSubCommand disableCodeSubCommand = new DisableCodeSubCommand(this);
        VersionSubCommand versionSubCommand = new VersionSubCommand(this);

        // The last argument takes the first author listed in the plugin description, so at least
        // one author must be declared there.
        CommandHandler commandHandler = new CommandHandler(
                languageManager, infoSubCommand, reloadSubCommand,
                helpSubCommand, generateCodeSubCommand, refreshCodeSubCommand, addWrittenBookSubCommand, enableCodeSubCommand, disableCodeSubCommand, versionSubCommand,
                getName(), getDescription().getVersion(), getDescription().getAuthors().get(0)
        );

        // getCommand returns null for a command not declared in plugin.yml, so both coderedeem and
        // redeem must be declared there.
        getCommand("coderedeem").setExecutor(commandHandler);
        getCommand("coderedeem").setTabCompleter(new CommandTabCompleter(codeManager));

        RedeemCommand redeemCommand = new RedeemCommand(this);
        getCommand("redeem").setExecutor(redeemCommand);

            String enablePlugin = Gradient.applyGradient("[CodeRedeem] CodeRedeem has been enabled.", "#084CFB", "#99EFFC");
            getServer().getConsoleSender().sendMessage(enablePlugin);
    }

    /**
     * economyManager is assigned before it is checked, so the getter returns a non-null object
     * even when no economy is available.
     */
    private boolean setupEconomy() {
        economyManager = new EconomyManager(this);
        return economyManager.isEconomyAvailable();
    }


    /**
     * Creates the folder and any missing parents under the plugin data folder; an existing folder
     * is left alone silently, and a failed creation is only logged, never thrown.
     */
    private void ensureFolder(String folderName) {
        File folder = new File(getDataFolder(), folderName);
        if (!folder.exists()) {
            if (folder.mkdirs()) {
                String createFolder = Gradient.applyGradient("[CodeRedeem] Created folder: " + folder.getPath(), "#084CFB", "#99EFFC");
                getServer().getConsoleSender().sendMessage(createFolder);
            } else {
                getLogger().warning("Failed to create folder: " + folder.getPath());
            }
        }
    }

    /**
     * filePath is checked relative to the data folder while resourcePath names the entry inside
     * the jar; every call here passes the same path for both, and replace is false so an existing
     * file is never overwritten.
     */
    private void ensureFile(String filePath, String resourcePath) {
        File file = new File(getDataFolder(), filePath);
        if (!file.exists()) {
            saveResource(resourcePath, false);
            String createFile = Gradient.applyGradient("[CodeRedeem] Created file: " + file.getPath(), "#084CFB", "#99EFFC");
            getServer().getConsoleSender().sendMessage(createFile);
        }
    }

    public void onDisable() {
        // dataManager is only assigned partway through onEnable, so it is null if enabling stopped
        // before that point; the check avoids a NullPointerException on shutdown.
        if (dataManager != null) {
            dataManager.saveDataConfig();
        }

        getServer().getConsoleSender().sendMessage(ChatColor.RED + "CodeRedeem has been disabled.");
    }


    public DataManager getDataManager() {
        return dataManager;
    }

    public EconomyManager getEconomyManager() {
        return economyManager;
    }

    public BookManager getBookManager() {
        return bookManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public UpdateChecker getUpdateChecker() {
        return updateChecker;
    }

    /**
     * Re-reads config.yml, then the player data, then the language file; the null checks let it
     * run even before onEnable has built those managers.
     */
    public void reloadPlugin() {
        reloadConfig();
        if (dataManager != null) {
            dataManager.reloadDataConfig();
        }
        if (languageManager != null) {
            languageManager.reloadLanguageFile();
        }
    }

    private void startUpdateCheckTask() {
        // runTaskTimer counts in server ticks: delay 0 starts at once, and the period of 72000
        // ticks is one hour at the nominal 20 ticks per second. Each message the checker reports
        // is printed to the console with the plugin prefix and gradient.
        getServer().getScheduler().runTaskTimer(this, () -> {
            updateChecker.checkForUpdates(message -> {
                String messageUpdate = Gradient.applyGradient("[CodeRedeem] " + message, "#084CFB", "#99EFFC");
                getServer().getConsoleSender().sendMessage(messageUpdate);

            });
        }, 0L, 72000L);
    }
}
