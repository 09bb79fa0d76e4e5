/*
 * Runs a client's refresh request on the server: it checks the player and the open merchant,
 * applies the refresh throttle, then builds new offers for a villager or a wandering trader and
 * pushes them into the open menu. Each branch reads the block reason from the computed button
 * state, generates offers before taking any payment, then charges, swaps the offers, records the
 * refresh in both the state service and the guard, and resyncs the menu. Throttled requests and
 * both merchant branches end with a state reply that echoes the client's sessionId.
 */
package ru.dorterex.refreshtrades.net.c2s.handler;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.trading.MerchantOffers;

import ru.dorterex.refreshtrades.bridge.slib.NetworkBridge;
import ru.dorterex.refreshtrades.bridge.slib.RefreshTradesGuard;
import ru.dorterex.refreshtrades.config.RefreshTradesConfig;
import ru.dorterex.refreshtrades.service.RefreshBlockReason;
import ru.dorterex.refreshtrades.service.RefreshButtonState;
import ru.dorterex.refreshtrades.service.RefreshMerchantContext;
import ru.dorterex.refreshtrades.service.RefreshMerchantStateService;
import ru.dorterex.refreshtrades.service.RefreshMerchantValidator;
import ru.dorterex.refreshtrades.service.RefreshOfferService;

public final class RefreshVillagerTradesHandler {
    private RefreshVillagerTradesHandler() {}

    /**
     * Unlike the query handler, a throttled refresh still gets a state reply, so the client's
     * button is refreshed even when the request is refused.
     */
    public static void process(ServerPlayer player, int sessionId) {
        if (player == null || !player.isAlive() || player.hasDisconnected()) return;

        RefreshMerchantContext ctx = RefreshMerchantValidator.resolve(player);
        if (ctx == null) {
            // With no valid merchant context the client still gets an answer for its sessionId,
            // through the fallback state.
            NetworkBridge.sendFallbackState(player, sessionId);
            return;
        }

        if (!RefreshTradesGuard.REFRESH.tryAcquire(player, player.serverLevel(),
                ctx.merchant().blockPosition()).allowed()) {
            syncState(ctx, sessionId);
            return;
        }

        // A resolved merchant that is neither a Villager nor a WanderingTrader falls through both
        // branches and gets no state reply.
        if (ctx.merchant() instanceof Villager villager) {
            handleVillagerRefresh(ctx.player(), ctx.menu(), villager);
            syncState(ctx, sessionId);
        } else if (ctx.merchant() instanceof WanderingTrader wanderingTrader) {
            handleWanderingRefresh(ctx.player(), ctx.menu(), wanderingTrader);
            syncState(ctx, sessionId);
        }
    }

    private static void handleVillagerRefresh(ServerPlayer player, MerchantMenu menu, Villager villager) {
        RefreshButtonState state = RefreshMerchantStateService.getState(player, villager);
        // Each blocked reason shows an action-bar message and returns before any offers are
        // generated or items taken.
        if (state.blockReason() == RefreshBlockReason.COOLDOWN) {
            player.displayClientMessage(Component.translatable(
                    "message.refreshtrades.cooldown", state.remainingSeconds()), true);
            return;
        }
        if (state.blockReason() == RefreshBlockReason.INVALID_PAYMENT_ITEM) {
            player.displayClientMessage(Component.translatable(
                    "message.refreshtrades.invalid_payment_item",
                    state.paymentItemId() == null ? "unknown" : state.paymentItemId().toString()), true);
            return;
        }
        if (state.blockReason() == RefreshBlockReason.NO_OFFERS) {
            player.displayClientMessage(Component.translatable("message.refreshtrades.no_offers"), true);
            return;
        }
        if (state.blockReason() == RefreshBlockReason.DISABLED) {
            player.displayClientMessage(Component.translatable("message.refreshtrades.villager.disabled"), true);
            return;
        }

        // A configured value of zero or below is raised to 1, so a config of 0 still asks for one
        // offer per level.
        int offersPerLevel = Math.max(1, RefreshTradesConfig.offersPerLevel());
        MerchantOffers offers;
        try {
            // Offers are generated before payment, so a thrown RuntimeException or an empty result
            // leaves the player's items and the villager's current offers untouched.
            offers = RefreshOfferService.generateVillagerOffers(villager, offersPerLevel);
        } catch (RuntimeException ignored) {
            player.displayClientMessage(Component.translatable("message.refreshtrades.failed"), true);
            return;
        }
        if (offers.isEmpty()) {
            player.displayClientMessage(Component.translatable("message.refreshtrades.no_offers"), true);
            return;
        }

        // A paid refresh with a cost of 0 skips charging entirely; when tryConsumePayment returns
        // false the method returns before any offer or cooldown state is changed.
        if (state.paidRefresh() && state.paymentCost() > 0) {
            Item paymentItem = RefreshTradesConfig.paymentItem();
            if (!RefreshOfferService.tryConsumePayment(menu, paymentItem, state.paymentCost())) {
                player.displayClientMessage(Component.translatable(
                        "message.refreshtrades.not_enough_items",
                        state.paymentCost(), state.paymentItemName()), true);
                return;
            }
            player.displayClientMessage(Component.translatable(
                    "message.refreshtrades.paid_items",
                    state.paymentCost(), state.paymentItemName()), true);
        }

        // New offers are installed first, then special prices are recalculated for this player so
        // the menu shows player-specific prices.
        villager.setOffers(offers);
        villager.updateSpecialPrices(player);
        // The refresh is recorded in both places: the state service for the button state and
        // cooldown, and the guard for its own refresh tracking.
        RefreshMerchantStateService.markRefreshed(player, villager);
        RefreshTradesGuard.REFRESH.markRefreshed(player, player.serverLevel());
        // Items sitting in the trade input slots are handled against the player's inventory before
        // the offer list is replaced.
        RefreshOfferService.resetTradeSlots(menu, player.getInventory());

        VillagerData data = villager.getVillagerData();
        // The server-side menu is updated to match the villager, with the selection reset to the
        // first offer, and the same values are then sent to the client so both sides agree.
        menu.setSelectionHint(0);
        menu.setOffers(villager.getOffers());
        menu.setMerchantLevel(data.getLevel());
        menu.setXp(villager.getVillagerXp());
        menu.setShowProgressBar(villager.showProgressBar());
        menu.setCanRestock(villager.canRestock());
        player.sendMerchantOffers(menu.containerId, villager.getOffers(), data.getLevel(),
                villager.getVillagerXp(), villager.showProgressBar(), villager.canRestock());

        // The count shown is the size of the generated list, e.g. "refreshed 6" when six offers
        // were produced.
        player.displayClientMessage(Component.translatable(
                "message.refreshtrades.refreshed", offers.size()), true);
    }

