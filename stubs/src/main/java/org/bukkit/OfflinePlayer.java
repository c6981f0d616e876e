// Stand-in for the Bukkit API: only the members in use.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
}
