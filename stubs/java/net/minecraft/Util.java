// Stand-in for the game's Util: only the clock the mod reads.
package net.minecraft;

public final class Util {
    private Util() {
    }

    /** Milliseconds of a monotonic wall clock. */
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
