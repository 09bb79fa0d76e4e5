/*
 * The button state that the service computes for one player and merchant, without the container
 * and session ids the packet adds.
 */
package ru.dorterex.refreshtrades.service;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record RefreshButtonState(
    boolean enabled,
    boolean onCooldown,
    int remainingSeconds,
    boolean paidRefresh,
    int paymentCost,
    ResourceLocation paymentItemId,
    Component paymentItemName,
    Component merchantName,
    int merchantLevel,
    RefreshBlockReason blockReason
) {
}
