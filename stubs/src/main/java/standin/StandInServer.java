// Stand-in for the Minecraft server: loads the plugin, enables and disables it,
// hands events to its listeners and runs its tasks on ticks. No game runs here.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler, ConsoleCommandSender {
    private static final Logger LOG = Logger.getLogger("Server");
    public final World world = new World();
    public final List<Player> players = new CopyOnWriteArrayList<>();
    public final List<Handler> handlers = new CopyOnWriteArrayList<>();
    public final List<Command> commands = new ArrayList<>();
    public JavaPlugin plugin;
    private final boolean paper;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public record Handler(Class<?> event, EventPriority priority, Listener listener, EventExecutor executor) { }

    public StandInServer(boolean paper) {
        this.paper = paper;
        Bukkit.setServer(this);
    }

    /**
     * Loads the plugin from the jar in plugins/ with a class loader of its own, or else from the
     * class path; as Paper it reads paper-plugin.yml where there is one, plugin.yml otherwise.
     */
    public void load() throws Exception {
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        ClassLoader loader = jars == null || jars.length == 0 ? getClass().getClassLoader()
                : new URLClassLoader(new URL[]{jars[0].toURI().toURL()}, getClass().getClassLoader());
        URL yml = paper && loader.getResource("paper-plugin.yml") != null
                ? loader.getResource("paper-plugin.yml") : loader.getResource("plugin.yml");
        Map<String, Object> description;
        try (InputStream in = yml.openStream()) {
            description = new Yaml().load(in);
        }
        PluginDescriptionFile d = new PluginDescriptionFile(String.valueOf(description.get("name")),
                String.valueOf(description.get("version")), String.valueOf(description.get("main")));
        LOG.info("Loading " + d.getName() + " " + d.getVersion() + " from " + yml);
        plugin = (JavaPlugin) loader.loadClass(d.getMain()).getConstructor().newInstance();
        plugin.init(this, d, new File("plugins", d.getName()));
    }

    public void enable() {
        LOG.info("Enabling " + plugin.getName());
        plugin.setEnabled(true);
    }

    public void disable() {
        LOG.info("Disabling " + plugin.getName());
        plugin.setEnabled(false);
        handlers.clear();
        tasks.clear();
    }

    /** Runs the tasks queued before this tick. */
    public synchronized void tick() {
        for (int n = tasks.size(); n > 0; n--) {
            try {
                tasks.poll().run();
            } catch (RuntimeException e) {
                LOG.log(Level.SEVERE, "A task failed", e);
            }
        }
    }

    public void join(Player player) {
        LOG.info(player.getName() + " joined");
        players.add(player);
        callEvent(new PlayerJoinEvent(player));
    }

    /**
     * Only the one loaded plugin can be found by name.
     */
    public Plugin getPlugin(String name) {
        return plugin != null && plugin.getName().equals(name) ? plugin : null;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1) {
                // Only public methods are found here, and the annotation's ignoreCancelled is not
                // read. Bukkit also registers non-public handlers declared in the listener's
                // class, and it honours that flag.
                registerEvent(method.getParameterTypes()[0].asSubclass(Event.class), listener, handler.priority(), (l, event) -> {
                    try {
                        method.invoke(l, event);
                    } catch (ReflectiveOperationException e) {
                        throw new EventException(e.getCause() == null ? e : e.getCause());
                    }
                }, plugin, false);
            }
        }
    }

    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
                              EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        // The plugin and ignoreCancelled are dropped, so every handler here also gets cancelled
        // events, unlike in Bukkit.
        handlers.add(new Handler(event, priority, listener, executor));
    }

    /** Hands the event to each handler of its type, LOWEST priority first. */
    public synchronized void callEvent(Event event) {
        handlers.stream().filter(h -> h.event().isInstance(event)).sorted(Comparator.comparing(Handler::priority)).forEach(h -> {
            try {
                h.executor().execute(h.listener(), event);
            } catch (Throwable e) {
                LOG.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + h.listener().getClass().getSimpleName(), e);
            }
        });
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        tasks.add(task);
        // The returned task has no id and cannot be cancelled, unlike Bukkit's.
        return new BukkitTask() { };
    }

    public PluginManager getPluginManager() { return this; }
    public BukkitScheduler getScheduler() { return this; }
    /**
     * The prefix is ignored and registering always reports true, while Bukkit also registers under
     * prefix:name and reports false when the label was already taken.
     */
    public CommandMap getCommandMap() { return (prefix, command) -> commands.add(command); }
    public ConsoleCommandSender getConsoleSender() { return this; }
    public Collection<? extends Player> getOnlinePlayers() { return players; }
    public Logger getLogger() { return LOG; }
    public String getName() { return paper ? "Paper" : "Spigot"; }
    public String getVersion() { return "stand-in"; }
    public boolean getOnlineMode() { return false; }
    public void sendMessage(String message) { LOG.info(message); }
    public boolean hasPermission(String name) { return true; }

    /**
     * Starts as Spigot, or as Paper with --paper, and enables the plugin. The console takes
     * "join NAME [PERMISSION...]" and "stop"; the end of its input stops the server too.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %3$s: %5$s%6$s%n");
        StandInServer server = new StandInServer(Arrays.asList(args).contains("--paper"));
        LOG.info("Starting as " + server.getName());
        server.load();
        server.enable();
        new Timer(true).scheduleAtFixedRate(new TimerTask() {
            public void run() { server.tick(); }
        }, 50, 50);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("join") && words.length > 1) {
                server.join(new StandInPlayer(words[1], new Location(server.world, 0, 64, 0), Arrays.copyOfRange(words, 2, words.length)));
            }
        }
        server.disable();
        LOG.info("Stopped");
        System.exit(0);
    }
}
