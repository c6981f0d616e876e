/*
 * Lets a player put a villager on a lead by right-clicking it while holding a lead in the main
 * hand. getDefaults adds five boolean switches, all off by default, and the event handler reads
 * them from config to skip adventure-mode players and named, working, jobless or baby villagers,
 * while spectators are always skipped. Outside creative one lead is taken from the held stack, and
 * the leash is attached on the next tick.
 */
package io.talrorix.idwmdn.spigot.modules.villager;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.talrorix.idwmdn.spigot.module.SpigotModule;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.ItemStack;

public class VillagerOnALeash extends SpigotModule {
    @Override
    public JsonObject getDefaults() {
        // Starts from the parent's defaults so these keys are added alongside the base ones rather
        // than replacing them.
        JsonObject defaults = super.getDefaults();
        defaults.add("ignoreBabyVillager",new JsonPrimitive(false));
        defaults.add("ignoreAdventureMode",new JsonPrimitive(false));
        defaults.add("ignoreNamedVillager", new JsonPrimitive(false));
        defaults.add("ignoreWorkingVillager",new JsonPrimitive(false));
        defaults.add("ignoreJoblessVillager",new JsonPrimitive(false));
        return defaults;
    }

    @EventHandler
    public void onInteractVillager(PlayerInteractAtEntityEvent event) {
        Player player = event.getPlayer();
        if (event.getRightClicked() instanceof Villager villager) {
            ItemStack item  = event.getPlayer().getInventory().getItemInMainHand();
            // Only a lead in the main hand counts; a lead in the off hand does not trigger
            // anything.
            if (item.getType().equals(Material.LEAD)) {
                if (player.getGameMode().equals(GameMode.SPECTATOR)) {return;}
                if (player.getGameMode().equals(GameMode.ADVENTURE) && config.get("ignoreAdventureMode").getAsBoolean()) {return;}
                if (villager.getCustomName() != null && config.get("ignoreNamedVillager").getAsBoolean()) {return;}
                // These two checks split on profession: NONE means jobless and anything else means
                // working, so enabling both keys excludes every villager.
                if (villager.getProfession() != Villager.Profession.NONE && config.get("ignoreWorkingVillager").getAsBoolean()) {return;}
                if (villager.getProfession() == Villager.Profession.NONE && config.get("ignoreJoblessVillager").getAsBoolean()) {return;}
                if (!villager.isAdult() && config.get("ignoreBabyVillager").getAsBoolean()) {return;}
                // Creative players keep their lead; otherwise a stack of 3 becomes 2 and is
                // written back to the main hand.
                if (!player.getGameMode().equals(GameMode.CREATIVE)) {
                    item.setAmount(item.getAmount()-1);
                    event.getPlayer().getInventory().setItemInMainHand(item);
                }
                // Attach the leash on the next tick, after the interaction has been handled
                Bukkit.getScheduler().runTask(plugin, () -> villager.setLeashHolder(player));
            }
        }
    }

}
