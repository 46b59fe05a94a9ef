// Stand-in for a server console, not the server: java -jar <this jar> <plug-in jar>, then type lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import org.bukkit.inventory.ItemStack;

/**
 * Starts the server, registers its economy, loads the plug-in jar named by the first argument and
 * enables it on the server thread, then runs each console line there until input ends or reads
 * stop, printing a failing line's exception and continuing.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %3$s: %5$s%6$s%n");
        StandInServer server = new StandInServer(new File("plugins"));
        server.registerEconomy();
        ClassLoader loader = new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, Main.class.getClassLoader());
        server.sync(() -> server.enable(loader));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = console.readLine(); line != null && !line.strip().equals("stop"); line = console.readLine()) {
            String input = line.stripLeading();
            try {
                server.sync(() -> run(server, input));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        server.stop();
    }

    /** One line: op <player>, tab <command line>, @<player> drop|inventory|<command line>, or a console command. */
    private static Void run(StandInServer server, String input) {
        String[] words = input.split(" ", 2);
        if (words.length == 2 && words[0].equals("op")) {
            server.player(words[1].strip()).setOp(true);
            server.print(words[1].strip() + " is now op");
        } else if (words.length == 2 && words[0].equals("tab")) {
            server.print("completions: " + server.tabComplete(server.getConsoleSender(), command(words[1])));
        } else if (words.length == 2 && words[0].startsWith("@")) {
            StandInPlayer player = server.player(words[0].substring(1));
            String action = words[1].strip();
            if (action.equals("drop")) {
                server.drop(player);
            } else if (action.equals("inventory")) {
                ItemStack[] contents = player.getInventory().getContents();
                for (int slot = 0; slot < contents.length; slot++) {
                    if (contents[slot] != null) {
                        server.print("slot " + slot + ": " + StandInServer.describe(contents[slot]));
                    }
                }
            } else {
                server.dispatchCommand(player, command(action));
            }
        } else if (!input.isBlank()) {
            server.dispatchCommand(server.getConsoleSender(), command(input.strip()));
        }
        return null;
    }

    private static String command(String line) {
        return line.startsWith("/") ? line.substring(1) : line;
    }
}
