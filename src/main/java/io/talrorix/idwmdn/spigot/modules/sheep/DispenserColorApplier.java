/*
 * Lets a dispenser dye the sheep in front of it. When it dispenses a dye, the first entity found
 * in a one-block box in front of the dispenser is recolored if it is a sheep that passes the
 * configured ignore filters. On success the normal dispense is cancelled, one dye is removed from
 * the dispenser on a later tick, and the dye-use sound plays.
 */
package io.talrorix.idwmdn.spigot.modules.sheep;

import com.google.gson.JsonObject;

import io.talrorix.idwmdn.spigot.module.SpigotModule;
import io.talrorix.idwmdn.spigot.utils.Transformation;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.data.Directional;
import org.bukkit.entity.Sheep;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.inventory.ItemStack;

public class DispenserColorApplier extends SpigotModule {

    @Override
    public JsonObject getDefaults() {
        JsonObject defaults = new JsonObject();
        defaults.addProperty("ignoreSameColoredSheep", false);
        defaults.addProperty("ignoreColoredSheep", false);
        defaults.addProperty("ignoreNamedSheep", false);
        defaults.addProperty("ignoreBabySheep", false);
        defaults.addProperty("neverDispenseDye", true);
        return defaults;
    }

    @EventHandler
    public void onColorASheep(BlockDispenseEvent event) {
        Block block = event.getBlock();
        ItemStack item = event.getItem();
        if (!block.getType().equals(Material.DISPENSER)) return;
        if (!Transformation.DyeToDyeColor.containsKey(item.getType())) return;
        DyeColor color = Transformation.DyeToDyeColor.get(item.getType());
        // With this set, the dye never leaves the dispenser, even when no sheep is hit.
        if (config.get("neverDispenseDye").getAsBoolean()) {
            event.setCancelled(true);
        }
        // The cast holds because only dispensers reach this line, and a dispenser's block data is
        // Directional.
        Directional directional = (Directional) block.getBlockData();
        // This adds the facing unit vector to get the block in front. For example, facing north
        // (0,0,-1) from (10,64,10) gives (10,64,9).
        Location relevantLocation = block.getLocation().add(directional.getFacing().getDirection());
        relevantLocation.getBlock().getWorld()
                .getNearbyEntities(relevantLocation.add(0.5, 0, 0.5), 0.5, 0.5, 0.5).stream()
                .findFirst().ifPresent(entity -> {
                    if (entity instanceof Sheep sheep) {
                        // Each filter that matches cancels the dispense, so the dye stays in the
                        // dispenser instead of being fired.
                        if (config.get("ignoreNamedSheep").getAsBoolean() && sheep.getCustomName() != null) {
                            event.setCancelled(true);
                            return;
                        }
                        if (config.get("ignoreBabySheep").getAsBoolean() && !sheep.isAdult()) {
                            event.setCancelled(true);
                            return;
                        }
                        if (config.get("ignoreColoredSheep").getAsBoolean() && !Objects.equals(sheep.getColor(), DyeColor.WHITE)) {
                            event.setCancelled(true);
                            return;
                        }
                        if (config.get("ignoreSameColoredSheep").getAsBoolean() && Objects.equals(sheep.getColor(), color)) {
                            event.setCancelled(true);
                            return;
                        }
                        sheep.setColor(color);
                        // Cancelling stops the normal dispense from using up the item, so one dye
                        // is taken out by hand below.
                        event.setCancelled(true);
                        BlockState blockState = block.getState();
                        // This runs on a later server tick, after this event has finished, and
                        // reuses the BlockState captured above.
                        Bukkit.getScheduler().runTask(Bukkit.getPluginManager().getPlugin("idwmdn"), () -> {
                            Container container = (Container) blockState;
                            // first returns the lowest slot holding that material. -1 means none
                            // is left, so nothing is removed. If the slot holds one dye,
                            // setAmount(0) empties it.
                            int slot = container.getInventory().first(item.getType());
                            if (slot == -1) return;
                            ItemStack itemStack = container.getInventory().getItem(slot);
                            assert itemStack != null;
                            itemStack.setAmount(itemStack.getAmount() - 1);
                            container.getInventory().setItem(slot, itemStack);
                        });
                        Objects.requireNonNull(sheep.getLocation().getWorld()).playSound(sheep.getLocation(), Sound.ITEM_DYE_USE, 1, 1);
                    }
                });
    }
}
