// Stand-in for the Bukkit API: only the members in use.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends Entity, OfflinePlayer, CommandSender {
    PlayerInventory getInventory();
    GameMode getGameMode();
    /** Paper: sends a MiniMessage string. */
    void sendRichMessage(String message);
}
