// Stand-in for the game's ServerPlayer; client and server share it in this single-player stand-in.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffers;

public class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public ServerLevel serverLevel() {
        return level();
    }

    /** The stand-in's one player stays connected. */
    public boolean hasDisconnected() {
        return false;
    }

    /** Container ids run from 1 to 100 and then start again, as the game counts them. */
    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    /** The client shares the menu the server has updated, so no offers need to travel. */
    public void sendMerchantOffers(int containerId, MerchantOffers offers, int level, int xp,
                                   boolean showProgressBar, boolean canRestock) {
    }
}
