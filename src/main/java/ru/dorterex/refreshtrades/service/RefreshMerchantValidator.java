/*
 * Turns a player's open container into a refresh context, or returns null at the first check that
 * fails. It requires a merchant menu with at least three slots, a live AbstractVillager trader
 * that is trading with this exact player, and the player within reach.
 */
package ru.dorterex.refreshtrades.service;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.Merchant;

import ru.dorterex.refreshtrades.util.MerchantMenuAccess;

public final class RefreshMerchantValidator {
    /**
     * Squared distance, so 64 means 8 blocks; comparing squares avoids a square root.
     */
    public static final double MAX_INTERACT_DISTANCE_SQ = 64.0D;

    private RefreshMerchantValidator() {
    }

    public static RefreshMerchantContext resolve(ServerPlayer player) {
        if (player == null) {
            return null;
        }
        if (!(player.containerMenu instanceof MerchantMenu menu)) {
            return null;
        }
        if (menu.slots.size() < 3) {
            return null;
        }
        Merchant trader = MerchantMenuAccess.getTrader(menu);
        if (!(trader instanceof AbstractVillager merchant)) {
            return null;
        }
        if (!merchant.isAlive() || merchant.isRemoved()) {
            return null;
        }
        if (merchant.getTradingPlayer() != player) {
            return null;
        }
        if (merchant.distanceToSqr(player) > MAX_INTERACT_DISTANCE_SQ) {
            return null;
        }
        return new RefreshMerchantContext(player, menu, merchant);
    }
}
