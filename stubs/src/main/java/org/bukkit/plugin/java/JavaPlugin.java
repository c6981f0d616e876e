// Stand-in for the Bukkit API: only the members in use.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** The server hands a plugin its server, description, data folder and logger through init. */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    private boolean enabled;

    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        // This is a plain named logger, while Bukkit's plugin logger prefixes each record with the
        // plugin name.
        this.logger = Logger.getLogger(description.getName());
    }

    /**
     * This is public here, but protected in Bukkit.
     */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }

    public final Server getServer() { return server; }
    public final String getName() { return description.getName(); }
    public final PluginDescriptionFile getDescription() { return description; }
    public final Logger getLogger() { return logger; }
    public final File getDataFolder() { return dataFolder; }
    public final boolean isEnabled() { return enabled; }
    public void onEnable() { }
    public void onDisable() { }
}
