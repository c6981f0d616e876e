/*
 * Spigot entry point that reports metrics, opens an Adventure BukkitAudiences, and then builds the
 * ModuleManager. The manager's callback wires up each enabled module that is not Paper-only: it
 * sets a message handler that parses strings as MiniMessage and sends them through the audience,
 * registers the module as an event listener, and adds its command under the idwmdn fallback
 * prefix. On disable, the modules are disabled first and then the audience is closed.
 */
package io.talrorix.idwmdn.spigot;

import io.talrorix.idwmdn.module.ModuleManager;
import io.talrorix.idwmdn.spigot.module.SpigotModule;

import java.lang.reflect.InvocationTargetException;

import net.kyori.adventure.platform.bukkit.BukkitAudiences;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;
import org.bukkit.plugin.java.JavaPlugin;

public class IdwmdnSpigotPlugin extends JavaPlugin {
    /**
     * Created in onEnable and closed and nulled in onDisable; adventure() throws whenever it is
     * null.
     */
    private BukkitAudiences adventure;
    private ModuleManager manager;

    @Override
    public void onEnable() {
        new Metrics(this, 20511);
        adventure = BukkitAudiences.create(this);
        setup();
    }

    public BukkitAudiences adventure() {
        if (adventure == null) {
            throw new IllegalStateException("Tried to access Adventure when the plugin was disabled!");
        }
        return adventure;
    }

    @Override
    public void onDisable() {
        // Modules are disabled first, while the audience is still open.
        manager.disable();
        if (adventure != null) {
            adventure.close();
            adventure = null;
        }
    }

    public void setup() {
        // Load all modules
        // Register all commands
        // Register all events
        // Register all modules

        manager = new ModuleManager(module -> {
            // Paper-only modules are skipped, so they are neither enabled for messaging nor
            // registered on Spigot.
            if (module instanceof SpigotModule listener && !listener.isPaperOnly()) {
                listener.setMessageHandler((message) -> {
                    // Spigot has no native component messaging, so the text is parsed as
                    // MiniMessage and sent through the Adventure platform audience for that
                    // player.
                    adventure().player(message.player()).sendMessage(MiniMessage.miniMessage().deserialize(message.message()));
                });
                getLogger().info("Registering " + listener.getClass().getSimpleName());
                Bukkit.getPluginManager().registerEvents(listener, this);
                if (listener.getCommand() != null) {
                    try {
                        // Spigot's Bukkit API has no public command map accessor, so getCommandMap
                        // is looked up reflectively on the server's runtime class.
                        CommandMap map = (CommandMap) Bukkit.getServer().getClass().getDeclaredMethod("getCommandMap").invoke(Bukkit.getServer());
                        // The idwmdn fallback prefix also makes each command reachable as
                        // idwmdn:<name>.
                        map.register("idwmdn", listener.getCommand());
                    } catch (IllegalAccessException e) {
                        // Any reflective failure is rethrown unchecked, which aborts the rest of
                        // setup.
                        throw new RuntimeException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e);
                    } catch (NoSuchMethodException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
    }
}
