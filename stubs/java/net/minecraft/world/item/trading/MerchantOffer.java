// Stand-in for the game's MerchantOffer: what the player pays, what they get and how often.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack cost;
    private final ItemStack result;
    private final int maxUses;
    private int uses;

    public MerchantOffer(ItemStack cost, ItemStack result, int maxUses) {
        this.cost = cost;
        this.result = result;
        this.maxUses = maxUses;
    }

    public ItemStack getResult() {
        return result;
    }

    public void resetUses() {
        uses = 0;
    }

    @Override
    public String toString() {
        return cost + " -> " + result + " (" + uses + "/" + maxUses + " uses)";
    }
}
