/*
 * Unit-tests the client's button state without a server: RefreshButtonClientState is driven with
 * explicit clock readings through updateClock, and RefreshButtonClient's sessions, keyed by
 * container id, decide which replies are applied.
 */
package ru.dorterex.refreshtrades.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.network.chat.Component;

import ru.dorterex.refreshtrades.service.RefreshBlockReason;

/** The client's state of the button: its clock and its sessions. */
class RefreshButtonClientTest {

    @Test
    void pendingStateTimesOutIntoNeedsResync() {
        // Pending since 10_000 ms with no answer ever received.
        RefreshButtonClientState neverAnswered = RefreshButtonClientState.unknown().withPending(true, 10_000L);
        // 2499 ms later it is still pending; at 2500 ms it times out, so the limit is inclusive.
        assertTrue(neverAnswered.updateClock(12_499L).pending());
        RefreshButtonClientState timedOut = neverAnswered.updateClock(12_500L);
        assertFalse(timedOut.pending());
        assertTrue(timedOut.needsResync());
        // Timing out from an unknown state marks it FAILED and asks for a resync.
        assertEquals(RefreshBlockReason.FAILED, timedOut.blockReason());

        RefreshButtonClientState known = resolved(false, 0, RefreshBlockReason.NO_OFFERS, 0L).withPending(true, 10_000L);
        // A state that already had an answer keeps its own reason, here NO_OFFERS, when a later
        // wait times out.
        assertEquals(RefreshBlockReason.NO_OFFERS, known.updateClock(12_500L).blockReason());
        // unknown() alone has no timestamp and never times out.
        assertTrue(RefreshButtonClientState.unknown().updateClock(1_000_000L).pending());
    }

    @Test
    void cooldownCountsDownInWholeSecondsThenAsksAgain() {
        RefreshButtonClientState cooling = resolved(true, 3, RefreshBlockReason.COOLDOWN, 10_000L);
        // Remaining seconds round up from the end at 13_000 ms: at 11_500 there are 1.5 s left,
        // shown as 2; at 12_999, 0.001 s, shown as 1.
        assertEquals(3, cooling.updateClock(10_000L).remainingSeconds());
        assertEquals(2, cooling.updateClock(11_500L).remainingSeconds());
        assertEquals(1, cooling.updateClock(12_999L).remainingSeconds());
        assertFalse(cooling.updateClock(12_999L).needsResync());

        // At exactly 13_000 ms the cooldown is over: READY, and needsResync so the client asks the
        // server again.
        RefreshButtonClientState ready = cooling.updateClock(13_000L);
        assertFalse(ready.onCooldown());
        assertEquals(RefreshBlockReason.READY, ready.blockReason());
        assertTrue(ready.needsResync());
    }

    @Test
    void repliesReachOnlyTheCurrentSession() {
        int containerId = 9001;
        int first = RefreshButtonClient.beginSession(containerId);
        // A second beginSession for the same container replaces the first, so replies under the
        // first id are ignored.
        int second = RefreshButtonClient.beginSession(containerId);
        apply(containerId, first);
        assertFalse(RefreshButtonClient.getState(containerId).known());
        apply(containerId, second);
        assertTrue(RefreshButtonClient.getState(containerId).known());

        // After clear, even the newest session's reply is ignored.
        RefreshButtonClient.clear(containerId);
        apply(containerId, second);
        assertFalse(RefreshButtonClient.getState(containerId).known());
    }

    @Test
    void markPendingKeepsTheFirstTimestamp() throws InterruptedException {
        int containerId = 9002;
        RefreshButtonClient.markPending(containerId);
        long since = RefreshButtonClient.getState(containerId).pendingSinceMillis();
        assertTrue(since > 0L);
        Thread.sleep(5L);
        // Marking pending again keeps the first timestamp, so repeated presses cannot push the
        // timeout back.
        RefreshButtonClient.markPending(containerId);
        assertEquals(since, RefreshButtonClient.getState(containerId).pendingSinceMillis());
        RefreshButtonClient.clear(containerId);
    }

    /**
     * Builds a resolved state with every field fixed except the cooldown, seconds, reason and
     * clock reading under test.
     */
    private static RefreshButtonClientState resolved(boolean onCooldown, int seconds, RefreshBlockReason reason, long now) {
        return RefreshButtonClientState.resolved(false, onCooldown, seconds, false, 0, null,
                Component.empty(), Component.empty(), 1, reason, now);
    }

    private static void apply(int containerId, int sessionId) {
        RefreshButtonClient.applyState(containerId, sessionId, true, false, 0, false, 0, null,
                Component.empty(), Component.empty(), 1, RefreshBlockReason.READY);
    }
}
