/*
 * Carries one snapshot of the trade-refresh button state from the server to the client, tagged
 * with a container id and a session id. The compact constructor replaces null names, item id and
 * reason with defaults, so the encoder never has to write a null. The codec pairs the private
 * write and read methods, which must handle the same fields in the same order. Values that are
 * read back go through the constructor again, so the defaults also apply on the receiving side.
 */
package ru.dorterex.refreshtrades.net.s2c;

import en.dorterex.slib.api.net.ServerToClientPacket;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;

import ru.dorterex.refreshtrades.service.RefreshBlockReason;

public record SyncRefreshButtonStateS2CPacket(
    int containerId,
    int sessionId,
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
) implements ServerToClientPacket {
    /**
     * The channel id under the refreshtrades namespace; TYPE wraps it, and the client side must
     * register the same id.
     */
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("refreshtrades", "sync_state");
    public static final CustomPacketPayload.Type<SyncRefreshButtonStateS2CPacket> TYPE = new CustomPacketPayload.Type<>(ID);
    /**
     * The method references are passed encoder first, then decoder, so read must consume bytes in
     * exactly the order that write produced them.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncRefreshButtonStateS2CPacket> STREAM_CODEC = StreamCodec.of(
        SyncRefreshButtonStateS2CPacket::write,
        SyncRefreshButtonStateS2CPacket::read
    );

    /**
     * A null payment item falls back to the emerald's registry key, null names become empty
     * components, and a null reason becomes FAILED.
     */
    public SyncRefreshButtonStateS2CPacket {
        if (paymentItemId == null) {
            paymentItemId = BuiltInRegistries.ITEM.getKey(Items.EMERALD);
        }
        if (paymentItemName == null) {
            paymentItemName = Component.empty();
        }
        if (merchantName == null) {
            merchantName = Component.empty();
        }
        if (blockReason == null) {
            blockReason = RefreshBlockReason.FAILED;
        }
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Ints are written as VarInts, so small values such as a level of 5 take one byte. Negative
     * values take the full five bytes.
     */
    private static void write(FriendlyByteBuf buffer, SyncRefreshButtonStateS2CPacket packet) {
        buffer.writeVarInt(packet.containerId);
        buffer.writeVarInt(packet.sessionId);
        buffer.writeBoolean(packet.enabled);
        buffer.writeBoolean(packet.onCooldown);
        buffer.writeVarInt(packet.remainingSeconds);
        buffer.writeBoolean(packet.paidRefresh);
        buffer.writeVarInt(packet.paymentCost);
        buffer.writeResourceLocation(packet.paymentItemId);
        // Components are sent as JSON through ComponentSerialization.CODEC, which keeps
        // translatable keys intact. The client then resolves them in its own language.
        buffer.writeJsonWithCodec(ComponentSerialization.CODEC, packet.paymentItemName);
        buffer.writeJsonWithCodec(ComponentSerialization.CODEC, packet.merchantName);
        buffer.writeVarInt(packet.merchantLevel);
        // writeEnum sends the ordinal, so reordering RefreshBlockReason changes the meaning of
        // packets on the wire.
        buffer.writeEnum(packet.blockReason);
    }

    /**
     * The arguments follow the record's component order, which matches write field for field.
     */
    private static SyncRefreshButtonStateS2CPacket read(FriendlyByteBuf buffer) {
        return new SyncRefreshButtonStateS2CPacket(
            buffer.readVarInt(),
            buffer.readVarInt(),
            buffer.readBoolean(),
            buffer.readBoolean(),
            buffer.readVarInt(),
            buffer.readBoolean(),
            buffer.readVarInt(),
            buffer.readResourceLocation(),
            buffer.readJsonWithCodec(ComponentSerialization.CODEC),
            buffer.readJsonWithCodec(ComponentSerialization.CODEC),
            buffer.readVarInt(),
            buffer.readEnum(RefreshBlockReason.class)
        );
    }
}
