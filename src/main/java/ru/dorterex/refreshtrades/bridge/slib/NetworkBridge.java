/*
 * Registers the three refresh payloads with the SLib network under one namespace and routes them.
 * The two client-to-server requests, refresh and query, each carry a session ID and go to their
 * server handlers. The server-to-client state sync goes to the client button store. Registration
 * happens in the static initializers, so it runs once, the first time the class is initialized,
 * which init() forces. On the server, sendStateTo flattens a RefreshButtonState into the sync
 * packet; on the client, ClientSync unpacks the same fields in the same order into
 * RefreshButtonClient, which keeps them only if the session ID still matches.
 */
package ru.dorterex.refreshtrades.bridge.slib;

import en.dorterex.slib.api.net.Network;

import net.minecraft.server.level.ServerPlayer;

import ru.dorterex.refreshtrades.client.RefreshButtonClient;
import ru.dorterex.refreshtrades.net.c2s.QueryRefreshButtonStateC2SPacket;
import ru.dorterex.refreshtrades.net.c2s.RefreshVillagerTradesC2SPacket;
import ru.dorterex.refreshtrades.net.c2s.handler.QueryRefreshButtonStateHandler;
import ru.dorterex.refreshtrades.net.c2s.handler.RefreshVillagerTradesHandler;
import ru.dorterex.refreshtrades.net.s2c.SyncRefreshButtonStateS2CPacket;
import ru.dorterex.refreshtrades.service.RefreshButtonState;
import ru.dorterex.refreshtrades.service.RefreshMerchantStateService;

/**
 * Тонкий wrapper над SLib {@code Network}.
 *
 * <p>SRP: единственная ответственность — namespace {@code refreshtrades} и регистрация
 * трёх payload'ов для refresh-flow. Никакой бизнес-логики.</p>
 */
public final class NetworkBridge {

    /**
     * Static fields initialize in textual order, so the allocator has to stay declared above the
     * ID fields whose initializers register through it.
     */
    private static final Network.Allocator ALLOCATOR = Network.namespace("refreshtrades");

    /**
     * Packet IDs, аллоцированные при загрузке класса.
     */
    private static final int ID_REFRESH = ALLOCATOR.registerClientToServer(
            RefreshVillagerTradesC2SPacket.class,
            RefreshVillagerTradesC2SPacket.TYPE,
            RefreshVillagerTradesC2SPacket.STREAM_CODEC,
            NetworkBridge::handleRefresh
    );
    /**
     * The query request is registered the same way as refresh but dispatches to handleQuery, so
     * each request type has its own server handler.
     */
    private static final int ID_QUERY = ALLOCATOR.registerClientToServer(
            QueryRefreshButtonStateC2SPacket.class,
            QueryRefreshButtonStateC2SPacket.TYPE,
            QueryRefreshButtonStateC2SPacket.STREAM_CODEC,
            NetworkBridge::handleQuery
    );
    /**
     * The sync payload goes the other way, so its receiver takes only the packet and gets no
     * player argument.
     */
    private static final int ID_SYNC = ALLOCATOR.registerServerToClient(
            SyncRefreshButtonStateS2CPacket.class,
            SyncRefreshButtonStateS2CPacket.TYPE,
            SyncRefreshButtonStateS2CPacket.STREAM_CODEC,
            NetworkBridge::handleSync
    );

    private NetworkBridge() {
    }

    /** Триггерит class-load этого класса, SLib-канала и guard'ов. */
    public static void init() {
        // Calling any static method here already runs this class's initializers and registers all
        // three payloads; this line also touches the SLib channel. The mod constructor calls
        // init() before SlibBootstrap.init, so registration precedes the SLib bootstrap.
        Network.CHANNEL_ID.toString();
        // Forces RefreshTradesGuard to build its REFRESH and QUERY guards now rather than on first
        // packet.
        RefreshTradesGuard.touch();
    }

    /**
     * The three accessors return the IDs fixed at class initialization; they never change
     * afterwards.
     */
    public static int refreshPacketId() {
        return ID_REFRESH;
    }

    public static int queryPacketId() {
        return ID_QUERY;
    }

    public static int syncPacketId() {
        return ID_SYNC;
    }

    // -----------------------------------------------------------------------
    // Outbound helpers
    // -----------------------------------------------------------------------

    public static void sendRefreshToServer(final int sessionId) {
        // The session ID travels with the request so that the server's reply can be matched
        // against the client's current session.
        Network.sendToServer(new RefreshVillagerTradesC2SPacket(sessionId));
    }

    public static void sendQueryToServer(final int sessionId) {
        // Asks the server for the current button state, tagged with the caller's session.
        Network.sendToServer(new QueryRefreshButtonStateC2SPacket(sessionId));
    }

    public static void sendStateTo(final ServerPlayer player,
                                   final int containerId,
                                   final int sessionId,
                                   final RefreshButtonState state) {
        // A missing player or state drops the reply silently instead of sending a packet.
        if (player == null || state == null) return;
        // Argument order here must match the packet constructor and the accessor order
        // ClientSync.apply reads back.
        Network.sendToPlayer(player, new SyncRefreshButtonStateS2CPacket(
                containerId,
                sessionId,
                state.enabled(),
                state.onCooldown(),
                state.remainingSeconds(),
                state.paidRefresh(),
                state.paymentCost(),
                state.paymentItemId(),
                state.paymentItemName(),
                state.merchantName(),
                state.merchantLevel(),
                state.blockReason()
        ));
    }

    public static void sendFallbackState(final ServerPlayer player, final int sessionId) {
        if (player == null) return;
        // Uses the player's open menu ID, or 0 when no menu is set.
        final int containerId = player.containerMenu != null ? player.containerMenu.containerId : 0;
        // Replies with the unsupported state from RefreshMerchantStateService under the same
        // session ID, so the client can still resolve its pending button.
        sendStateTo(player, containerId, sessionId, RefreshMerchantStateService.unsupported());
    }

    // -----------------------------------------------------------------------
    // Receivers
    // -----------------------------------------------------------------------

    private static void handleRefresh(final RefreshVillagerTradesC2SPacket msg, final ServerPlayer player) {
        // Forwards the player and the echoed session ID to the refresh handler.
        RefreshVillagerTradesHandler.process(player, msg.sessionId());
    }

    private static void handleQuery(final QueryRefreshButtonStateC2SPacket msg, final ServerPlayer player) {
        // Forwards the player and session ID to the query handler, which produces the state reply.
        QueryRefreshButtonStateHandler.process(player, msg.sessionId());
    }

    /**
     * S2C-handler. Применение state'а — в {@link ClientSync#apply(SyncRefreshButtonStateS2CPacket)}.
     */
    private static void handleSync(final SyncRefreshButtonStateS2CPacket msg) {
        ClientSync.apply(msg);
    }

    /** Узкий inline holder для client-only вызовов. */
    public static final class ClientSync {
        private ClientSync() {}

        /**
         * Passes the twelve fields unchanged to applyStateFromNetwork, which discards them when
         * the session ID no longer matches.
         */
        public static void apply(final SyncRefreshButtonStateS2CPacket msg) {
            RefreshButtonClient.applyStateFromNetwork(
                    msg.containerId(),
                    msg.sessionId(),
                    msg.enabled(),
                    msg.onCooldown(),
                    msg.remainingSeconds(),
                    msg.paidRefresh(),
                    msg.paymentCost(),
                    msg.paymentItemId(),
                    msg.paymentItemName(),
                    msg.merchantName(),
                    msg.merchantLevel(),
                    msg.blockReason()
            );
        }
    }
}
