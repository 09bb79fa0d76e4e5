// Stand-in for the game's Font: every character is 6 pixels wide.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    private static final int CHARACTER_WIDTH = 6;

    public int width(Component text) {
        return text.getString().length() * CHARACTER_WIDTH;
    }
}
