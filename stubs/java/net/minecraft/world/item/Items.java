// Stand-in for the game's Items: air, the emerald and the items of the stand-in's trade tables.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item EMERALD = register("emerald");
    public static final Item WHEAT = register("wheat");
    public static final Item POTATO = register("potato");
    public static final Item CARROT = register("carrot");
    /**
     * Pumpkin and the other blocks listed here are plain items, where the game registers them as
     * block items tied to their blocks.
     */
    public static final Item PUMPKIN = register("pumpkin");
    public static final Item BREAD = register("bread");
    public static final Item APPLE = register("apple");
    public static final Item CAKE = register("cake");
    public static final Item GOLDEN_CARROT = register("golden_carrot");
    public static final Item PAPER = register("paper");
    public static final Item BOOK = register("book");
    public static final Item BOOKSHELF = register("bookshelf");
    public static final Item LANTERN = register("lantern");
    public static final Item CLOCK = register("clock");
    public static final Item NAME_TAG = register("name_tag");
    public static final Item FERN = register("fern");
    public static final Item SUGAR_CANE = register("sugar_cane");
    public static final Item CACTUS = register("cactus");
    public static final Item KELP = register("kelp");
    public static final Item SEA_PICKLE = register("sea_pickle");
    public static final Item SLIME_BALL = register("slime_ball");
    public static final Item GLOWSTONE = register("glowstone");
    public static final Item NAUTILUS_SHELL = register("nautilus_shell");
    public static final Item BLUE_ICE = register("blue_ice");
    public static final Item PACKED_ICE = register("packed_ice");
    public static final Item GUNPOWDER = register("gunpowder");

    private Items() {
    }

    private static Item register(String path) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("minecraft", path), new Item());
    }
}
