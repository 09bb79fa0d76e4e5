// Stand-in for the game's WanderingTrader.
package net.minecraft.world.entity.npc;

import net.minecraft.server.level.ServerLevel;

public class WanderingTrader extends AbstractVillager {
    /** Starts with the first common and the first rare offer. */
    public WanderingTrader(ServerLevel level) {
        super(level);
        offers.add(VillagerTrades.WANDERING_TRADER_TRADES.get(1)[0].getOffer(this, getRandom()));
        offers.add(VillagerTrades.WANDERING_TRADER_TRADES.get(2)[0].getOffer(this, getRandom()));
    }
}
