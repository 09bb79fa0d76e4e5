// Stand-in for the game's Villager, with updateSpecialPrices public as the mod's access transformer makes it.
package net.minecraft.world.entity.npc;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffers;

public class Villager extends AbstractVillager {
    private final VillagerData villagerData;

    /** Starts with the first offers of each level it has reached, as a villager that levelled up. */
    public Villager(ServerLevel level, VillagerData villagerData) {
        super(level);
        this.villagerData = villagerData;
        var byLevel = VillagerTrades.TRADES.get(villagerData.getProfession());
        for (int i = 1; byLevel != null && i <= villagerData.getLevel(); i++) {
            VillagerTrades.ItemListing[] listings = byLevel.get(i);
            if (listings != null && listings.length > 0) {
                offers.add(listings[0].getOffer(this, getRandom()));
            }
        }
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    public void setOffers(MerchantOffers offers) {
        this.offers = offers;
    }

    /** The stand-in has no reputation or hero effect, so prices stay as offered. */
    public void updateSpecialPrices(Player player) {
    }

    public int getVillagerXp() {
        return 0;
    }

    public boolean showProgressBar() {
        return true;
    }

    public boolean canRestock() {
        return true;
    }
}
