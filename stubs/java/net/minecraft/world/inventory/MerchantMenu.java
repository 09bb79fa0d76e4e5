// Stand-in for the game's MerchantMenu: payment slots 0 and 1, result slot 2, then the 36 inventory slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu extends AbstractContainerMenu {
    private final Merchant trader;
    private MerchantOffers offers = new MerchantOffers();
    private int selectionHint;
    private int merchantLevel;
    private int xp;
    private boolean showProgressBar;
    private boolean canRestock;

    public MerchantMenu(int containerId, Inventory inventory, Merchant trader) {
        super(containerId);
        this.trader = trader;
        Container tradeContainer = new Container(3);
        for (int i = 0; i < 3; i++) {
            slots.add(new Slot(tradeContainer, i));
        }
        // Added in inventory order, hotbar first; the game adds the 27 main slots before the
        // hotbar.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            slots.add(new Slot(inventory, i));
        }
    }

    public MerchantOffers getOffers() {
        return offers;
    }

    public void setOffers(MerchantOffers offers) {
        this.offers = offers;
    }

    public void setSelectionHint(int selectionHint) {
        this.selectionHint = selectionHint;
    }

    public void setMerchantLevel(int merchantLevel) {
        this.merchantLevel = merchantLevel;
    }

    public void setXp(int xp) {
        this.xp = xp;
    }

    public void setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
    }

    public void setCanRestock(boolean canRestock) {
        this.canRestock = canRestock;
    }

    @Override
    public void removed(Player player) {
        // Payment items stay in their slots here; the game returns them to the player.
        trader.setTradingPlayer(null);
    }
}
