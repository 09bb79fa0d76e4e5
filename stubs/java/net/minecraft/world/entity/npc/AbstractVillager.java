// Stand-in for the game's AbstractVillager: an entity that trades.
package net.minecraft.world.entity.npc;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffers;

public abstract class AbstractVillager extends Entity implements Merchant {
    protected MerchantOffers offers = new MerchantOffers();
    private Player tradingPlayer;

    protected AbstractVillager(ServerLevel level) {
        super(level);
    }

    @Override
    public Player getTradingPlayer() {
        return tradingPlayer;
    }

    @Override
    public void setTradingPlayer(Player player) {
        tradingPlayer = player;
    }

    @Override
    public MerchantOffers getOffers() {
        return offers;
    }

    @Override
    public void overrideOffers(MerchantOffers offers) {
        this.offers = offers;
    }

    /**
     * A player's right click: the server opens the menu and, as client and server are one here,
     * the client shows the trading screen at once.
     */
    public void startTrading(ServerPlayer player) {
        setTradingPlayer(player);
        MerchantMenu menu = new MerchantMenu(player.nextContainerCounter(), player.getInventory(), this);
        menu.setOffers(getOffers());
        player.containerMenu = menu;
        Minecraft.getInstance().setScreen(new MerchantScreen(menu));
    }
}
