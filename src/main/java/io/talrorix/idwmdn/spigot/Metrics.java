package io.talrorix.idwmdn.spigot;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * bStats metrics; the jar holds bStats relocated under io.talrorix.idwmdn.
 */
public class Metrics extends org.bstats.bukkit.Metrics {
    public Metrics(JavaPlugin plugin, int serviceId) {
        super(plugin, serviceId);
    }
}
