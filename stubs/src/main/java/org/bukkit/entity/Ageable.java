// Stand-in for the Bukkit API: only the members in use.
package org.bukkit.entity;

import org.bukkit.Location;

/** A mob that stands in a world, may carry a custom name and be a baby. */
public abstract class Ageable implements Entity {
    public String customName;
    public boolean adult = true;
    private final Location location;

    protected Ageable(Location location) { this.location = location; }

    public Location getLocation() { return location; }
    public String getCustomName() { return customName; }
    public boolean isAdult() { return adult; }
}
