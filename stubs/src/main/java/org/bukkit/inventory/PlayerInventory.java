// Stand-in for the Bukkit API: only the members in use.
package org.bukkit.inventory;

import org.bukkit.Material;

/** The main hand is slot 0; an empty hand holds AIR. */
public class PlayerInventory extends Inventory {
    public PlayerInventory() { super(36); }

    public ItemStack getItemInMainHand() { return getItem(0) == null ? new ItemStack(Material.AIR, 0) : getItem(0); }
    public void setItemInMainHand(ItemStack item) { setItem(0, item); }
}
