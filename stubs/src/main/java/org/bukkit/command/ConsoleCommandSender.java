// Stand-in for the Bukkit API: only the members in use.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
