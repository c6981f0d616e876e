/*
 * Holds two static lookup tables from item materials to the dye colour they give. Both are filled
 * once at class load through double-brace initialisation, which makes each an anonymous HashMap
 * subclass.
 */
package io.talrorix.idwmdn.spigot.utils;

import java.util.HashMap;

import org.bukkit.DyeColor;
import org.bukkit.Material;

public class Transformation {

    /**
     * Has fifteen entries and is not one-to-one: five pairs share a colour (RED, LIGHT_GRAY,
     * ORANGE, WHITE, PINK), so it cannot be inverted to find one flower per colour. GREEN, BROWN,
     * PURPLE, CYAN, GRAY and LIME have no flower, and unlisted materials return null from get.
     */
    public static final HashMap<Material, DyeColor> FlowerToDyeColor = new HashMap<>() {{
        put(Material.POPPY, DyeColor.RED);
        put(Material.DANDELION, DyeColor.YELLOW);
        put(Material.BLUE_ORCHID, DyeColor.LIGHT_BLUE);
        put(Material.ALLIUM, DyeColor.MAGENTA);
        put(Material.AZURE_BLUET, DyeColor.LIGHT_GRAY);
        put(Material.RED_TULIP, DyeColor.RED);
        put(Material.ORANGE_TULIP, DyeColor.ORANGE);
        put(Material.WHITE_TULIP, DyeColor.WHITE);
        put(Material.PINK_TULIP, DyeColor.PINK);
        put(Material.OXEYE_DAISY, DyeColor.LIGHT_GRAY);
        put(Material.CORNFLOWER, DyeColor.BLUE);
        put(Material.LILY_OF_THE_VALLEY, DyeColor.WHITE);
        put(Material.WITHER_ROSE, DyeColor.BLACK);
        put(Material.TORCHFLOWER, DyeColor.ORANGE);
        put(Material.PINK_PETALS, DyeColor.PINK);
    }};

    /**
     * Has sixteen entries, one for each dye item, covering each DyeColor exactly once.
     */
    public static final HashMap<Material, DyeColor> DyeToDyeColor = new HashMap<>(){{
        put(Material.BLACK_DYE, DyeColor.BLACK);
        put(Material.RED_DYE, DyeColor.RED);
        put(Material.GREEN_DYE, DyeColor.GREEN);
        put(Material.BROWN_DYE, DyeColor.BROWN);
        put(Material.BLUE_DYE, DyeColor.BLUE);
        put(Material.PURPLE_DYE, DyeColor.PURPLE);
        put(Material.CYAN_DYE, DyeColor.CYAN);
        put(Material.LIGHT_GRAY_DYE, DyeColor.LIGHT_GRAY);
        put(Material.GRAY_DYE, DyeColor.GRAY);
        put(Material.PINK_DYE, DyeColor.PINK);
        put(Material.LIME_DYE, DyeColor.LIME);
        put(Material.YELLOW_DYE, DyeColor.YELLOW);
        put(Material.LIGHT_BLUE_DYE, DyeColor.LIGHT_BLUE);
        put(Material.MAGENTA_DYE, DyeColor.MAGENTA);
        put(Material.ORANGE_DYE, DyeColor.ORANGE);
        put(Material.WHITE_DYE, DyeColor.WHITE);
    }};
}
