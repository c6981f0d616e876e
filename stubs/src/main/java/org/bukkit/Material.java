// Stand-in for the Bukkit API: only the members in use.
package org.bukkit;

/** Hardness is the game's value for each material listed; items and flowers have 0. */
public enum Material {
    AIR, LEAD, DISPENSER(3.5f), SAND(0.5f), ANVIL(5f),
    POPPY, DANDELION, BLUE_ORCHID, ALLIUM, AZURE_BLUET, RED_TULIP, ORANGE_TULIP, WHITE_TULIP, PINK_TULIP,
    OXEYE_DAISY, CORNFLOWER, LILY_OF_THE_VALLEY, WITHER_ROSE, TORCHFLOWER, PINK_PETALS,
    BLACK_DYE, RED_DYE, GREEN_DYE, BROWN_DYE, BLUE_DYE, PURPLE_DYE, CYAN_DYE, LIGHT_GRAY_DYE, GRAY_DYE,
    PINK_DYE, LIME_DYE, YELLOW_DYE, LIGHT_BLUE_DYE, MAGENTA_DYE, ORANGE_DYE, WHITE_DYE, BONE_MEAL;

    private final float hardness;

    Material() { this(0); }
    Material(float hardness) { this.hardness = hardness; }

    public float getHardness() { return hardness; }
}
