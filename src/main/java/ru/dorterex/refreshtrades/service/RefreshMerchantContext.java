/*
 * A merchant menu that passed validation, together with its player and trader.
 */
package ru.dorterex.refreshtrades.service;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.inventory.MerchantMenu;

public record RefreshMerchantContext(
    ServerPlayer player,
    MerchantMenu menu,
    AbstractVillager merchant
) {
}
