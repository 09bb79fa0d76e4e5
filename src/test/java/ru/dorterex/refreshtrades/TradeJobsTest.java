/*
 * Tests each job of the mod end to end: a test starts a server from TOML text, places a merchant,
 * opens the trade screen or sends a raw refresh, ticks so packets travel both ways, then checks
 * the button, tooltip, offers, inventory and last action-bar message. Each start builds a new
 * level and player and clears the client screen, so one test can run several servers in turn.
 * sendRefresh goes past the client's inactive button, so refusals can be checked on the server
 * side alone.
 */
package ru.dorterex.refreshtrades;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.dorterex.refreshtrades.TestServer.lastMessage;
import static ru.dorterex.refreshtrades.TestServer.open;
import static ru.dorterex.refreshtrades.TestServer.screen;
import static ru.dorterex.refreshtrades.TestServer.start;
import static ru.dorterex.refreshtrades.TestServer.text;
import static ru.dorterex.refreshtrades.TestServer.tooltip;
import static ru.dorterex.refreshtrades.TestServer.villager;
import static ru.dorterex.refreshtrades.TestServer.wanderingTrader;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.components.Button;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import ru.dorterex.refreshtrades.bridge.slib.NetworkBridge;
import ru.dorterex.refreshtrades.client.RefreshButtonClient;
import ru.dorterex.refreshtrades.config.RefreshTradesConfig;
import ru.dorterex.refreshtrades.example.Host;
import ru.dorterex.refreshtrades.service.RefreshMerchantStateService;

/** Each job of the mod, run through the example's host as a player would. */
class TradeJobsTest {

    @Test
    void openingTheTradeScreenShowsTheServersState() {
        // Empty TOML leaves every value at its default.
        ServerPlayer player = start("");
        villager(player, VillagerProfession.FARMER, 3).startTrading(player);
        Button button = screen().children().get(0);
        // No tick has run yet, so the client has no answer: the button shows the loading label and
        // is inactive.
        assertEquals("Loading...", text(button));
        assertFalse(button.active);

        // One tick carries the query to the server and its sync packet back.
        Host.tick(1);
        assertEquals("Refresh Trades", text(button));
        assertTrue(button.active);
        assertEquals("Ready to refresh trades\nMerchant: Farmer\nLevel: 3", tooltip(button));

        // Resizing the window lays the screen out again. Its query comes within the query rate
        // limit and gets no answer, so the button asks again once the wait has timed out.
        screen().init(427, 240);
        // init rebuilds the children, so the old button reference is stale and must be fetched
        // again.
        button = screen().children().get(0);
        Host.tick(1);
        assertEquals("Loading...", text(button));
        // 60 ticks at 50 ms is 3000 ms, past the client's 2500 ms pending timeout that
        // RefreshButtonClientTest checks, so the resync has been sent and answered.
        Host.tick(60);
        assertEquals("Refresh Trades", text(button));
    }

    @Test
    void freeVillagerRefreshRollsEveryLevelThenCoolsDown() {
        ServerPlayer player = start("");
        Villager villager = villager(player, VillagerProfession.LIBRARIAN, 3);
        // Kept to prove the refresh installs a new offers object rather than editing the old one.
        MerchantOffers before = villager.getOffers();
        Button button = open(player, villager);

        button.onPress();
        Host.tick(1);
        MerchantOffers offers = villager.getOffers();
        assertNotSame(before, offers);
        // The open menu holds the same new object, so the screen shows the new offers without
        // being reopened.
        assertSame(offers, screen().getMenu().getOffers());
        // Both listings of each of levels 1, 2 and 3 of the librarian's table, level by level.
        assertEquals(6, offers.size());
        assertEquals(Set.of(Items.EMERALD, Items.BOOKSHELF), results(offers.subList(0, 2)));
        assertEquals(Set.of(Items.EMERALD, Items.LANTERN), results(offers.subList(2, 4)));
        assertEquals(Set.of(Items.EMERALD, Items.BOOK), results(offers.subList(4, 6)));
        // The default villager cooldown reads back as 20 ticks, one second, hence "Wait 1s" on the
        // button.
        assertEquals("Trades refreshed: 6 new offers", lastMessage(player));
        assertEquals("Wait 1s", text(button));
        assertFalse(button.active);
    }

