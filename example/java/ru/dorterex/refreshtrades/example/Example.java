/*
 * Starts the mod on the server config named by the first argument, gives the player ten emeralds,
 * and runs the same trade sequence against a level 3 farmer and a wandering trader, printing what
 * a player would see. Each run opens the trade screen, waits for the server's answer, presses
 * refresh and waits for its reply, then forces a second request past the inactive button and
 * watches the cooldown count down until the client has asked the server again. The steps share the
 * client's current screen, the per-container state in RefreshButtonClient and the player's
 * action-bar list, which showActionBar empties after printing.
 */
package ru.dorterex.refreshtrades.example;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import en.dorterex.slib.api.net.Network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import ru.dorterex.refreshtrades.bridge.slib.NetworkBridge;
import ru.dorterex.refreshtrades.bridge.slib.RefreshTradesGuard;
import ru.dorterex.refreshtrades.client.RefreshButtonClient;
import ru.dorterex.refreshtrades.client.RefreshButtonClientState;

/**
 * Loads the mod as NeoForge would, with the server config file named on the command line (none:
 * defaults), then trades with a villager and a wandering trader as a player would.
 */
public final class Example {
    /**
     * Bound on every wait loop here: 200 ticks at Host.tick's 50 ms is ten seconds, so a reply
     * that never comes ends the wait instead of hanging the run.
     */
    private static final int MAX_WAIT_TICKS = 200;

    private Example() {
    }

    public static void main(String[] args) {
        // With no argument the path stays null, which Host.startServer takes as every config value
        // at its default.
        Path config = args.length > 0 ? Path.of(args[0]) : null;
        ServerPlayer player = Host.startServer(config);
        System.out.println("Loaded refreshtrades with " + (config == null ? "the default config" : config)
                + "; packets on " + Network.CHANNEL_ID + ": refresh=" + NetworkBridge.refreshPacketId()
                + " query=" + NetworkBridge.queryPacketId() + " sync=" + NetworkBridge.syncPacketId());

        // Slot 0 is what trade prints before and after, so a paid-refresh config shows its cost as
        // a drop from 10.
        player.getInventory().setItem(0, new ItemStack(Items.EMERALD, 10));
        Villager villager = new Villager(player.serverLevel(), new VillagerData(VillagerProfession.FARMER, 3));
        villager.setPos(2.5D, 64.0D, 0.5D);
        WanderingTrader wanderingTrader = new WanderingTrader(player.serverLevel());
        wanderingTrader.setPos(0.5D, 64.0D, 3.5D);

        trade(player, villager, "a level 3 farmer");
        trade(player, wanderingTrader, "a wandering trader");
    }

    private static void trade(ServerPlayer player, AbstractVillager merchant, String who) {
        System.out.println();
        System.out.println("== Trading with " + who + ", holding " + player.getInventory().getItem(0) + " ==");
        // Walking up to the merchant takes half a second.
        Host.tick(10);
        merchant.startTrading(player);
        // startTrading leaves the merchant screen open as the client's current screen, so the cast
        // holds; a different screen would fail here with ClassCastException.
        MerchantScreen screen = (MerchantScreen) Minecraft.getInstance().screen;
        // The container id is the key for all client-side button state read below.
        int containerId = screen.getMenu().containerId;
        // The refresh button is the screen's first child, the same assumption TestServer.open
        // makes.
        Button button = screen.children().get(0);
        showButton("Opened", button);
        // Before the server's sync arrives the button shows its loading state; known() turns true
        // once that answer has been applied.
        tickUntil(() -> RefreshButtonClient.getState(containerId).known());
        showButton("Server answered", button);
        showOffers(screen);

        // Only an enabled button is pressed; a disabled, unaffordable or empty merchant skips
        // straight to closing the screen.
        if (button.active) {
            button.onPress();
            showButton("Pressed", button);
            // Pressing marks the state pending; it clears when the server's reply lands, or after
            // the client's own timeout.
            tickUntil(() -> !RefreshButtonClient.getState(containerId).pending());
            showActionBar(player);
            showOffers(screen);
            showButton("After the refresh", button);

            System.out.println("-- A second refresh request within the cooldown, sent past the inactive button:");
            // Lets the guard's RATE_LIMIT_TICKS pass first, so this request is not sent straight
            // after the previous one.
            Host.tick(RefreshTradesGuard.RATE_LIMIT_TICKS);
            // Sends with the screen's current session id, exactly what the button would send,
            // while the button itself stays inactive.
            NetworkBridge.sendRefreshToServer(RefreshButtonClient.getSession(containerId));
            // One tick for the server to handle the request and put its refusal on the action bar.
            Host.tick(1);
            showActionBar(player);

            // The client counts the cooldown down, then asks the server again.
            String seen = button.getMessage().getString();
            // Prints only when the label changes, so each second of the countdown appears once,
            // tagged with the game time.
            for (int i = 0; i < MAX_WAIT_TICKS && !readyAgain(RefreshButtonClient.getState(containerId)); i++) {
                Host.tick(1);
                if (!button.getMessage().getString().equals(seen)) {
                    seen = button.getMessage().getString();
                    System.out.println("  tick " + player.serverLevel().getGameTime() + ": " + describe(button));
                }
            }
            showButton("Past the cooldown, after asking the server again", button);
            System.out.println("Holding " + player.getInventory().getItem(0));
        }
        // After close, a session of 0 means the client dropped this container's state, as
        // TradeJobsTest expects.
        screen.onClose();
        System.out.println("Closed the screen; client state for it: "
                + (RefreshButtonClient.getSession(containerId) == 0 ? "dropped" : "kept"));
    }

    /** The server's answer once the cooldown is over; the cooldown's own answer is not enabled. */
    private static boolean readyAgain(RefreshButtonClientState state) {
        // All three must hold: the state is already known during the countdown, and needsResync at
        // its end still leaves the server's fresh answer to come.
        return state.known() && !state.onCooldown() && state.enabled();
    }

    private static void tickUntil(BooleanSupplier condition) {
        // Ends after MAX_WAIT_TICKS even if the condition never holds; callers do not check which,
        // so later prints show whatever state was reached.
        for (int i = 0; i < MAX_WAIT_TICKS && !condition.getAsBoolean(); i++) {
            Host.tick(1);
        }
    }

    private static void showButton(String when, Button button) {
        System.out.println(when + ": " + describe(button));
        // Tooltips are optional; newlines are joined with " | " so a tooltip such as "Ready to
        // refresh trades\nMerchant: Farmer\nLevel: 3" stays on one line.
        if (button.getTooltip() != null) {
            System.out.println("  tooltip: " + button.getTooltip().message().getString().replace("\n", " | "));
        }
    }

    private static String describe(Button button) {
        return "button [" + button.getMessage().getString() + "] " + (button.active ? "active" : "inactive");
    }

    private static void showOffers(MerchantScreen screen) {
        System.out.println("Offers:");
        screen.getMenu().getOffers().forEach(offer -> System.out.println("  " + offer));
    }

    private static void showActionBar(ServerPlayer player) {
        // Prints every message queued since the last call, then clears the list so the next call
        // shows only new ones.
        for (Component message : player.actionBar) {
            System.out.println("Action bar: " + message.getString());
        }
        player.actionBar.clear();
    }
}
