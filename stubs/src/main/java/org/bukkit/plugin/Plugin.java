// Stand-in for the Bukkit API: only the members in use.
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
    Server getServer();
    String getName();
    PluginDescriptionFile getDescription();
    Logger getLogger();
}
