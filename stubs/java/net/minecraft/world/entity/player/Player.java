// Stand-in for the game's Player: inventory, open menu and the action bar.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class Player extends Entity {
    /** The player's own inventory menu, open when no other menu is. */
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu(0) { };
    public AbstractContainerMenu containerMenu = inventoryMenu;
    /** The messages shown on the action bar, oldest first. */
    public final List<Component> actionBar = new ArrayList<>();
    private final Inventory inventory = new Inventory();

    protected Player(ServerLevel level) {
        super(level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** Chat messages are not kept by the stand-in; action-bar ones are. */
    public void displayClientMessage(Component message, boolean overlay) {
        if (overlay) {
            actionBar.add(message);
        }
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }
}
