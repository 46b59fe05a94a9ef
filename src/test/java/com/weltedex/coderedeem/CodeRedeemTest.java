/*
 * Drives CodeRedeem through command lines, tab completion and item drops, and checks both what the
 * server printed and what the plugin saved in its data folder. start() points the update check at
 * a local versions.json and enables the plugin with an economy, so every test begins with the
 * default example code, messages and book. run clears the shared server.output before it
 * dispatches, so its text holds only that command's lines. awaitOutput polls the same list for
 * update-check lines that arrive after a command returns.
 */
package com.weltedex.coderedeem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;

/** Starts CodeRedeem in the stand-in server, as its console does, in a fresh server folder for each test. */
class CodeRedeemTest {

    /**
     * JUnit makes a new empty directory for each test, and the plugins folder and versions.json
     * both live in it, so no test sees another's files.
     */
    @TempDir
    Path folder;
    /**
     * Each start reassigns these fields, so after a restart within a test they refer to the new
     * server and its players.
     */
    private StandInServer server;
    private CommandSender console;
    private StandInPlayer steve;

    @BeforeEach
    void start() throws Exception {
        // The reply lists 9.9.9 ahead of the running 1.0.0, so the update check at startup reports
        // a newer version, which start(boolean) waits for.
        reply("[{\"version_number\":\"9.9.9\"},{\"version_number\":\"1.0.0\"}]");
        start(true);
    }

    @AfterEach
    void stop() throws Exception {
        server.stop();
    }

    /**
     * With economy false no economy is registered, which only the last test uses, to show that
     * money rewards are skipped.
     */
    private void start(boolean economy) throws Exception {
        server = new StandInServer(folder.resolve("plugins").toFile());
        if (economy) {
            server.registerEconomy();
        }
        server.enable(getClass().getClassLoader());
        console = server.getConsoleSender();
        steve = server.player("Steve");
        // Waits for the startup update check so that its line cannot land in a test's own output;
        // awaitOutput gives up after about 5 s without failing.
        awaitOutput("[CodeRedeem] A new version");
    }

    /** The update check's reply, read through a file: address. */
    private void reply(String json) throws IOException {
        Path reply = folder.resolve("versions.json");
        Files.writeString(reply, json);
        // This is a JVM-wide property, so it stays set between tests; each start() sets it again
        // through reply before the plugin is enabled.
        System.setProperty("coderedeem.updateUrl", reply.toUri().toString());
    }

    /** What the command line printed. */
    private String run(CommandSender sender, String commandLine) {
        // Cleared first, so the joined text holds only this command's lines; anything a background
        // task prints later is not in it.
        server.output.clear();
        server.dispatchCommand(sender, commandLine);
        return String.join("\n", server.output);
    }

