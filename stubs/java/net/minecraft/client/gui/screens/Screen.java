// Stand-in for the game's Screen: its size and its widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Screen {
    protected int width;
    protected int height;
    private final List<Button> children = new ArrayList<>();

    public List<Button> children() {
        return children;
    }

    /** Lays the screen out for the window and lets mods add their widgets. */
    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        children.clear();
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this));
    }

    public void onClose() {
        Minecraft.getInstance().setScreen(null);
    }
}
