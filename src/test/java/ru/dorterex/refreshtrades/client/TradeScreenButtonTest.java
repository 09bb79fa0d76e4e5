/*
 * Checks that the refresh button's label follows the payment held on the client each tick, the
 * cursor's stack included, and that its width stays within fixed limits while its right edge stays
 * in place.
 */
package ru.dorterex.refreshtrades.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.dorterex.refreshtrades.TestServer.open;
import static ru.dorterex.refreshtrades.TestServer.screen;
import static ru.dorterex.refreshtrades.TestServer.start;
import static ru.dorterex.refreshtrades.TestServer.text;
import static ru.dorterex.refreshtrades.TestServer.villager;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.components.Button;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import ru.dorterex.refreshtrades.example.Host;

class TradeScreenButtonTest {

    @Test
    void heldItemsSwitchBetweenReadyAndShortOfPayment() {
        // A cost of 5 against 2 emeralds held reads "Need 3 More".
        ServerPlayer player = start("[refresh_trades]\npaid_refresh = true\nemerald_cost = 5\n");
        player.getInventory().setItem(0, new ItemStack(Items.EMERALD, 2));
        Button button = open(player, villager(player, VillagerProfession.FARMER, 1));
        assertEquals("Need 3 More", text(button));
        assertFalse(button.active);

        // The cursor counts; the trade result slot does not.
        screen().getMenu().setCarried(new ItemStack(Items.EMERALD, 3));
        screen().getMenu().getSlot(2).set(new ItemStack(Items.EMERALD, 64));
        // 2 in the inventory plus 3 on the cursor makes 5, exactly the cost.
        Host.tick(1);
        assertEquals("Refresh (5)", text(button));
        assertTrue(button.active);

        // With the cursor emptied only 2 remain, and the next tick switches the label back.
        screen().getMenu().setCarried(ItemStack.EMPTY);
        Host.tick(1);
        assertEquals("Need 3 More", text(button));
        assertFalse(button.active);
    }

    @Test
    void buttonStaysRightAlignedWithinItsWidthClamps() {
        ServerPlayer player = start("");
        Button button = open(player, villager(player, VillagerProfession.FARMER, 1));
        // The button's right edge sits 7 px inside the screen's right edge, whatever its width.
        int right = screen().getGuiLeft() + screen().getXSize() - 7;
        // "Refresh Trades" is 84 px of text, 102 with padding.
        assertEquals("Refresh Trades", text(button));
        // 102 px of wanted width is held to 100, the upper limit.
        assertEquals(100, button.getWidth());
        assertEquals(right - 100, button.getX());

        // "Loading..." is 60 px of text, 78 with padding.
        button.onPress();
        assertEquals("Loading...", text(button));
        // 78 px of wanted width is raised to 88, the lower limit, and the x shifts so the right
        // edge stays put.
        assertEquals(88, button.getWidth());
        assertEquals(right - 88, button.getX());
    }
}
