// Stand-in for the game's BuiltInRegistries: the item and profession registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<VillagerProfession> VILLAGER_PROFESSION = new Registry<>();

    static {
        // The game fills its registries at start; loading the holders of the built-in values
        // does that here. The values are only read, so a holder already loading is no harm.
        bootstrap(Items.AIR, VillagerProfession.NONE);
    }

    private BuiltInRegistries() {
    }

    private static void bootstrap(Object... holders) {
    }
}
