package ru.dorterex.refreshtrades.net.c2s;

import en.dorterex.slib.api.net.ClientToServerPacket;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client-to-server request to refresh the trades of the open merchant. Carries the client's
 * {@code sessionId}, which is echoed back in the state reply.
 */
public record RefreshVillagerTradesC2SPacket(int sessionId) implements ClientToServerPacket {
    /**
     * Channel name refreshtrades:refresh, kept distinct from query_state.
     */
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("refreshtrades", "refresh");
    public static final CustomPacketPayload.Type<RefreshVillagerTradesC2SPacket> TYPE = new CustomPacketPayload.Type<>(ID);
    /**
     * Same VarInt layout as the query packet. The id is read back unchanged and is not checked
     * here.
     */
    public static final StreamCodec<FriendlyByteBuf, RefreshVillagerTradesC2SPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> buf.writeVarInt(pkt.sessionId),
                    buf -> new RefreshVillagerTradesC2SPacket(buf.readVarInt())
            );

    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
