// Stand-in for the Bukkit API: only the members in use.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntitySpawnEvent extends EntityEvent {
    public EntitySpawnEvent(Entity entity) { super(entity); }
}