    @Test
    void paidRefreshTakesTheCostOrNothing() {
        ServerPlayer player = start("[refresh_trades]\npaid_refresh = true\nemerald_cost = 3\n");
        // The emeralds sit in slot 5, not the hotbar's first slot, so payment is found elsewhere
        // in the inventory too.
        player.getInventory().setItem(5, new ItemStack(Items.EMERALD, 10));
        Button button = open(player, villager(player, VillagerProfession.FARMER, 1));
        button.onPress();
        Host.tick(1);
        // 10 held minus the cost of 3 leaves 7.
        assertEquals(7, player.getInventory().getItem(5).getCount());
        // A level 1 farmer rolls only its first level: two listings.
        assertEquals("Trades refreshed: 2 new offers", lastMessage(player));
        screen().onClose();

        player = start("[refresh_trades]\npaid_refresh = true\nemerald_cost = 3\n");
        player.getInventory().setItem(5, new ItemStack(Items.EMERALD, 2));
        Villager villager = villager(player, VillagerProfession.FARMER, 1);
        MerchantOffers before = villager.getOffers();
        button = open(player, villager);
        // 2 held against a cost of 3 reads "Need 1 More".
        assertEquals("Need 1 More", text(button));
        assertFalse(button.active);
        sendRefresh();
        assertEquals("You need 3 Emerald to refresh", lastMessage(player));
        assertEquals(2, player.getInventory().getItem(5).getCount());
        // A refused paid refresh leaves both the emeralds and the very same offers object.
        assertSame(before, villager.getOffers());
    }

    @Test
    void wanderingRefreshRollsCommonThenRareOffers() {
        ServerPlayer player = start("[refresh_wandering_trades]\ncommon_offers = 3\nrare_offers = 2\n");
        WanderingTrader trader = wanderingTrader(player);
        open(player, trader).onPress();
        Host.tick(1);

        // Result items of the rare listings; with 3 common and 2 rare the offers at index 3 and 4
        // must be rare and the rest common.
        List<Item> rare = List.of(Items.NAUTILUS_SHELL, Items.BLUE_ICE, Items.PACKED_ICE, Items.GUNPOWDER);
        List<MerchantOffer> offers = trader.getOffers();
        assertEquals(5, offers.size());
        for (int i = 0; i < offers.size(); i++) {
            // The offer's text is the failure message, naming which offer broke the order.
            assertEquals(i >= 3, rare.contains(offers.get(i).getResult().getItem()), offers.get(i).toString());
        }
        assertEquals("Trades refreshed: 5 new offers", lastMessage(player));
        Host.tick(2);
        sendRefresh();
        // The server's refusal spells the wait "1 s", unlike the button's "1s".
        assertEquals("Wait 1 s before refreshing again", lastMessage(player));
    }

    @Test
    void serverConfigFileReachesTheMod() {
        // Out-of-range and mistyped values: offers_per_level 99 reads back as 2, and enabled "yes"
        // reads back as true.
        start("[refresh_trades]\npaid_refresh = true\npayment_item = \"minecraft:wheat\"\noffers_per_level = 99\n"
                + "enabled = \"yes\"\n[refresh_wandering_trades]\nrare_offers = 0\ncooldown_ticks = 600\n");
        assertTrue(RefreshTradesConfig.paidRefresh());
        assertEquals(Items.WHEAT, RefreshTradesConfig.paymentItem());
        assertEquals(2, RefreshTradesConfig.offersPerLevel());
        assertTrue(RefreshTradesConfig.villagerEnabled());
        assertEquals(0, RefreshTradesConfig.wanderingRareOffers());
        assertEquals(600, RefreshTradesConfig.wanderingCooldownTicks());
        // The wandering section's cooldown of 600 does not carry over to the villager section,
        // whose unset cooldown stays 20.
        assertEquals(20, RefreshTradesConfig.cooldownTicks());
    }

