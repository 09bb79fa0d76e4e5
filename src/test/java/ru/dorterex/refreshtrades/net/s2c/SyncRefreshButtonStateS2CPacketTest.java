/*
 * Checks the sync packet's codec: every field written by STREAM_CODEC is read back unchanged, and
 * null arguments to the constructor are replaced by defaults.
 */
package ru.dorterex.refreshtrades.net.s2c;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.netty.buffer.Unpooled;
import org.junit.jupiter.api.Test;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import ru.dorterex.refreshtrades.service.RefreshBlockReason;

class SyncRefreshButtonStateS2CPacketTest {

    @Test
    void roundTripKeepsEveryField() {
        // Arguments in order: container, session, enabled, on cooldown, seconds left, paid, cost,
        // payment item id, item name, merchant name, level and block reason.
        SyncRefreshButtonStateS2CPacket sent = new SyncRefreshButtonStateS2CPacket(7, 300, true, false, 45, true, 12,
                ResourceLocation.fromNamespaceAndPath("minecraft", "wheat"), Component.translatable("item.minecraft.emerald"),
                Component.literal("Bee ").append(Component.translatable("tooltip.refreshtrades.level", 4)), 5,
                RefreshBlockReason.NO_OFFERS);
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        SyncRefreshButtonStateS2CPacket.STREAM_CODEC.encode(buffer, sent);
        // Decoding reads from the same buffer right after encoding, so the read starts where the
        // write began.
        SyncRefreshButtonStateS2CPacket read = SyncRefreshButtonStateS2CPacket.STREAM_CODEC.decode(buffer);

        assertEquals(sent.containerId(), read.containerId());
        assertEquals(sent.sessionId(), read.sessionId());
        assertEquals(sent.enabled(), read.enabled());
        assertEquals(sent.onCooldown(), read.onCooldown());
        assertEquals(sent.remainingSeconds(), read.remainingSeconds());
        assertEquals(sent.paidRefresh(), read.paidRefresh());
        assertEquals(sent.paymentCost(), read.paymentCost());
        assertEquals(sent.paymentItemId(), read.paymentItemId());
        // Components are compared by their resolved text, since a translatable one is not equal to
        // its decoded copy as an object.
        assertEquals("Emerald", read.paymentItemName().getString());
        // "Bee Level: 4" shows that a translatable part nested in a literal keeps its argument
        // across the round trip.
        assertEquals("Bee Level: 4", read.merchantName().getString());
        assertEquals(sent.merchantLevel(), read.merchantLevel());
        assertEquals(sent.blockReason(), read.blockReason());
    }

    @Test
    void nullsTakeTheirDefaults() {
        // Every reference argument is null, to show each one's default.
        SyncRefreshButtonStateS2CPacket packet = new SyncRefreshButtonStateS2CPacket(
                0, 0, false, false, 0, false, 0, null, null, null, 0, null);
        assertEquals(ResourceLocation.fromNamespaceAndPath("minecraft", "emerald"), packet.paymentItemId());
        assertEquals("", packet.paymentItemName().getString());
        assertEquals("", packet.merchantName().getString());
        assertEquals(RefreshBlockReason.FAILED, packet.blockReason());
    }
}
