package ru.dorterex.refreshtrades.net.c2s;

import en.dorterex.slib.api.net.ClientToServerPacket;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client-to-server request for the current refresh button state of the open merchant screen.
 * Carries the client's {@code sessionId}, which is echoed back in the state reply.
 */
public record QueryRefreshButtonStateC2SPacket(int sessionId) implements ClientToServerPacket {
    /**
     * Channel name refreshtrades:query_state. It must stay distinct from the refresh packet's name
     * so the two payloads are not confused.
     */
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("refreshtrades", "query_state");
    public static final CustomPacketPayload.Type<QueryRefreshButtonStateC2SPacket> TYPE = new CustomPacketPayload.Type<>(ID);
    /**
     * The session id is written as a VarInt, so small ids take one byte and negative ones take
     * five.
     */
    public static final StreamCodec<FriendlyByteBuf, QueryRefreshButtonStateC2SPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> buf.writeVarInt(pkt.sessionId),
                    buf -> new QueryRefreshButtonStateC2SPacket(buf.readVarInt())
            );

    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
