// Stand-in for the game's player Inventory: 36 slots.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory extends Container {
    private static final int MAX_STACK_SIZE = 64;

    public Inventory() {
        super(36);
    }

    /** Tops up stacks of the same item first, then fills empty slots; what does not fit is lost. */
    public void placeItemBackInInventory(ItemStack stack) {
        int left = stack.getCount();
        for (int i = 0; i < getContainerSize() && left > 0; i++) {
            ItemStack held = getItem(i);
            if (!held.isEmpty() && held.is(stack.getItem())) {
                int moved = Math.min(left, MAX_STACK_SIZE - held.getCount());
                if (moved > 0) {
                    held.setCount(held.getCount() + moved);
                    left -= moved;
                }
            }
        }
        for (int i = 0; i < getContainerSize() && left > 0; i++) {
            if (getItem(i).isEmpty()) {
                int moved = Math.min(left, MAX_STACK_SIZE);
                setItem(i, new ItemStack(stack.getItem(), moved));
                left -= moved;
            }
        }
    }
}
