// Stand-in for the Bukkit API: only the members in use.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/** A block of a World: its type, data and state are set by whoever builds the world. */
public class Block {
    public Material type = Material.AIR;
    public BlockData data;
    public BlockState state = new BlockState();
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() { return type; }
    public BlockData getBlockData() { return data; }
    public BlockState getState() { return state; }
    public World getWorld() { return world; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Block getRelative(BlockFace f) { return world.getBlockAt(x + f.modX, y + f.modY, z + f.modZ); }
}