    private static void handleWanderingRefresh(ServerPlayer player, MerchantMenu menu, WanderingTrader wanderingTrader) {
        RefreshButtonState state = RefreshMerchantStateService.getState(player, wanderingTrader);
        if (state.blockReason() == RefreshBlockReason.DISABLED) {
            player.displayClientMessage(Component.translatable("message.refreshtrades.wandering.disabled"), true);
            return;
        }
        if (state.blockReason() == RefreshBlockReason.COOLDOWN) {
            player.displayClientMessage(Component.translatable(
                    "message.refreshtrades.cooldown", state.remainingSeconds()), true);
            return;
        }
        if (state.blockReason() == RefreshBlockReason.INVALID_PAYMENT_ITEM) {
            player.displayClientMessage(Component.translatable(
                    "message.refreshtrades.invalid_payment_item",
                    state.paymentItemId() == null ? "unknown" : state.paymentItemId().toString()), true);
            return;
        }
        if (state.blockReason() == RefreshBlockReason.NO_OFFERS) {
            player.displayClientMessage(Component.translatable("message.refreshtrades.no_offers"), true);
            return;
        }

        // Common offers are clamped to at least 1 and rare offers to at least 0, so a config of 0
        // common and -2 rare becomes 1 and 0.
        int commonOffers = Math.max(1, RefreshTradesConfig.wanderingCommonOffers());
        int rareOffers = Math.max(0, RefreshTradesConfig.wanderingRareOffers());
        MerchantOffers offers;
        try {
            offers = RefreshOfferService.generateWanderingOffers(wanderingTrader, commonOffers, rareOffers);
        } catch (RuntimeException ignored) {
            player.displayClientMessage(Component.translatable("message.refreshtrades.failed"), true);
            return;
        }
        if (offers.isEmpty()) {
            player.displayClientMessage(Component.translatable("message.refreshtrades.no_offers"), true);
            return;
        }

        if (state.paidRefresh() && state.paymentCost() > 0) {
            // Wandering traders charge the item from their own config entry rather than the
            // villager payment item.
            Item paymentItem = RefreshTradesConfig.wanderingPaymentItem();
            if (!RefreshOfferService.tryConsumePayment(menu, paymentItem, state.paymentCost())) {
                player.displayClientMessage(Component.translatable(
                        "message.refreshtrades.not_enough_items",
                        state.paymentCost(), state.paymentItemName()), true);
                return;
            }
            player.displayClientMessage(Component.translatable(
                    "message.refreshtrades.paid_items",
                    state.paymentCost(), state.paymentItemName()), true);
        }

        // The trader's offer list is replaced with overrideOffers; no special-price step runs
        // here, unlike the villager branch.
        wanderingTrader.overrideOffers(offers);
        RefreshMerchantStateService.markRefreshed(player, wanderingTrader);
        RefreshTradesGuard.REFRESH.markRefreshed(player, player.serverLevel());
        RefreshOfferService.resetTradeSlots(menu, player.getInventory());

        menu.setSelectionHint(0);
        menu.setOffers(wanderingTrader.getOffers());
        // The menu and client packet get fixed values of level 1, 0 xp, no progress bar and no
        // restock instead of values read from the trader.
        menu.setMerchantLevel(1);
        menu.setXp(0);
        menu.setShowProgressBar(false);
        menu.setCanRestock(false);
        player.sendMerchantOffers(menu.containerId, wanderingTrader.getOffers(), 1, 0, false, false);

        player.displayClientMessage(Component.translatable(
                "message.refreshtrades.refreshed", offers.size()), true);
    }

    /**
     * The state is recomputed after any refresh, so the reply reflects the new cooldown and cost
     * rather than the state read before the refresh.
     */
    private static void syncState(RefreshMerchantContext ctx, int sessionId) {
        NetworkBridge.sendStateTo(ctx.player(), ctx.menu().containerId, sessionId,
                RefreshMerchantStateService.getState(ctx.player(), ctx.merchant()));
    }
}
