/*
 * Builds fresh random offer lists from the vanilla villager and wandering trader trade tables. It
 * also counts and takes payment items across the merchant menu, and clears the menu's trade slots
 * after a refresh. The methods are stateless and operate only on the menu, merchant and random
 * source they are given. The pool checks follow the same level and table rules as the generators,
 * so a READY result means generation has listings to draw from.
 */
package ru.dorterex.refreshtrades.service;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public final class RefreshOfferService {
    private RefreshOfferService() {
    }

    /**
     * Draws up to offersPerLevel random listings from each level from 1 to the villager's level,
     * capped at 5. Levels with no listings are skipped. For example, level 3 with offersPerLevel 2
     * yields at most 6 offers. The list is empty when the level is below 1 or the profession has
     * no trade table.
     */
    public static MerchantOffers generateVillagerOffers(Villager villager, int offersPerLevel) {
        VillagerData data = villager.getVillagerData();
        VillagerProfession profession = data.getProfession();
        int level = data.getLevel();

        MerchantOffers offers = new MerchantOffers();
        if (level < 1) {
            return offers;
        }

        level = Math.min(5, level);
        Int2ObjectMap<VillagerTrades.ItemListing[]> byLevel = VillagerTrades.TRADES.get(profession);
        if (byLevel == null) {
            return offers;
        }

        RandomSource random = villager.getRandom();
        for (int i = 1; i <= level; i++) {
            VillagerTrades.ItemListing[] listings = byLevel.get(i);
            if (listings == null || listings.length == 0) {
                continue;
            }
            addRandomOffers(offers, villager, random, listings, offersPerLevel);
        }
        // Uses are reset on each offer so the new list starts fresh.
        resetUses(offers);
        return offers;
    }

    /**
     * Level 1 of the wandering table holds the common listings and level 2 the rare ones. A
     * rareCount of 0 skips the rare pick, and a commonCount of 0 or less adds no common offers.
     */
    public static MerchantOffers generateWanderingOffers(WanderingTrader wanderingTrader, int commonCount, int rareCount) {
        MerchantOffers offers = new MerchantOffers();
        Int2ObjectMap<VillagerTrades.ItemListing[]> wanderingTrades = VillagerTrades.WANDERING_TRADER_TRADES;
        if (wanderingTrades == null) {
            return offers;
        }

        RandomSource random = wanderingTrader.getRandom();
        VillagerTrades.ItemListing[] common = wanderingTrades.get(1);
        if (common != null && common.length > 0) {
            addRandomOffers(offers, wanderingTrader, random, common, commonCount);
        }

        VillagerTrades.ItemListing[] rare = wanderingTrades.get(2);
        if (rare != null && rare.length > 0 && rareCount > 0) {
            addRandomOffers(offers, wanderingTrader, random, rare, rareCount);
        }
        resetUses(offers);
        return offers;
    }

    /**
     * The total is counted before anything is taken, so items are only removed when the full cost
     * is available. Slot 2 is the result slot and is never touched. Slots from index 3 on belong
     * to the player's inventory. For example, with cost 5, three emeralds in slot 0 and four on
     * the cursor, slot 0 is emptied and two are taken from the cursor.
     */
    public static boolean tryConsumePayment(MerchantMenu menu, Item paymentItem, int cost) {
        if (cost <= 0) {
            return true;
        }
        if (countPaymentItems(menu, paymentItem) < cost) {
            return false;
        }

        // Take from the payment slots first, then the cursor, then the player inventory slots
        int remaining = cost;
        remaining = shrinkItems(menu.getSlot(0).getItem(), paymentItem, remaining);
        remaining = shrinkItems(menu.getSlot(1).getItem(), paymentItem, remaining);
        remaining = shrinkItems(menu.getCarried(), paymentItem, remaining);
        for (int i = 3; i < menu.slots.size() && remaining > 0; i++) {
            remaining = shrinkItems(menu.slots.get(i).getItem(), paymentItem, remaining);
        }
        // Pushes the changed stacks to the client.
        menu.broadcastChanges();
        return remaining <= 0;
    }

    /**
     * Counts exactly the same places that tryConsumePayment draws from, so the affordability check
     * matches what can actually be taken.
     */
    public static int countPaymentItems(MerchantMenu menu, Item paymentItem) {
        int total = countItems(menu.getSlot(0).getItem(), paymentItem)
            + countItems(menu.getSlot(1).getItem(), paymentItem)
            + countItems(menu.getCarried(), paymentItem);
        for (int i = 3; i < menu.slots.size(); i++) {
            total += countItems(menu.slots.get(i).getItem(), paymentItem);
        }
        return total;
    }

    /**
     * Mirrors the guards in generateVillagerOffers. It returns true as soon as any level up to the
     * villager's level, capped at 5, has at least one listing.
     */
    public static boolean hasVillagerTradePool(Villager villager) {
        VillagerData data = villager.getVillagerData();
        int level = data.getLevel();
        if (level < 1) {
            return false;
        }
        level = Math.min(5, level);
        Int2ObjectMap<VillagerTrades.ItemListing[]> byLevel = VillagerTrades.TRADES.get(data.getProfession());
        if (byLevel == null) {
            return false;
        }
        for (int i = 1; i <= level; i++) {
            VillagerTrades.ItemListing[] listings = byLevel.get(i);
            if (listings != null && listings.length > 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasWanderingTradePool() {
        Int2ObjectMap<VillagerTrades.ItemListing[]> wanderingTrades = VillagerTrades.WANDERING_TRADER_TRADES;
        if (wanderingTrades == null) {
            return false;
        }
        VillagerTrades.ItemListing[] common = wanderingTrades.get(1);
        VillagerTrades.ItemListing[] rare = wanderingTrades.get(2);
        return (common != null && common.length > 0) || (rare != null && rare.length > 0);
    }

    /**
     * The payment stacks are copied before the slots are emptied, so the items can be returned to
     * the inventory instead of being lost. The result slot is cleared too. slotsChanged then lets
     * the menu recompute its output from the empty inputs.
     */
    public static void resetTradeSlots(MerchantMenu menu, Inventory inventory) {
        if (menu.slots.size() < 3) {
            return;
        }

        ItemStack paymentOne = menu.getSlot(0).getItem().copy();
        ItemStack paymentTwo = menu.getSlot(1).getItem().copy();
        menu.getSlot(0).set(ItemStack.EMPTY);
        menu.getSlot(1).set(ItemStack.EMPTY);
        menu.getSlot(2).set(ItemStack.EMPTY);
        if (!paymentOne.isEmpty()) {
            inventory.placeItemBackInInventory(paymentOne);
        }
        if (!paymentTwo.isEmpty()) {
            inventory.placeItemBackInInventory(paymentTwo);
        }
        menu.slotsChanged(menu.getSlot(0).container);
        menu.broadcastChanges();
    }

    private static void addRandomOffers(MerchantOffers offers, AbstractVillager villager, RandomSource random,
                                        VillagerTrades.ItemListing[] listings, int count) {
        // Never asks for more offers than there are listings.
        int target = Math.min(count, listings.length);
        if (target <= 0) {
            return;
        }

        // Fisher-Yates shuffle of listing indices
        int[] order = new int[listings.length];
        for (int i = 0; i < listings.length; i++) {
            order[i] = i;
        }
        for (int i = listings.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int tmp = order[i];
            order[i] = order[j];
            order[j] = tmp;
        }

        int created = 0;
        // A listing that throws or returns null is skipped without counting toward the target. The
        // method then moves on to the next shuffled index, so it can add fewer offers than the
        // target.
        for (int idx : order) {
            if (created >= target) {
                break;
            }
            MerchantOffer offer;
            try {
                offer = listings[idx].getOffer(villager, random);
            } catch (RuntimeException ignored) {
                continue;
            }
            if (offer != null) {
                offers.add(offer);
                created++;
            }
        }
    }

    private static int countItems(ItemStack stack, Item item) {
        if (stack == null || stack.isEmpty() || !stack.is(item)) {
            return 0;
        }
        return stack.getCount();
    }

    /**
     * Shrinks the stack in place and returns the amount still owed. For example, 5 owed against a
     * stack of 3 empties the stack and returns 2.
     */
    private static int shrinkItems(ItemStack stack, Item item, int remaining) {
        if (remaining <= 0 || stack == null || stack.isEmpty() || !stack.is(item)) {
            return remaining;
        }
        int take = Math.min(remaining, stack.getCount());
        if (take > 0) {
            stack.shrink(take);
            remaining -= take;
        }
        return remaining;
    }

    private static void resetUses(List<MerchantOffer> offers) {
        for (MerchantOffer offer : offers) {
            offer.resetUses();
        }
    }
}
