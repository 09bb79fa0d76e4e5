package ru.dorterex.refreshtrades.net.c2s.handler;

import net.minecraft.server.level.ServerPlayer;

import ru.dorterex.refreshtrades.bridge.slib.NetworkBridge;
import ru.dorterex.refreshtrades.bridge.slib.RefreshTradesGuard;
import ru.dorterex.refreshtrades.service.RefreshMerchantContext;
import ru.dorterex.refreshtrades.service.RefreshMerchantStateService;
import ru.dorterex.refreshtrades.service.RefreshMerchantValidator;

/**
 * Server-side handler for the {@code query_state} packet. Resolves the merchant, builds the state
 * via {@link RefreshMerchantStateService}, and sends it back to the player via
 * {@link NetworkBridge}.
 */
public final class QueryRefreshButtonStateHandler {
    private QueryRefreshButtonStateHandler() {}

    /**
     * Dead or disconnected players get no reply. If no merchant can be resolved, the client still
     * gets a fallback state carrying its session id.
     */
    public static void process(ServerPlayer player, int sessionId) {
        if (player == null || !player.isAlive() || player.hasDisconnected()) return;
        RefreshMerchantContext ctx = RefreshMerchantValidator.resolve(player);
        if (ctx == null) {
            NetworkBridge.sendFallbackState(player, sessionId);
            return;
        }

        // Throttled queries are dropped without a reply.
        if (!RefreshTradesGuard.QUERY.tryAcquire(player, player.serverLevel(),
                ctx.merchant().blockPosition()).allowed()) return;

        // The reply carries the open menu's container id and the echoed session id.
        NetworkBridge.sendStateTo(ctx.player(), ctx.menu().containerId, sessionId,
                RefreshMerchantStateService.getState(ctx.player(), ctx.merchant()));
    }
}
