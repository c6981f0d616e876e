// Stand-in for the Bukkit API: only the members in use.
package org.bukkit;

public enum Sound {
    ITEM_DYE_USE
}
