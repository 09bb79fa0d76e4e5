// SLib's replacement: packets allocated per namespace, registered with NeoForge and sent through it.
package en.dorterex.slib.api.net;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class Network {
    public static final ResourceLocation CHANNEL_ID = ResourceLocation.fromNamespaceAndPath("slib", "network");
    private static final String PROTOCOL_VERSION = "1";
    /** Every packet kept so far, registered with NeoForge when it asks. */
    private static final List<Consumer<PayloadRegistrar>> REGISTRATIONS = new ArrayList<>();
    private static final Map<String, Allocator> ALLOCATORS = new ConcurrentHashMap<>();

    private Network() {
    }

    public static Allocator namespace(String namespace) {
        return ALLOCATORS.computeIfAbsent(namespace, name -> new Allocator());
    }

    /** Listener for the mod bus: registers every kept packet on SLib's channel. */
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);
        REGISTRATIONS.forEach(registration -> registration.accept(registrar));
    }

    public static void sendToServer(ClientToServerPacket packet) {
        PacketDistributor.sendToServer(packet);
    }

    public static void sendToPlayer(ServerPlayer player, ServerToClientPacket packet) {
        PacketDistributor.sendToPlayer(player, packet);
    }

    /** Gives the packets of one namespace their ids, from 0 in registration order. */
    public static final class Allocator {
        private int nextId;

        private Allocator() {
        }

        public <T extends ClientToServerPacket> int registerClientToServer(Class<T> packetClass,
                CustomPacketPayload.Type<T> type, StreamCodec<FriendlyByteBuf, T> codec, BiConsumer<T, ServerPlayer> handler) {
            REGISTRATIONS.add(registrar -> registrar.playToServer(type, codec,
                    (packet, context) -> handler.accept(packet, (ServerPlayer) context.player())));
            return nextId++;
        }

        public <T extends ServerToClientPacket> int registerServerToClient(Class<T> packetClass,
                CustomPacketPayload.Type<T> type, StreamCodec<FriendlyByteBuf, T> codec, Consumer<T> handler) {
            REGISTRATIONS.add(registrar -> registrar.playToClient(type, codec, (packet, context) -> handler.accept(packet)));
            return nextId++;
        }
    }
}
