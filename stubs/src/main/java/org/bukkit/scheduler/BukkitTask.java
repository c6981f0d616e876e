// Stand-in for the Bukkit API: only the members in use.
package org.bukkit.scheduler;

public interface BukkitTask {
}
