// Stand-in for the Bukkit API: only the members in use.
package org.bukkit.event;

public class EventException extends Exception {
    public EventException(Throwable cause) { super(cause); }
}
