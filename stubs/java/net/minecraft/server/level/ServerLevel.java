// Stand-in for the game's ServerLevel: only its clock of game ticks.
package net.minecraft.server.level;

public class ServerLevel {
    private long gameTime;

    public long getGameTime() {
        return gameTime;
    }

    /** One server tick. */
    public void tick() {
        gameTime++;
    }
}