    private String awaitOutput(String text) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about 5 s, and returns the whole output either way, so
        // a timeout shows up as a failed contains assertion.
        for (int i = 0; i < 100 && server.output.stream().noneMatch(line -> line.contains(text)); i++) {
            Thread.sleep(50);
        }
        return String.join("\n", server.output);
    }

    private Path data(String path) {
        return folder.resolve("plugins/CodeRedeem/" + path);
    }

    private YamlConfiguration yaml(String path) {
        // Loaded fresh on each call, so assertions see what the plugin last wrote to disk.
        return YamlConfiguration.loadConfiguration(data(path).toFile());
    }

    private void writeCode(String fileName, String yaml) throws IOException {
        // The file is written while the plugin runs, and redeemRefusalsChangeNothing redeems such
        // codes right away without cr reload.
        Files.writeString(data("codes/" + fileName + ".yml"), yaml);
    }

    private ItemStack book(String title) {
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK, 1);
        BookMeta meta = (BookMeta) book.getItemMeta();
        meta.setTitle(title);
        meta.setAuthor("Steve");
        // The quotes, backslash and newline make the saved book pass through YAML quoting and
        // escaping; the book test compares the pages exactly.
        meta.setPages(List.of("The \"first\" page", "C:\\tale\nThe second page"));
        return book;
    }

    @Test
    void startCreatesTheFilesAndRegistersTheCommands() {
        for (String file : List.of("config.yml", "codes/example_code.yml", "data/player_data.yml", "language/en_US.yml", "writtenbook/great_tale.yml")) {
            assertTrue(Files.exists(data(file)), file);
        }
        assertTrue(run(console, "coderedeem").contains("CodeRedeem v1.0.0 by Nightfall"));
        assertTrue(run(console, "cr").contains("Type /cr help"));
        // Messages to a player appear in the output prefixed with [to Name].
        assertTrue(run(steve, "redeem").contains("[to Steve] Usage: /redeem <code>"));
    }

    @Test
    void redeemGivesEveryRewardKindAndRecordsIt() {
        // The example code starts disabled, and the lower-case redeem below still reaches it.
        run(console, "cr enable EXAMPLECODE");
        String said = run(steve, "redeem examplecode");

        assertTrue(said.contains("[economy] deposited 100.0 to Steve, balance 100.0"), said);
        assertTrue(said.contains("[CONSOLE] /say Steve redeemed the example code"), said);
        assertTrue(said.contains("[to Steve] The server has announced your reward."), said);
        assertTrue(said.contains("[to Steve] You have redeemed the code!"), said);
        ItemStack[] contents = steve.getInventory().getContents();
        // The book fills the first slot, and the two pickaxes fill the second as one stack.
        assertEquals("WRITTEN_BOOK x1 \"§6The Great §cTale\" by Nightfall", StandInServer.describe(contents[0]));
        assertEquals("DIAMOND_PICKAXE x2 named \"§bExample Pickaxe\" efficiency 5 unbreaking 3", StandInServer.describe(contents[1]));
        assertEquals(1, yaml("codes/example_code.yml").getInt("redeem_count", 0));
        // The record keeps the code in upper case, although Steve typed it in lower case.
        assertEquals(List.of("EXAMPLECODE"), yaml("data/player_data.yml").getStringList("players." + steve.getUniqueId() + ".redeemed_codes"));

        StandInPlayer alex = server.player("Alex");
        // All 36 slots are filled, so neither item reward fits, and both appear as [world] drops
        // instead.
        for (int slot = 0; slot < 36; slot++) {
            alex.getInventory().setItem(slot, new ItemStack(Material.BREAD, 1));
        }
        said = run(alex, "redeem EXAMPLECODE");
        assertTrue(said.contains("[world] WRITTEN_BOOK x1") && said.contains("[world] DIAMOND_PICKAXE x2"), said);
    }

    @Test
    void generateCodeMakesARandomOrACustomCodeDisabled() {
        assertTrue(run(console, "cr generatecode summer 8").contains("Code created in file summer.yml"));
        // A number as the second argument is a length: here 8 characters from A to Z and 0 to 9.
        assertTrue(yaml("codes/summer.yml").getString("code").matches("[A-Z0-9]{8}"));

        // Any other second argument is the code itself, stored upper-cased; the new file is
        // disabled and holds four template rewards.
        run(console, "cr generatecode gift giftcode1");
        YamlConfiguration gift = yaml("codes/gift.yml");
        assertEquals("GIFTCODE1", gift.getString("code"));
        assertFalse(gift.getBoolean("enabled", true));
        assertEquals(4, gift.getMapList("rewards").size());
    }

    @Test
    void enableAndDisableFlipTheCode() {
        assertTrue(run(console, "cr enable examplecode").contains("The code has been enabled."));
        assertTrue(yaml("codes/example_code.yml").getBoolean("enabled", false));
        assertTrue(run(console, "cr disable EXAMPLECODE").contains("The code has been disabled."));
        assertFalse(yaml("codes/example_code.yml").getBoolean("enabled", true));
    }

    @Test
    void infoShowsTheCode() {
        String said = run(console, "cr info examplecode");
        for (String line : List.of("Status: Disabled", "Code: EXAMPLECODE", "Valid until: 20991231", "Redeem limit: unlimited", "Times redeemed: 0")) {
            assertTrue(said.contains(line), said);
        }
    }

    @Test
    void refreshLetsThePlayerRedeemAgainAfterARestart() throws Exception {
        run(console, "cr enable EXAMPLECODE");
        run(steve, "redeem EXAMPLECODE");
        // Refresh clears who redeemed the code, and the restart shows that the cleared record was
        // saved; redeem_count keeps counting up to 2.
        assertTrue(run(console, "cr refresh EXAMPLECODE").contains("The code can be redeemed again by every player."));

        server.stop();
        start(true);
        assertTrue(run(steve, "redeem EXAMPLECODE").contains("You have redeemed the code!"));
        assertEquals(2, yaml("codes/example_code.yml").getInt("redeem_count", 0));
    }

    @Test
    void addWrittenBookSavesTheHeldBookAsAReward() throws IOException {
        steve.setOp(true);
        steve.getInventory().setItem(0, book("My Story"));
        // The file name comes from the title: My Story becomes my_story.yml, and the reward below
        // names it without .yml.
        assertTrue(run(steve, "cr addwrittenbook").contains("The book has been saved as my_story.yml."));

        writeCode("story", "code: STORY1\nrewards:\n  - book: my_story\n");
        StandInPlayer alex = server.player("Alex");
        run(alex, "redeem STORY1");
        BookMeta given = (BookMeta) alex.getInventory().getContents()[0].getItemMeta();
        assertEquals("My Story", given.getTitle());
        assertEquals("Steve", given.getAuthor());
        assertEquals(List.of("The \"first\" page", "C:\\tale\nThe second page"), given.getPages());
    }

    @Test
    void reloadReadsTheMessagesAgain() throws IOException {
        Path messages = data("language/en_US.yml");
        // Only the reload confirmation changes, so seeing the new text shows that reload reread
        // the language file before it answered.
        Files.writeString(messages, Files.readString(messages).replace("CodeRedeem has been reloaded.", "Fresh messages."));
        assertTrue(run(console, "cr reload").contains("Fresh messages."));
    }

    @Test
    void helpListsTheCommandsAndVersionChecksForUpdates() throws Exception {
        String help = run(console, "cr help");
        // The help names nine cr subcommands plus /redeem, which matches the nine completions for
        // cr checked in tabCompletesSubcommandsThenCodes.
        for (String command : List.of("/redeem <code>", "/cr info", "/cr enable", "/cr disable", "/cr generatecode", "/cr refresh", "/cr addwrittenbook", "/cr reload", "/cr help", "/cr version")) {
            assertTrue(help.contains(command), command);
        }

        assertTrue(run(console, "cr version").contains("Current Plugin Version: 1.0.0"));
        // The check finishes after cr version returns, so awaitOutput waits for it.
        assertTrue(awaitOutput("9.9.9").contains("A new version is available: 9.9.9 (you are running 1.0.0)."));
        reply("[{\"version_number\":\"1.0.0\"}]");
        run(console, "cr version");
        assertTrue(awaitOutput("latest").contains("You are running the latest version (1.0.0)."));
        // A file: URI to a file that does not exist makes the check print its failure message.
        System.setProperty("coderedeem.updateUrl", folder.resolve("missing.json").toUri().toString());
        run(console, "cr version");
        assertTrue(awaitOutput("Could not").contains("Could not check for updates"));
    }

    @Test
    void tabCompletesSubcommandsThenCodes() {
        assertEquals(9, server.tabComplete(console, "cr ").size());
        assertEquals(List.of("enable"), server.tabComplete(console, "cr en"));
        // Codes complete in upper case after a subcommand that takes a code; generatecode offers
        // nothing, because its argument is a new file name.
        assertEquals(List.of("EXAMPLECODE"), server.tabComplete(console, "cr refresh ex"));
        assertEquals(List.of(), server.tabComplete(console, "cr generatecode "));
    }

    @Test
    void aRedeemedBookThatIsDroppedIsRemoved() {
        run(console, "cr enable EXAMPLECODE");
        run(steve, "redeem EXAMPLECODE");
        server.output.clear();
        // drop reports false when the dropped item was taken away; a book from a code is removed,
        // but a player's own book is not.
        assertFalse(server.drop(steve));
        assertTrue(server.output.contains("[to Steve] A book from a code cannot be dropped: it has been removed."));

        steve.getInventory().setItem(0, book("Diary"));
        assertTrue(server.drop(steve));
    }

    @Test
    void redeemRefusalsChangeNothing() throws IOException {
        String money = "rewards:\n  - money: 5\n";
        // Each file breaks one rule of redeem: disabled, expired, limit used up, unknown item,
        // missing book; HALF1's enchantment has a level but no name.
        writeCode("off", "code: OFFCODE\nenabled: false\n" + money);
        writeCode("old", "code: OLDCODE\nvalidity: 20200101\n" + money);
        writeCode("full", "code: FULLCODE\nredeem_limit: 1\nredeem_count: 1\n" + money);
        writeCode("baditem", "code: BADITEM\nrewards:\n  - item: not_an_item\n");
        writeCode("nobook", "code: NOBOOK\nrewards:\n  - book: missing\n");
        writeCode("once", "code: ONCE1\n" + money);
        writeCode("half", "code: HALF1\n" + money + "  - item: diamond\n    enchantments:\n      - level: 2\n");
        // ONCE1 and HALF1 are each redeemed once first, so the second try must be refused as
        // already redeemed.
        run(steve, "redeem ONCE1");
        run(steve, "redeem HALF1");

        Map<String, String> refusals = Map.of(
                "redeem", "Usage: /redeem <code>",
                "redeem ONCE1 X", "Usage: /redeem <code>",
                "redeem NOSUCH", "This code does not exist.",
                "redeem OFFCODE", "This code is not available.",
                "redeem OLDCODE", "This code has expired.",
                "redeem FULLCODE", "This code has reached its redeem limit.",
                "redeem BADITEM", "The rewards of this code could not be given.",
                "redeem NOBOOK", "The book of this reward does not exist.",
                "redeem ONCE1", "You have already redeemed this code.",
                "redeem HALF1", "You have already redeemed this code.");
        // Map.of gives no order, which does no harm because run clears the output for each command
        // line.
        refusals.forEach((commandLine, message) -> assertTrue(run(steve, commandLine).contains("[to Steve] " + message), commandLine));
        assertTrue(run(console, "redeem ONCE1").contains("Only players can use this command."));

        // Refused codes keep their counts: 0 where nothing was given, and still 1 for FULLCODE and
        // ONCE1.
        for (String file : List.of("off", "old", "baditem", "nobook")) {
            assertEquals(0, yaml("codes/" + file + ".yml").getInt("redeem_count", 0), file);
        }
        assertEquals(1, yaml("codes/full.yml").getInt("redeem_count", 0));
        assertEquals(1, yaml("codes/once.yml").getInt("redeem_count", 0));
        // The record holds exactly the two first redeems in the order they were made, so no
        // refused attempt was added.
        assertEquals(List.of("ONCE1", "HALF1"), yaml("data/player_data.yml").getStringList("players." + steve.getUniqueId() + ".redeemed_codes"));
    }

    @Test
    void generateCodeRefusesBadLengthsAndFileNames() {
        // A generated length must lie from 6 to 16, so 5 and 17 fail; a custom code of 5 or 17
        // letters fails the same bounds.
        assertTrue(run(console, "cr generatecode a 5").contains("The length of a code must be from 6 to 16."));
        assertTrue(run(console, "cr generatecode a 17").contains("The length of a code must be from 6 to 16."));
        assertTrue(run(console, "cr generatecode a SHORT").contains("A custom code must have 6 to 16 characters."));
        assertTrue(run(console, "cr generatecode a ABCDEFGHIJKLMNOPQ").contains("A custom code must have 6 to 16 characters."));
        // A name that leads out of codes, or one that names an existing file, is refused; the
        // checks below show nothing was written or overwritten.
        assertTrue(run(console, "cr generatecode ../x 8").contains("The code file could not be created."));
        assertTrue(run(console, "cr generatecode example_code 8").contains("The code file could not be created."));
        assertEquals("EXAMPLECODE", yaml("codes/example_code.yml").getString("code"));
        assertFalse(Files.exists(data("codes/a.yml")));
        assertFalse(Files.exists(data("x.yml")));
    }

    @Test
    void adminCommandsRefuseWhatTheyCannotDo() {
        run(console, "cr enable EXAMPLECODE");
        assertTrue(run(console, "cr enable EXAMPLECODE").contains("This code is already enabled."));
        run(console, "cr disable EXAMPLECODE");
        assertTrue(run(console, "cr disable EXAMPLECODE").contains("This code is already disabled."));
        assertTrue(run(console, "cr nothing").contains("Unknown subcommand."));

        assertTrue(run(steve, "cr info EXAMPLECODE").contains("[to Steve] You do not have permission to do this."));
        assertTrue(run(steve, "cr reload").contains("[to Steve] You do not have permission to do this."));
        assertTrue(run(steve, "cr addwrittenbook").contains("Only operators can use this command."));
        steve.setOp(true);
        // Once Steve is an operator, the next check is the held item; the title Great Tale matches
        // the book saved at startup.
        assertTrue(run(steve, "cr addwrittenbook").contains("Hold a written book in your main hand."));
        steve.getInventory().setItem(0, book("Great Tale"));
        assertTrue(run(steve, "cr addwrittenbook").contains("A book with this title is saved already."));
    }

    @Test
    void withoutAnEconomyMoneyIsSkippedAndTheRestGiven() throws Exception {
        server.stop();
        start(false);
        run(console, "cr enable EXAMPLECODE");
        String said = run(steve, "redeem EXAMPLECODE");

        // No line mentions money, and the pickaxe still lands in the second slot, after the book.
        assertFalse(said.contains("money"), said);
        assertTrue(said.contains("You have redeemed the code!"), said);
        assertEquals(Material.DIAMOND_PICKAXE, steve.getInventory().getContents()[1].getType());
    }
}
