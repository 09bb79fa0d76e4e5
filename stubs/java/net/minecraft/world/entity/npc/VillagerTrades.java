// Stand-in for the game's VillagerTrades: small trade tables of two professions and the wandering trader.
package net.minecraft.world.entity.npc;

import java.util.HashMap;
import java.util.Map;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;

public final class VillagerTrades {
    /** Listings by level, 1 to 5, for each profession that trades. */
    public static final Map<VillagerProfession, Int2ObjectMap<ItemListing[]>> TRADES = new HashMap<>();
    /** Tier 1 holds the common listings, tier 2 the rare ones. */
    public static final Int2ObjectMap<ItemListing[]> WANDERING_TRADER_TRADES = new Int2ObjectOpenHashMap<>();

    static {
        // Far fewer listings than the game's tables hold.
        TRADES.put(VillagerProfession.FARMER, levels(
                new ItemListing[] {buy(Items.WHEAT, 20), buy(Items.POTATO, 26), buy(Items.CARROT, 22), sell(Items.BREAD, 1, 6)},
                new ItemListing[] {buy(Items.PUMPKIN, 6), sell(Items.APPLE, 1, 4)},
                new ItemListing[] {sell(Items.CAKE, 1, 1), sell(Items.PUMPKIN, 1, 4)},
                new ItemListing[] {sell(Items.GOLDEN_CARROT, 3, 3), buy(Items.APPLE, 12)},
                new ItemListing[] {sell(Items.GOLDEN_CARROT, 5, 6), buy(Items.BREAD, 10)}));
        TRADES.put(VillagerProfession.LIBRARIAN, levels(
                new ItemListing[] {buy(Items.PAPER, 24), sell(Items.BOOKSHELF, 9, 1)},
                new ItemListing[] {buy(Items.BOOK, 4), sell(Items.LANTERN, 1, 1)},
                new ItemListing[] {sell(Items.BOOK, 1, 1), buy(Items.PAPER, 30)},
                new ItemListing[] {sell(Items.CLOCK, 5, 1), buy(Items.BOOK, 6)},
                new ItemListing[] {sell(Items.NAME_TAG, 20, 1), sell(Items.BOOKSHELF, 8, 1)}));
        WANDERING_TRADER_TRADES.put(1, new ItemListing[] {sell(Items.FERN, 1, 1), sell(Items.SUGAR_CANE, 1, 1),
                sell(Items.CACTUS, 3, 1), sell(Items.KELP, 3, 1), sell(Items.SEA_PICKLE, 2, 1),
                sell(Items.SLIME_BALL, 4, 1), sell(Items.GLOWSTONE, 2, 1)});
        WANDERING_TRADER_TRADES.put(2, new ItemListing[] {sell(Items.NAUTILUS_SHELL, 5, 1), sell(Items.BLUE_ICE, 6, 1),
                sell(Items.PACKED_ICE, 3, 1), sell(Items.GUNPOWDER, 1, 1)});
    }

    private VillagerTrades() {
    }

    private static Int2ObjectMap<ItemListing[]> levels(ItemListing[]... byLevel) {
        Int2ObjectMap<ItemListing[]> map = new Int2ObjectOpenHashMap<>();
        for (int i = 0; i < byLevel.length; i++) {
            map.put(i + 1, byLevel[i]);
        }
        return map;
    }

    /** The trader buys count items for one emerald. */
    private static ItemListing buy(Item item, int count) {
        // The trader and the random source are ignored, so each call gives the same fixed offer,
        // without the villager xp and price multiplier the game's offers carry.
        return (trader, random) -> new MerchantOffer(new ItemStack(item, count), new ItemStack(Items.EMERALD, 1), 16);
    }

    /** The trader sells count items for price emeralds. */
    private static ItemListing sell(Item item, int price, int count) {
        return (trader, random) -> new MerchantOffer(new ItemStack(Items.EMERALD, price), new ItemStack(item, count), 12);
    }

    public interface ItemListing {
        MerchantOffer getOffer(Entity trader, RandomSource random);
    }
}
