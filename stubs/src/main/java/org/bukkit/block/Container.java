// Stand-in for the Bukkit API: only the members in use.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Container extends BlockState {
    private final Inventory inventory;

    public Container(Inventory inventory) { this.inventory = inventory; }

    public Inventory getInventory() { return inventory; }
}
