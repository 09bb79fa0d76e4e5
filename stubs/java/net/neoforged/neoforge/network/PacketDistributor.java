// Stand-in for NeoForge's PacketDistributor: the one connection of a single-player game in one JVM.
package net.neoforged.neoforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PacketDistributor {
    private static final Map<ResourceLocation, Registration<?>> TO_SERVER = new HashMap<>();
    private static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new HashMap<>();
    /** Packets sent and not yet handled; each side handles them on its next tick. */
    private static final Queue<Runnable> IN_FLIGHT = new ConcurrentLinkedQueue<>();

    private PacketDistributor() {
    }

    public static <T extends CustomPacketPayload> void register(boolean toServer, CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        (toServer ? TO_SERVER : TO_CLIENT).put(type.id(), new Registration<>(codec, handler));
    }

    /** Sent by the client's player, which the server shares here. */
    public static void sendToServer(CustomPacketPayload payload) {
        send(TO_SERVER, payload, Minecraft.getInstance().player);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        send(TO_CLIENT, payload, player);
    }

    /** Hands every packet in flight, and those their handlers send, to the receiving side. */
    public static void deliver() {
        for (Runnable packet = IN_FLIGHT.poll(); packet != null; packet = IN_FLIGHT.poll()) {
            packet.run();
        }
    }

    /** Encodes the packet into bytes now and decodes a fresh copy on delivery. */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void send(Map<ResourceLocation, Registration<?>> registry,
                                                             T payload, Player player) {
        Registration<T> registration = (Registration<T>) registry.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for that side");
        }
        ByteBuf out = Unpooled.buffer();
        registration.codec().encode(new FriendlyByteBuf(out), payload);
        byte[] bytes = ByteBufUtil.getBytes(out);
        IN_FLIGHT.add(() -> registration.handler().handle(
                registration.codec().decode(new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes))), () -> player));
    }

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super FriendlyByteBuf, T> codec,
                                                               IPayloadHandler<T> handler) {
    }
}
