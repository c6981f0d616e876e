/*
 * Base for Bukkit-side modules. Each module is an event listener, holds the plugin registered as
 * idwmdn, and passes player messages as Message records to a handler that its owner injects
 * through setMessageHandler.
 */
package io.talrorix.idwmdn.spigot.module;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public abstract class SpigotModule extends io.talrorix.idwmdn.module.Module implements Listener {

    public Plugin plugin = Bukkit.getPluginManager().getPlugin("idwmdn");
    private Consumer<Message> messagehandler;

    public void setMessageHandler(Consumer<Message> messagehandler) {
        this.messagehandler = messagehandler;
    }
    public boolean isPaperOnly() { return false; }

    public Command getCommand() {
        return null;
    }

    /**
     * setMessageHandler must be called first; with no handler set, accept runs on a null field and
     * throws NullPointerException.
     */
    public void sendMessage(Player player, String message) {
        messagehandler.accept(new Message(player, message));
    }

    public record Message(Player player, String message) {}
}
