/*
 * Adds a refresh button to every merchant screen and keeps its label, tooltip, enabled flag and
 * position in step with per-container state read from RefreshButtonClient. When the screen is
 * built, the button starts disabled and is stored under the menu's container id, and a query
 * carrying a new session id goes to the server. A click marks the container pending and sends a
 * refresh request. Each client tick applies the current state to the open screen's button,
 * re-queries when a resync is flagged and nothing is pending, and drops buttons of containers no
 * longer open. Affordability is recomputed locally from the cursor stack and the menu slots.
 */
package ru.dorterex.refreshtrades.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import ru.dorterex.refreshtrades.bridge.slib.NetworkBridge;
import ru.dorterex.refreshtrades.service.RefreshBlockReason;

/**
 * Client-side refresh button on merchant screens.
 * <p>
 * The button sits at screen-local y={@code 61}. Horizontally it is right-aligned
 * at {@code gui.left + xSize - width - 7}, but never placed left of
 * {@code gui.left + 100}.
 */
@EventBusSubscriber(modid = "refreshtrades", value = Dist.CLIENT)
public final class TradeScreenButton {

    /**
     * Buttons keyed by menu container id. An entry is removed when its screen closes, or by
     * sweepOrphans once a different container or no merchant screen is open.
     */
    private static final Map<Integer, Button> BUTTONS = new HashMap<>();

    private static final int BUTTON_HEIGHT = 20;
    private static final int MIN_WIDTH = 88;
    private static final int MAX_WIDTH = 100;
    /**
     * Smallest offset from the GUI's left edge that the button's x may take, so a narrow screen
     * never pushes it further left.
     */
    private static final int TRADE_LIST_RIGHT_PAD = 100;

