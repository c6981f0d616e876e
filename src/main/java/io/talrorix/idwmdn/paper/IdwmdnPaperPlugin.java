/*
 * Paper entry point that reuses the Spigot plugin class but replaces its startup. onEnable reports
 * metrics and builds the ModuleManager, whose callback wires up each enabled module: it sets a
 * message handler that uses Paper's native sendRichMessage, registers the module as a listener,
 * and adds its command through Paper's Bukkit.getCommandMap.
 */
package io.talrorix.idwmdn.paper;

import io.talrorix.idwmdn.module.ModuleManager;
import io.talrorix.idwmdn.spigot.IdwmdnSpigotPlugin;
import io.talrorix.idwmdn.spigot.Metrics;
import io.talrorix.idwmdn.spigot.module.SpigotModule;

import org.bukkit.Bukkit;

public class IdwmdnPaperPlugin extends IdwmdnSpigotPlugin {
    /**
     * Separate from the parent's private manager; onDisable here disables the modules through this
     * field.
     */
    ModuleManager manager;

    @Override
    public void onEnable() {
        // Does not call the parent's onEnable, so no BukkitAudiences is created and adventure()
        // would throw.
        new Metrics(this, 20511);
        setup();
    }

    @Override
    public void onDisable() {
        manager.disable();
    }

    @Override
    public void setup() {
        manager = new ModuleManager(module -> {
            // Unlike the Spigot setup, Paper-only modules are not filtered out here.
            if (module instanceof SpigotModule listener) {
                listener.setMessageHandler((message) -> {
                    message.player().sendRichMessage(message.message());
                });
                getLogger().info("Registering " + listener.getClass().getSimpleName());
                Bukkit.getPluginManager().registerEvents(listener, this);
                if (listener.getCommand() != null) {
                    Bukkit.getCommandMap().register("idwmdn", listener.getCommand());
                }
            }
        });
    }
}
