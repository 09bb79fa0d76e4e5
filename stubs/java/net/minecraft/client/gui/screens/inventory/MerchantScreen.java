// Stand-in for the game's MerchantScreen: the 276 x 166 trading screen centred in the window.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.MerchantMenu;

public class MerchantScreen extends Screen {
    private static final int IMAGE_WIDTH = 276;
    private static final int IMAGE_HEIGHT = 166;
    private final MerchantMenu menu;

    public MerchantScreen(MerchantMenu menu) {
        this.menu = menu;
    }

    public MerchantMenu getMenu() {
        return menu;
    }

    public int getGuiLeft() {
        return (width - IMAGE_WIDTH) / 2;
    }

    public int getGuiTop() {
        return (height - IMAGE_HEIGHT) / 2;
    }

    public int getXSize() {
        return IMAGE_WIDTH;
    }

    /** Closing a container screen closes the player's menu too. */
    @Override
    public void onClose() {
        Minecraft.getInstance().player.closeContainer();
        super.onClose();
    }
}
