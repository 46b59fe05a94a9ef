/*
 * Compares the version in plugin.yml with the newest version_number that the Modrinth API lists
 * for a project, and reports the outcome as a single text. The request and the JSON parsing run in
 * an asynchronous scheduler task so that the server thread does not wait on the network. The text
 * comes back through a second, synchronous task. Any exception raised by the request or the
 * parsing ends up as a message instead of reaching the caller.
 */
package com.weltedex.coderedeem.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.weltedex.coderedeem.CodeRedeem;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public class UpdateChecker {

    private final CodeRedeem plugin;
    private final String projectId;

    public UpdateChecker(CodeRedeem plugin, String projectId) {
        this.plugin = plugin;
        this.projectId = projectId;
    }

    /**
     * Asks Modrinth for the newest version of the project, off the main thread, and hands the callback
     * one message on the main thread. The system property coderedeem.updateUrl replaces the address.
     */
    public void checkForUpdates(Consumer<String> callback) {
        String currentVersion = plugin.getDescription().getVersion();
        // The property is read on each check, so setting it later changes the address for the next
        // check.
        String url = System.getProperty("coderedeem.updateUrl", "https://api.modrinth.com/v2/project/" + projectId + "/version");

        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            String message;
            try {
                URLConnection connection = URI.create(url).toURL().openConnection();
                // For version 1.2 this sends CodeRedeem/1.2.
                connection.setRequestProperty("User-Agent", "CodeRedeem/" + currentVersion);
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    // Versions come newest first
                    JsonArray versions = JsonParser.parseReader(reader).getAsJsonArray();
                    // An empty array makes get(0) throw, and the catch turns that into the
                    // could-not-check text. The test is plain string equality, so "1.2" against
                    // "1.2.0" is reported as a new version.
                    String latestVersion = versions.get(0).getAsJsonObject().get("version_number").getAsString();
                    message = latestVersion.equals(currentVersion)
                            ? "You are running the latest version (" + currentVersion + ")."
                            : "A new version is available: " + latestVersion + " (you are running " + currentVersion + ").";
                }
            } catch (Exception e) {
                message = "Could not check for updates: " + e;
            }
            // The lambda below needs an effectively final variable, and message is assigned in
            // more than one branch.
            String result = message;
            plugin.getServer().getScheduler().runTask(plugin, () -> callback.accept(result));
        });
    }
}
