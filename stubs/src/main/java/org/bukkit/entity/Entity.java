// Stand-in for the Bukkit API: only the members in use.
package org.bukkit.entity;

import org.bukkit.Location;

public interface Entity {
    Location getLocation();
}
