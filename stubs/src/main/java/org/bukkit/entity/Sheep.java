// Stand-in for the Bukkit API: only the members in use.
package org.bukkit.entity;

import org.bukkit.DyeColor;
import org.bukkit.Location;

public class Sheep extends Ageable {
    private DyeColor color = DyeColor.WHITE;

    public Sheep(Location location) { super(location); }

    public DyeColor getColor() { return color; }
    public void setColor(DyeColor color) { this.color = color; }
}
