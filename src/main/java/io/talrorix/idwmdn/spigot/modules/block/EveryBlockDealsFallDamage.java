/*
 * Makes every falling block hurt entities as it spawns. Damage per block is set either to a fixed
 * configured value or to the block material's hardness, and total damage is capped at maxDamage,
 * where -1 means no practical cap.
 */
package io.talrorix.idwmdn.spigot.modules.block;

import com.google.gson.JsonObject;

import io.talrorix.idwmdn.spigot.module.SpigotModule;

import org.bukkit.entity.FallingBlock;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntitySpawnEvent;

public class EveryBlockDealsFallDamage extends SpigotModule  {

    @Override
    public JsonObject getDefaults() {
        JsonObject defaults = super.getDefaults();
        defaults.addProperty("damagePerBlockType", Type.HARDNESS.name());
        defaults.addProperty("fixedDamagePerBlock", 1);
        defaults.addProperty("maxDamage", -1);
        return defaults;
    }

    @EventHandler
    public void onFallingBlockSpawn(EntitySpawnEvent event) {
        if (event.getEntity() instanceof FallingBlock fallingBlock) {
            try {
                // valueOf throws on an unknown name. The catch logs it and leaves damage per block
                // unchanged, but hurting entities and the cap below still apply.
                Type type = Type.valueOf(config.get("damagePerBlockType").getAsString());
                switch (type) {
                    case FIXED -> fallingBlock.setDamagePerBlock(config.get("fixedDamagePerBlock").getAsFloat());
                    case HARDNESS -> fallingBlock.setDamagePerBlock(fallingBlock.getBlockData().getMaterial().getHardness());
                    default -> { }
                }

            } catch (Exception e) {
                log.warning("Unknown Config value: " + config.get("damagePerBlockType").getAsString() + " - Please use FIXED or HARDNESS");
            }
            fallingBlock.setHurtEntities(true);
            if (config.get("maxDamage").getAsInt() != -1) {
                fallingBlock.setMaxDamage(config.get("maxDamage").getAsInt());
            } else {
                // For example, the default -1 becomes Integer.MAX_VALUE.
                fallingBlock.setMaxDamage(Integer.MAX_VALUE);
            }
        }
    }

    enum Type {
        FIXED,
        HARDNESS
    }
}