    @Test
    void refusedRefreshesSayWhy() {
        // Each case checks both the client's label and the server's message for one refusal
        // reason.
        assertRefused("[refresh_trades]\nenabled = false\n", VillagerProfession.FARMER,
                "Disabled", "Refreshing villager trades is disabled");
        assertRefused("", VillagerProfession.NITWIT, "No Trades", "This merchant has no trades to roll");
        // An item id not in the registry is refused as a bad payment before any cost is taken.
        assertRefused("[refresh_trades]\npaid_refresh = true\npayment_item = \"minecraft:ruby\"\n", VillagerProfession.FARMER,
                "Bad Payment", "The payment item minecraft:ruby does not exist");

        // The wandering trader has its own enabled switch, separate from the villagers'.
        ServerPlayer player = start("[refresh_wandering_trades]\nenabled = false\n");
        WanderingTrader trader = wanderingTrader(player);
        assertEquals("Disabled", text(open(player, trader)));
        sendRefresh();
        assertEquals("Refreshing wandering trader trades is disabled", lastMessage(player));
        screen().onClose();

        // Cooldown 100 ticks is 5 s; a few ticks after the refresh the message still says 5 s, so
        // part of a second counts as a whole one.
        player = start("[refresh_trades]\ncooldown_ticks = 100\n");
        open(player, villager(player, VillagerProfession.FARMER, 2)).onPress();
        Host.tick(3);
        sendRefresh();
        assertEquals("Wait 5 s before refreshing again", lastMessage(player));
    }

    @Test
    void closingTheScreenDropsItsStateAndIgnoresLateReplies() {
        ServerPlayer player = start("");
        open(player, villager(player, VillagerProfession.FARMER, 1));
        int containerId = screen().getMenu().containerId;
        // Recorded now so a late reply can be sent under this session after the screen is gone.
        int session = RefreshButtonClient.getSession(containerId);
        assertTrue(RefreshButtonClient.getState(containerId).known());

        screen().onClose();
        // A session of 0 means the container's client state was dropped on close.
        assertEquals(0, RefreshButtonClient.getSession(containerId));
        // A sync for the closed session arrives after close; the state stays unknown, so stale
        // replies cannot bring it back.
        NetworkBridge.sendStateTo(player, containerId, session, RefreshMerchantStateService.unsupported());
        Host.tick(1);
        assertFalse(RefreshButtonClient.getState(containerId).known());
    }

    private static Set<Item> results(List<MerchantOffer> offers) {
        return offers.stream().map(offer -> offer.getResult().getItem()).collect(Collectors.toSet());
    }

    /**
     * Starts its own server with a level 2 villager, and closes the screen at the end so the next
     * case starts from none.
     */
    private static void assertRefused(String toml, VillagerProfession profession, String buttonText, String message) {
        ServerPlayer player = start(toml);
        Villager villager = villager(player, profession, 2);
        MerchantOffers before = villager.getOffers();
        Button button = open(player, villager);
        assertEquals(buttonText, text(button));
        assertFalse(button.active);
        sendRefresh();
        assertEquals(message, lastMessage(player));
        assertSame(before, villager.getOffers());
        screen().onClose();
    }

    /** A refresh request sent past the inactive button, as a client that ignores it would. */
    private static void sendRefresh() {
        // The session is looked up by the open menu's container id, as the button would.
        NetworkBridge.sendRefreshToServer(RefreshButtonClient.getSession(screen().getMenu().containerId));
        Host.tick(1);
    }
}
