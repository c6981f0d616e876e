/*
 * Recolors a sheep when it changes a block, using the flower that stands on top of that block. If
 * Transformation.FlowerToDyeColor has an entry for the block above, the sheep takes that color and
 * the dye-use sound plays, unless a configured ignore filter skips the sheep. The event itself is
 * never cancelled.
 */
package io.talrorix.idwmdn.spigot.modules.sheep;

import com.google.gson.JsonObject;

import io.talrorix.idwmdn.spigot.module.SpigotModule;
import io.talrorix.idwmdn.spigot.utils.Transformation;

import java.util.HashMap;
import java.util.Objects;

import org.bukkit.DyeColor;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Sheep;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityChangeBlockEvent;

public class FlowerColorApplier extends SpigotModule {

    @Override
    public JsonObject getDefaults() {
        JsonObject defaults = new JsonObject();
        defaults.addProperty("ignoreColoredSheep", false);
        defaults.addProperty("ignoreNamedSheep", false);
        defaults.addProperty("ignoreBabySheep", false);
        return defaults;
    }

    public HashMap<String, Object> getDefaultss() {
        return new HashMap<>() {{
            put("ignoreColoredSheep", false);
            put("ignoreNamedSheep", false);
            put("ignoreBabySheep", false);
        }};
    }

    @EventHandler
    public void onSheepEat(EntityChangeBlockEvent event) {
        // This fires for any block a sheep changes, grass eating included; the color comes from
        // the block above the changed one, not from the changed block.
        if (event.getEntity() instanceof Sheep sheep) {
            if (config.get("ignoreNamedSheep").getAsBoolean() && sheep.getCustomName() != null) return;
            if (config.get("ignoreBabySheep").getAsBoolean() && !sheep.isAdult()) return;
            if (config.get("ignoreColoredSheep").getAsBoolean() && !Objects.equals(sheep.getColor(), DyeColor.WHITE)) return;
            Block blockOnTop = event.getBlock().getRelative(BlockFace.UP);
            // If the block above has no entry, the sheep keeps its current color and no sound
            // plays.
            if (Transformation.FlowerToDyeColor.containsKey(blockOnTop.getType())) {
                sheep.setColor(Transformation.FlowerToDyeColor.get(blockOnTop.getType()));
                Objects.requireNonNull(sheep.getLocation().getWorld()).playSound(sheep.getLocation(), Sound.ITEM_DYE_USE, 1, 1);
            }
        }
    }

}
