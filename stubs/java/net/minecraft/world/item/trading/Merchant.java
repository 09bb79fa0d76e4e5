// Stand-in for the game's Merchant: whoever trades with a player through a MerchantMenu.
package net.minecraft.world.item.trading;

import net.minecraft.world.entity.player.Player;

public interface Merchant {
    Player getTradingPlayer();

    void setTradingPlayer(Player player);

    MerchantOffers getOffers();

    void overrideOffers(MerchantOffers offers);
}