    private TradeScreenButton() {
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof MerchantScreen screen)) {
            return;
        }

        MerchantMenu menu = screen.getMenu();
        int containerId = menu.containerId;

        // The session id from here goes with the first query; later queries and refreshes read it
        // back through getSession.
        int sessionId = RefreshButtonClient.beginSession(containerId);
        Button button = Button.builder(Component.translatable("gui.refreshtrades.button.loading"), btn -> {
            Minecraft minecraft = Minecraft.getInstance();
            // The lambda captures containerId, so the open screen is checked again at click time;
            // a click arriving while another merchant menu is open does nothing.
            if (!(minecraft.screen instanceof MerchantScreen open)
                    || open.getMenu().containerId != containerId) {
                return;
            }

            // Marking pending before applyState makes the button show loading and go inactive at
            // once, so further clicks are ignored until the state stops being pending.
            RefreshButtonClient.markPending(containerId);
            applyState(open, btn, RefreshButtonClient.getState(containerId));
            NetworkBridge.sendRefreshToServer(RefreshButtonClient.getSession(containerId));
        }).bounds(0, 0, MAX_WIDTH, BUTTON_HEIGHT).build();
        // Stays inactive until a tick applies a known state.
        button.active = false;

        BUTTONS.put(containerId, button);
        NetworkBridge.sendQueryToServer(sessionId);
        event.addListener(button);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!(minecraft.screen instanceof MerchantScreen screen)) {
            // With no merchant screen open, passing null makes sweepOrphans remove every button
            // and clear its state.
            sweepOrphans(null);
            return;
        }

        int containerId = screen.getMenu().containerId;
        // Removes every entry except the open container's.
        sweepOrphans(containerId);

        Button button = BUTTONS.get(containerId);
        if (button == null) {
            return;
        }

        RefreshButtonClientState state = RefreshButtonClient.getState(containerId);
        // A resync query is held back while a refresh is pending. The flag is cleared before
        // sending, so one query goes out per resync rather than one per tick.
        if (state.needsResync() && !state.pending()) {
            RefreshButtonClient.clearNeedsResync(containerId);
            NetworkBridge.sendQueryToServer(RefreshButtonClient.getSession(containerId));
        }

        // Runs every tick, so the label, affordability, cooldown seconds and layout follow
        // inventory changes without any server message.
        applyState(screen, button, state);
    }

    @SubscribeEvent
    public static void onScreenClose(ScreenEvent.Closing event) {
        if (!(event.getScreen() instanceof MerchantScreen screen)) {
            return;
        }

        int containerId = screen.getMenu().containerId;
        BUTTONS.remove(containerId);
        RefreshButtonClient.clear(containerId);
    }

    /**
     * Removes each entry whose key differs from liveContainerId and clears that container's client
     * state; null matches no key, so everything is removed. Removal goes through the iterator so
     * the map can change during the loop.
     */
    private static void sweepOrphans(Integer liveContainerId) {
        Iterator<Map.Entry<Integer, Button>> iterator = BUTTONS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Button> entry = iterator.next();
            if (liveContainerId != null && entry.getKey().equals(liveContainerId)) {
                continue;
            }

            iterator.remove();
            RefreshButtonClient.clear(entry.getKey());
        }
    }

    private static void applyState(
            MerchantScreen screen,
            Button button,
            RefreshButtonClientState rawState
    ) {
        // The resolved state replaces the server's READY or INSUFFICIENT_PAYMENT with the local
        // payment check; later steps use only this resolved state.
        RefreshButtonClientState state = resolveClientState(screen, rawState);
        int availableItems = countPaymentItems(screen, state.paymentItemId());
        // Affordable when refresh is free, the cost is not positive, or the count covers it. For
        // example, a cost of 3 with 2 matching items held gives false.
        boolean canAfford = !state.paidRefresh()
                || state.paymentCost() <= 0
                || availableItems >= state.paymentCost();

        button.setMessage(messageFor(state, availableItems));
        // Layout runs after setMessage because the width is measured from the new label.
        updateLayout(screen, button);

        // While loading, the button is disabled and shows a loading tooltip, and the method
        // returns before the detailed tooltip is built.
        if (state.pending() || !state.known()) {
            button.active = false;
            button.setTooltip(Tooltip.create(Component.translatable("tooltip.refreshtrades.loading")));
            return;
        }

        // All three must hold: enabled by the server, a READY reason after resolution, and enough
        // items.
        button.active = state.enabled()
                && state.blockReason() == RefreshBlockReason.READY
                && canAfford;
        button.setTooltip(Tooltip.create(buildTooltip(state, canAfford, availableItems)));
    }

    /**
     * Mirrors the payment check locally so the button reflects the items the
     * player currently holds, switching between READY and INSUFFICIENT_PAYMENT.
     */
    private static RefreshButtonClientState resolveClientState(
            MerchantScreen screen,
            RefreshButtonClientState state
    ) {
        // The state is returned unchanged when it is unknown, pending, on cooldown, free, or has
        // no positive cost, since there is then nothing to check against the inventory.
        if (!state.known() || state.pending() || state.onCooldown()
                || !state.paidRefresh() || state.paymentCost() <= 0) {
            return state;
        }

        int availableItems = countPaymentItems(screen, state.paymentItemId());
        // A shortage blocks only a READY state. Other server reasons, such as an invalid payment
        // item, are kept.
        if (state.blockReason() == RefreshBlockReason.READY && availableItems < state.paymentCost()) {
            return state.withBlockReason(RefreshBlockReason.INSUFFICIENT_PAYMENT);
        }

        // Reached only when the state is not both READY and short. A server INSUFFICIENT_PAYMENT
        // is turned back into READY, and canAfford in applyState then decides whether the button
        // can be used.
        if (state.blockReason() == RefreshBlockReason.INSUFFICIENT_PAYMENT) {
            return state.withBlockReason(RefreshBlockReason.READY);
        }

        return state;
    }

    private static Component messageFor(RefreshButtonClientState state, int availableItems) {
        if (state.pending() || !state.known()) {
            return Component.translatable("gui.refreshtrades.button.loading");
        }

        return switch (state.blockReason()) {
            // The paid label carries the cost only when refresh is paid and the cost is positive;
            // otherwise the plain label is used.
            case READY -> state.paidRefresh() && state.paymentCost() > 0
                    ? Component.translatable("gui.refreshtrades.button.refresh_trades_paid", state.paymentCost())
                    : Component.translatable("gui.refreshtrades.button.refresh_trades");
            case COOLDOWN -> Component.translatable("gui.refreshtrades.button.cooldown", state.remainingSeconds());
            case DISABLED -> Component.translatable("gui.refreshtrades.button.disabled");
            case NO_OFFERS -> Component.translatable("gui.refreshtrades.button.no_offers");
            case FAILED -> Component.translatable("gui.refreshtrades.button.failed");
            case INVALID_PAYMENT_ITEM -> Component.translatable("gui.refreshtrades.button.invalid_payment");
            case UNSUPPORTED_MENU -> Component.translatable("gui.refreshtrades.button.unsupported");
            // Shows the shortfall, clamped at zero. For example, a cost of 3 with 1 item held
            // shows 2.
            case INSUFFICIENT_PAYMENT -> Component.translatable("gui.refreshtrades.button.need_payment",
                    Math.max(0, state.paymentCost() - availableItems));
        };
    }

    private static void updateLayout(MerchantScreen screen, Button button) {
        Minecraft minecraft = Minecraft.getInstance();
        // Width is the label's pixel width plus 18, clamped to 88..100. For example, a 50 px label
        // gives 68, which is raised to 88.
        int width = Math.min(MAX_WIDTH, Math.max(MIN_WIDTH, minecraft.font.width(button.getMessage()) + 18));
        int minX = screen.getGuiLeft() + TRADE_LIST_RIGHT_PAD;
        int maxX = screen.getGuiLeft() + screen.getXSize() - width - 7;
        // The button is right-aligned unless that would cross minX. For example, with left 100,
        // xSize 276 and width 88: maxX = 100 + 276 - 88 - 7 = 281 and minX = 200, so x = 281.
        int x = Math.max(minX, maxX);

        button.setWidth(width);
        button.setHeight(BUTTON_HEIGHT);
        button.setX(x);
        button.setY(screen.getGuiTop() + 61);
    }

    /**
     * The tooltip lines are, in order: the status, the merchant name, the level when positive,
     * then price and available count for a paid refresh.
     */
    private static Component buildTooltip(RefreshButtonClientState state, boolean canAfford, int availableItems) {
        Component tooltip = Component.empty()
                .append(statusLine(state, canAfford, availableItems));
        tooltip = appendLine(tooltip, Component.translatable("tooltip.refreshtrades.merchant", state.merchantName()));

        if (state.merchantLevel() > 0) {
            tooltip = appendLine(tooltip, Component.translatable("tooltip.refreshtrades.level", state.merchantLevel()));
        }

        if (state.paidRefresh() && state.paymentCost() > 0) {
            tooltip = appendLine(tooltip, Component.translatable(
                    "tooltip.refreshtrades.price",
                    state.paymentCost(),
                    state.paymentItemName()
            ));
            tooltip = appendLine(tooltip, Component.translatable(
                    "tooltip.refreshtrades.available",
                    availableItems,
                    state.paymentItemName()
            ));
        }

        return tooltip;
    }

    private static Component statusLine(RefreshButtonClientState state, boolean canAfford, int availableItems) {
        return switch (state.blockReason()) {
            case READY -> canAfford
                    ? Component.translatable("tooltip.refreshtrades.status.ready")
                    : Component.translatable(
                    "tooltip.refreshtrades.status.need_payment",
                    Math.max(0, state.paymentCost() - availableItems),
                    state.paymentItemName()
            );
            case COOLDOWN -> Component.translatable("tooltip.refreshtrades.status.cooldown", state.remainingSeconds());
            case DISABLED -> Component.translatable("tooltip.refreshtrades.status.disabled");
            case NO_OFFERS -> Component.translatable("tooltip.refreshtrades.status.no_offers");
            case FAILED -> Component.translatable("tooltip.refreshtrades.status.failed");
            case INVALID_PAYMENT_ITEM -> Component.translatable(
                    "tooltip.refreshtrades.status.invalid_payment",
                    state.paymentItemId() == null ? "unknown" : state.paymentItemId().toString()
            );
            case UNSUPPORTED_MENU -> Component.translatable("tooltip.refreshtrades.status.unsupported_menu");
            case INSUFFICIENT_PAYMENT -> Component.translatable(
                    "tooltip.refreshtrades.status.need_payment",
                    Math.max(0, state.paymentCost() - availableItems),
                    state.paymentItemName()
            );
        };
    }

    /**
     * Builds a fresh empty component holding base, a newline and value; the code itself does not
     * modify base.
     */
    private static Component appendLine(Component base, Component value) {
        return Component.empty()
                .append(base)
                .append("\n")
                .append(value);
    }

    private static int countPaymentItems(MerchantScreen screen, ResourceLocation paymentItemId) {
        // A missing or unregistered id counts as zero items, so a paid refresh with a positive
        // cost counts as unaffordable.
        if (paymentItemId == null || !BuiltInRegistries.ITEM.containsKey(paymentItemId)) {
            return 0;
        }

        Item requiredItem = BuiltInRegistries.ITEM.get(paymentItemId);
        int total = 0;
        // The stack on the cursor counts as well, so picking up payment items does not change the
        // result.
        ItemStack carried = screen.getMenu().getCarried();
        if (carried.is(requiredItem)) {
            total += carried.getCount();
        }

        // Counts every slot of the merchant menu except index 2.
        for (int i = 0; i < screen.getMenu().slots.size(); i++) {
            // Slot 2 is the trade result slot; its preview stack is not owned by the player.
            if (i == 2) continue;
            ItemStack stack = screen.getMenu().slots.get(i).getItem();
            if (stack.is(requiredItem)) {
                total += stack.getCount();
            }
        }

        return total;
    }
}
