// Stand-in for a Bukkit server, not the server: it loads one plug-in, routes its commands, hands events to its
// listeners, runs its tasks, and offers an in-memory economy through Vault's Economy, as an economy plug-in does.
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Stands in for the Bukkit server, world, plug-in manager, services manager and scheduler in one
 * object, with one daemon thread as the server thread: sync, runTask and runTaskTimer all queue on
 * it, so their work runs one at a time and in order. Unlike Bukkit, callEvent looks only at public
 * methods and ignores priority and ignoreCancelled. A handler that throws also ends the whole call
 * with an IllegalStateException, where Bukkit logs it and goes on to the other listeners. Every
 * scheduling call returns the same shared task object, and registerEvents ignores its plug-in.
 * getOnlinePlayers lists each player ever named through player and never drops one. Commands are
 * looked up by their lower-cased name but stored as plugin.yml spells them.
 */
public class StandInServer implements Server, World, PluginManager, ServicesManager, BukkitScheduler {
    private static final BukkitTask TASK = new BukkitTask() {
    };

    /** Every line printed, colour codes stripped. */
    public final List<String> output = new CopyOnWriteArrayList<>();
    private final File pluginsFolder;
    private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "Server thread");
        thread.setDaemon(true);
        return thread;
    });
    private final ExecutorService asyncPool = Executors.newCachedThreadPool();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };
    private JavaPlugin plugin;

    public StandInServer(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
    }

    /** Reads plugin.yml through the loader, creates the main class, registers its commands and enables it. */
    public JavaPlugin enable(ClassLoader loader) throws Exception {
        File bStatsConfig = new File(pluginsFolder, "bStats/config.yml");
        if (!bStatsConfig.exists()) {
            // bStats' own opt-out: this machine has no network
            Files.createDirectories(bStatsConfig.getParentFile().toPath());
            Files.writeString(bStatsConfig.toPath(), "enabled: false\n");
        }
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()));
        description.getCommands().forEach((name, values) -> {
            PluginCommand command = new PluginCommand();
            commands.put(name, command);
            if (values != null && values.get("aliases") instanceof List<?> aliases) {
                aliases.forEach(alias -> commands.put(alias.toString(), command));
            }
        });
        plugin.setEnabled(true);
        return plugin;
    }

    /** Waits for what is queued and for background work, disables the plug-in on the server thread and ends. */
    public void stop() throws Exception {
        sync(() -> null);
        asyncPool.shutdown();
        asyncPool.awaitTermination(10, TimeUnit.SECONDS);
        sync(() -> {
            plugin.setEnabled(false);
            return null;
        });
        mainThread.shutdownNow();
    }

    /** Runs the task on the server thread, after what is queued there, and waits for it. */
    public <T> T sync(Callable<T> task) throws Exception {
        try {
            return mainThread.submit(task).get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        }
    }

    /** An in-memory economy, offered through the services manager as an economy plug-in does through Vault. */
    public void registerEconomy() {
        Map<UUID, Double> balances = new ConcurrentHashMap<>();
        Economy economy = (player, amount) -> {
            double balance = balances.merge(player.getUniqueId(), amount, Double::sum);
            print("[economy] deposited " + amount + " to " + player.getName() + ", balance " + balance);
            return new EconomyResponse(EconomyResponse.ResponseType.SUCCESS, null);
        };
        services.put(Economy.class, new RegisteredServiceProvider<>(economy));
    }

    /** Prints a line with its colour codes (a section sign and the character after it) stripped, and keeps it. */
    public void print(String line) {
        String plain = line.replaceAll("\u00A7.", "");
        output.add(plain);
        System.out.println(plain);
    }

    /** The player of that name, joined on first use. */
    public StandInPlayer player(String name) {
        return players.computeIfAbsent(name, key -> new StandInPlayer(key, this));
    }

    /** The player drops what the main hand holds; answers whether it stays in the world. */
    public boolean drop(StandInPlayer player) {
        ItemStack stack = player.getInventory().getItemInMainHand();
        player.getInventory().setItem(0, null);
        GroundItem dropped = new GroundItem(stack);
        callEvent(new PlayerDropItemEvent(player, dropped));
        print(player.getName() + " dropped " + describe(stack) + (dropped.removed ? ", which was removed" : ""));
        return !dropped.removed;
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        print("[world] " + describe(item) + " dropped on the ground");
        return new GroundItem(item);
    }

    /** A stack lying in the world. */
    private static final class GroundItem implements Item {
        private final ItemStack stack;
        private boolean removed;

        private GroundItem(ItemStack stack) {
            this.stack = stack;
        }

        @Override
        public ItemStack getItemStack() {
            return stack;
        }

        @Override
        public void remove() {
            removed = true;
        }
    }

    /** Type and amount, then the name, the enchantments and a book's title and author. */
    public static String describe(ItemStack stack) {
        StringBuilder text = new StringBuilder(stack.getType() + " x" + stack.getAmount());
        ItemMeta meta = stack.getItemMeta();
        if (meta.getDisplayName() != null) {
            text.append(" named \"").append(meta.getDisplayName()).append('"');
        }
        stack.getEnchantments().forEach((enchantment, level) -> text.append(' ').append(enchantment.getKey().getKey()).append(' ').append(level));
        if (meta instanceof BookMeta book && book.hasTitle()) {
            text.append(" \"").append(book.getTitle()).append("\" by ").append(book.getAuthor());
        }
        return text.toString();
    }

    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        print("[" + sender.getName() + "] /" + commandLine);
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            print("Unknown command: " + words[0]);
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    /** Hands the event to each @EventHandler method of a registered listener that takes it. */
    @Override
    public void callEvent(Event event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        mainThread.execute(logged(task));
        return TASK;
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        asyncPool.execute(task);
        return TASK;
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        mainThread.scheduleAtFixedRate(logged(task), delay * 50, period * 50, TimeUnit.MILLISECONDS);
        return TASK;
    }

    private static Runnable logged(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        };
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "stand-in for the 1.20 API";
    }

    @Override
    public boolean getOnlineMode() {
        return false;
    }
}
