// Stand-in for the Bukkit API: only the members in use.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;

public class FallingBlock implements Entity {
    private final Location location;
    private final BlockData blockData;
    private float damagePerBlock;
    private int maxDamage;
    private boolean hurtEntities;

    public FallingBlock(Location location, BlockData blockData) {
        this.location = location;
        this.blockData = blockData;
    }

    public Location getLocation() { return location; }
    public BlockData getBlockData() { return blockData; }
    public float getDamagePerBlock() { return damagePerBlock; }
    /**
     * These setters only store the values and no damage is ever dealt, unlike Bukkit, where a
     * falling block set to hurt entities damages them on landing.
     */
    public void setDamagePerBlock(float damage) { damagePerBlock = damage; }
    public int getMaxDamage() { return maxDamage; }
    public void setMaxDamage(int damage) { maxDamage = damage; }
    public boolean canHurtEntities() { return hurtEntities; }
    public void setHurtEntities(boolean hurtEntities) { this.hurtEntities = hurtEntities; }
}
