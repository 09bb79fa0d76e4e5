/*
 * Exercises the refresh service's static helpers on a MerchantMenu built over a test villager:
 * taking the refresh price, handing the trade slots back to the inventory, and building a new
 * offer list from the trade tables. Each case sets exact stack counts and checks where every item
 * ends up. Together they fix the order in which payment sources are drawn, show that a payment
 * that falls short takes nothing, and show that broken listings are dropped. The last case adds a
 * profession to the shared registry and trade table.
 */
package ru.dorterex.refreshtrades.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.dorterex.refreshtrades.TestServer.start;
import static ru.dorterex.refreshtrades.TestServer.villager;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import org.junit.jupiter.api.Test;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;

class RefreshOfferServiceTest {

    @Test
    void paymentComesFromPaymentSlotsThenCursorThenInventoryOrNotAtAll() {
        ServerPlayer player = start("");
        MerchantMenu menu = new MerchantMenu(1, player.getInventory(), villager(player, VillagerProfession.FARMER, 1));
        menu.getSlot(0).set(new ItemStack(Items.EMERALD, 2));
        menu.getSlot(1).set(new ItemStack(Items.EMERALD, 1));
        menu.getSlot(2).set(new ItemStack(Items.EMERALD, 9));
        menu.setCarried(new ItemStack(Items.EMERALD, 2));
        menu.getSlot(3).set(new ItemStack(Items.EMERALD, 4));
        menu.getSlot(4).set(new ItemStack(Items.EMERALD, 4));

        // Payment slots hold 3, the cursor 2 and inventory slots 3 and 4 hold 8, so 13 in all; the
        // 9 in result slot 2 are not counted, or 14 would pass. The failed call leaves every stack
        // as it was.
        assertFalse(RefreshOfferService.tryConsumePayment(menu, Items.EMERALD, 14));
        assertEquals(2, menu.getSlot(0).getItem().getCount());
        assertEquals(4, menu.getSlot(3).getItem().getCount());

        // 6 is taken as 2 + 1 from the payment slots, then 2 from the cursor, then the last 1 from
        // inventory slot 3, which drops to 3 while slot 4 keeps its 4.
        assertTrue(RefreshOfferService.tryConsumePayment(menu, Items.EMERALD, 6));
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertTrue(menu.getSlot(1).getItem().isEmpty());
        assertTrue(menu.getCarried().isEmpty());
        assertEquals(3, menu.getSlot(3).getItem().getCount());
        assertEquals(4, menu.getSlot(4).getItem().getCount());
        assertEquals(9, menu.getSlot(2).getItem().getCount());
    }

    @Test
    void resetTradeSlotsGivesThePaymentBack() {
        ServerPlayer player = start("");
        player.getInventory().setItem(0, new ItemStack(Items.EMERALD, 60));
        MerchantMenu menu = new MerchantMenu(1, player.getInventory(), villager(player, VillagerProfession.FARMER, 1));
        menu.getSlot(0).set(new ItemStack(Items.EMERALD, 10));
        menu.getSlot(1).set(new ItemStack(Items.WHEAT, 20));
        menu.getSlot(2).set(new ItemStack(Items.BREAD, 6));

        RefreshOfferService.resetTradeSlots(menu, player.getInventory());
        for (int i = 0; i < 3; i++) {
            assertTrue(menu.getSlot(i).getItem().isEmpty());
        }
        // 60 leaves room for only 4 more in a stack of 64, so 4 of the 10 emeralds merge into slot
        // 0. The other 6 go to the next free slot, and the wheat goes after them.
        assertEquals(64, player.getInventory().getItem(0).getCount());
        assertEquals("6 minecraft:emerald", player.getInventory().getItem(1).toString());
        assertEquals("20 minecraft:wheat", player.getInventory().getItem(2).toString());
    }

    @Test
    void brokenListingsAreSkippedAndCountsCappedByTheTable() {
        ServerPlayer player = start("");
        // Registers into the static profession registry and the static TRADES map, so this
        // profession and its table remain for any later test in the same JVM.
        VillagerProfession beeKeeper = Registry.register(BuiltInRegistries.VILLAGER_PROFESSION,
                ResourceLocation.fromNamespaceAndPath("bees", "bee_keeper"), new VillagerProfession("bee_keeper"));
        VillagerTrades.ItemListing good = (trader, random) ->
                new MerchantOffer(new ItemStack(Items.EMERALD, 1), new ItemStack(Items.APPLE, 1), 12);
        Int2ObjectOpenHashMap<VillagerTrades.ItemListing[]> table = new Int2ObjectOpenHashMap<>();
        // Of these four listings, one returns null and one throws. The count of 2 below shows both
        // are skipped and neither stops the other listings.
        table.put(1, new VillagerTrades.ItemListing[] {good, (trader, random) -> null, good,
                (trader, random) -> { throw new IllegalStateException("broken listing"); }});
        VillagerTrades.TRADES.put(beeKeeper, table);

        assertEquals(2, RefreshOfferService.generateVillagerOffers(villager(player, beeKeeper, 1), 8).size());
        // Two levels of the farmer's table: four listings at level 1, two at level 2.
        assertEquals(6, RefreshOfferService.generateVillagerOffers(villager(player, VillagerProfession.FARMER, 2), 8).size());
        // A limit of 1 still gives 2 offers, not 1, for this level-2 farmer, so the limit does not
        // cap the whole list on its own.
        assertEquals(2, RefreshOfferService.generateVillagerOffers(villager(player, VillagerProfession.FARMER, 2), 1).size());
    }
}
