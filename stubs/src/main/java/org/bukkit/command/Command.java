// Stand-in for the Bukkit API: only the members in use.
package org.bukkit.command;

public abstract class Command {
}
