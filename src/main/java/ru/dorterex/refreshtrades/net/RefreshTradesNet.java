/*
 * Builds one Forge network channel and registers three message classes on it, each with its
 * encoder, decoder and a handler run on the main game thread; registration happens only in init,
 * so it must run before any message is sent.
 */
package ru.dorterex.refreshtrades.net;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import ru.dorterex.refreshtrades.net.c2s.QueryRefreshButtonStateC2SPacket;
import ru.dorterex.refreshtrades.net.c2s.RefreshVillagerTradesC2SPacket;
import ru.dorterex.refreshtrades.net.s2c.SyncRefreshButtonStateS2CPacket;

public final class RefreshTradesNet {
    private RefreshTradesNet() {}

    /**
     * Both sides accept only this exact string, so peers with a different value are refused.
     */
    private static final String PROTOCOL = "1";

    public static final SimpleChannel CHANNEL =
            NetworkRegistry.ChannelBuilder
                    .named(new ResourceLocation("refreshtrades", "main"))
                    .networkProtocolVersion(() -> PROTOCOL)
                    .clientAcceptedVersions(PROTOCOL::equals)
                    .serverAcceptedVersions(PROTOCOL::equals)
                    .simpleChannel();

    /**
     * A second init call returns early instead of registering the messages again.
     */
    private static boolean initialized = false;

    public static void init() {
        if (initialized) return;
        initialized = true;

        // IDs follow registration order, here 0, 1, 2; both sides must use the same order, so
        // reordering messages changes their IDs.
        int id = 0;

        CHANNEL.messageBuilder(RefreshVillagerTradesC2SPacket.class, id++)
                .encoder(RefreshVillagerTradesC2SPacket::encode)
                .decoder(RefreshVillagerTradesC2SPacket::decode)
                .consumerMainThread(RefreshVillagerTradesC2SPacket::handle)
                .add();

        CHANNEL.messageBuilder(QueryRefreshButtonStateC2SPacket.class, id++)
                .encoder(QueryRefreshButtonStateC2SPacket::encode)
                .decoder(QueryRefreshButtonStateC2SPacket::decode)
                .consumerMainThread(QueryRefreshButtonStateC2SPacket::handle)
                .add();

        CHANNEL.messageBuilder(SyncRefreshButtonStateS2CPacket.class, id++)
                .encoder(SyncRefreshButtonStateS2CPacket::encode)
                .decoder(SyncRefreshButtonStateS2CPacket::decode)
                .consumerMainThread(SyncRefreshButtonStateS2CPacket::handle)
                .add();
    }
}
