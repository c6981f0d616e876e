/*
 * Adds to the Spigot ItemBuilder a setter for an Adventure Component display name. The meta is
 * read, changed and written back because Bukkit's getItemMeta returns a copy.
 */
package io.talrorix.idwmdn.paper.utils;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.meta.ItemMeta;

public class ItemBuilder extends io.talrorix.idwmdn.spigot.utils.ItemBuilder {
    public ItemBuilder setDisplayName(Component displayName) {
        ItemMeta meta = getItemStack().getItemMeta();
        meta.displayName(displayName);
        setItemMeta(meta);
        return this;
    }
}
