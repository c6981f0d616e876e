// Stand-in for the Bukkit API: only the members in use.
package org.bukkit.entity;

import org.bukkit.Location;

public class Villager extends Ageable {
    public Profession profession = Profession.NONE;
    private Entity leashHolder;

    public Villager(Location location) { super(location); }

    public Profession getProfession() { return profession; }
    public Entity getLeashHolder() { return leashHolder; }

    /**
     * Always true here, while Bukkit gives false for a dead holder.
     */
    public boolean setLeashHolder(Entity holder) {
        leashHolder = holder;
        return true;
    }

    public enum Profession { NONE, FARMER }
}
