// Stand-in for the game's client: the open screen, the font, the player and the client tick.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

public final class Minecraft {
    /** The GUI-scaled size of a 1280x720 window at GUI scale 3. */
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public Screen screen;
    /** Single player in one JVM: the client's player is the server's. */
    public ServerPlayer player;

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Closes the open screen, if any, then shows the new one, if any. */
    public void setScreen(Screen next) {
        if (screen != null) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(screen));
        }
        screen = next;
        if (next != null) {
            next.init(GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /**
     * One tick of the integrated server and the client, 50 ms of game time: the server level
     * advances, packets in flight are handled, then the client tick event is posted.
     */
    public void tick() {
        if (player != null) {
            player.serverLevel().tick();
        }
        PacketDistributor.deliver();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
