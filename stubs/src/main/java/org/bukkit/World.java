// Stand-in for the Bukkit API: only the members in use.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/** Blocks at whole coordinates (made as AIR on first use) and the entities in it. */
public class World {
    public final List<Entity> entities = new ArrayList<>();
    private final Map<List<Integer>, Block> blocks = new HashMap<>();

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), k -> new Block(this, x, y, z));
    }

    public List<Entity> getNearbyEntities(Location c, double dx, double dy, double dz) {
        return entities.stream().filter(e -> Math.abs(e.getLocation().getX() - c.getX()) <= dx
                && Math.abs(e.getLocation().getY() - c.getY()) <= dy && Math.abs(e.getLocation().getZ() - c.getZ()) <= dz).toList();
    }

    public void playSound(Location l, Sound sound, float volume, float pitch) {
        Logger.getLogger("World").info("Sound " + sound + " at " + l.getX() + " " + l.getY() + " " + l.getZ());
    }
}
