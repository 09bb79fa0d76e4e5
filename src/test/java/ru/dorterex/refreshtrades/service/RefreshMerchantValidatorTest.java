/*
 * Checks which merchant the query and refresh handlers accept for a player, and what each sends
 * back, by reading the state RefreshButtonClient holds for a container id after a host tick. With
 * no merchant screen, with another player trading with the villager, or once the villager is
 * moved, the answer is UNSUPPORTED_MENU; with this player trading it is READY. A query sent right
 * after the screen opens gets no reply, while a refresh refused as too soon still answers
 * COOLDOWN.
 */
package ru.dorterex.refreshtrades.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.dorterex.refreshtrades.TestServer.open;
import static ru.dorterex.refreshtrades.TestServer.screen;
import static ru.dorterex.refreshtrades.TestServer.start;
import static ru.dorterex.refreshtrades.TestServer.villager;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.trading.MerchantOffers;

import ru.dorterex.refreshtrades.client.RefreshButtonClient;
import ru.dorterex.refreshtrades.example.Host;
import ru.dorterex.refreshtrades.net.c2s.handler.QueryRefreshButtonStateHandler;
import ru.dorterex.refreshtrades.net.c2s.handler.RefreshVillagerTradesHandler;

/** Which merchant the handlers act on, and how their guards answer. */
class RefreshMerchantValidatorTest {

    @Test
    void unresolvedMerchantGetsTheFallbackState() {
        ServerPlayer player = start("");
        // Container id 0, with no merchant screen opened yet, so there is no menu for the handler
        // to resolve.
        int session = RefreshButtonClient.beginSession(0);
        QueryRefreshButtonStateHandler.process(player, session);
        Host.tick(1);
        assertEquals(RefreshBlockReason.UNSUPPORTED_MENU, RefreshButtonClient.getState(0).blockReason());
        RefreshButtonClient.clear(0);

        Villager villager = villager(player, VillagerProfession.FARMER, 1);
        open(player, villager);
        // Setting a second ServerPlayer as trading player is enough for the villager to stop
        // counting as this player's merchant.
        villager.setTradingPlayer(new ServerPlayer(player.serverLevel()));
        assertEquals(RefreshBlockReason.UNSUPPORTED_MENU, query(player));
        villager.setTradingPlayer(player);
        assertEquals(RefreshBlockReason.READY, query(player));
        // Moving the villager alone, with the screen still open, brings back the fallback answer.
        villager.setPos(8.6D, 64.0D, 0.5D);
        assertEquals(RefreshBlockReason.UNSUPPORTED_MENU, query(player));
    }

    @Test
    void throttledQueryGetsNoReplyButThrottledRefreshGetsTheState() {
        ServerPlayer player = start("");
        Villager villager = villager(player, VillagerProfession.FARMER, 2);
        open(player, villager);
        int containerId = screen().getMenu().containerId;

        QueryRefreshButtonStateHandler.process(player, RefreshButtonClient.beginSession(containerId));
        Host.tick(1);
        // This query comes right after the screen opened and gets no reply at all, so the state
        // stays unknown instead of holding a reason.
        assertFalse(RefreshButtonClient.getState(containerId).known());

        RefreshVillagerTradesHandler.process(player, RefreshButtonClient.beginSession(containerId));
        Host.tick(1);
        // Kept so that the assertSame below shows the refused second refresh does not replace the
        // offers.
        MerchantOffers refreshed = villager.getOffers();
        RefreshVillagerTradesHandler.process(player, RefreshButtonClient.beginSession(containerId));
        Host.tick(1);
        assertTrue(RefreshButtonClient.getState(containerId).known());
        assertEquals(RefreshBlockReason.COOLDOWN, RefreshButtonClient.getState(containerId).blockReason());
        assertSame(refreshed, villager.getOffers());
        // One action bar message in all, across both refreshes.
        assertEquals(1, player.actionBar.size());
    }

    /** Asks as the open screen's client once the query guard lets it, and gives the answer. */
    private static RefreshBlockReason query(ServerPlayer player) {
        // With fewer ticks the query can fall inside the guard's window and go unanswered, as the
        // second test shows.
        Host.tick(5);
        int containerId = screen().getMenu().containerId;
        QueryRefreshButtonStateHandler.process(player, RefreshButtonClient.beginSession(containerId));
        Host.tick(1);
        return RefreshButtonClient.getState(containerId).blockReason();
    }
}
