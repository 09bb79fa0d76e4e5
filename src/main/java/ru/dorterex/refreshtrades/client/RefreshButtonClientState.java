/*
 * Holds one immutable snapshot of a container's refresh-button state, created by the unknown and
 * resolved factories and changed only through copies. The with* and clear methods copy every
 * component and replace one. updateClock derives the time-dependent transitions from wall-clock
 * milliseconds. A pending wait that exceeds PENDING_TIMEOUT_MS ends with needsResync set and
 * reason FAILED if nothing was ever known. A cooldown counts down from its absolute deadline, and
 * on reaching it the state switches to READY and needsResync.
 */
package ru.dorterex.refreshtrades.client;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import ru.dorterex.refreshtrades.service.RefreshBlockReason;

public record RefreshButtonClientState(boolean known,
                                       boolean enabled,
                                       boolean onCooldown,
                                       int remainingSeconds,
                                       boolean paidRefresh,
                                       int paymentCost,
                                       ResourceLocation paymentItemId,
                                       Component paymentItemName,
                                       Component merchantName,
                                       int merchantLevel,
                                       RefreshBlockReason blockReason,
                                       boolean pending,
                                       long cooldownEndsAtMillis,
                                       long pendingSinceMillis,
                                       boolean needsResync) {
    /**
     * The timeout compares against Util.getMillis, so a reply slower than 2.5 s ends the pending
     * wait.
     */
    public static final long PENDING_TIMEOUT_MS = 2500L;

    /** Начальное состояние до ответа сервера. */
    public static RefreshButtonClientState unknown() {
        // Starts pending with pendingSinceMillis 0, which updateClock never times out.
        // beginSession and markPending start the clock.
        return new RefreshButtonClientState(
                false, false, false, 0, false, 0,
                null,
                Component.empty(), Component.empty(),
                0, RefreshBlockReason.FAILED,
                true, 0L, 0L,
                false
        );
    }

    /** Копия с новым флагом pending; при включении запоминает время начала ожидания. */
    public RefreshButtonClientState withPending(boolean pending, long nowMillis) {
        // Turning pending off zeroes the start time, so updateClock cannot time that state out
        // later.
        return new RefreshButtonClientState(
                known,
                enabled,
                onCooldown,
                remainingSeconds,
                paidRefresh,
                paymentCost,
                paymentItemId,
                paymentItemName,
                merchantName,
                merchantLevel,
                blockReason,
                pending,
                cooldownEndsAtMillis,
                pending ? nowMillis : 0L,
                needsResync
        );
    }

    /** Копия с новой причиной блокировки. */
    public RefreshButtonClientState withBlockReason(RefreshBlockReason reason) {
        // Only the block reason changes; the pending state and deadline are kept.
        return new RefreshButtonClientState(
                known, enabled, onCooldown, remainingSeconds, paidRefresh, paymentCost,
                paymentItemId, paymentItemName, merchantName, merchantLevel, reason,
                pending,
                cooldownEndsAtMillis, pendingSinceMillis,
                needsResync
        );
    }

    public RefreshButtonClientState clearNeedsResync() {
        // Resets only the resync flag, leaving the cooldown and pending fields as they are.
        return new RefreshButtonClientState(
                known, enabled, onCooldown, remainingSeconds, paidRefresh, paymentCost,
                paymentItemId, paymentItemName, merchantName, merchantLevel, blockReason,
                pending,
                cooldownEndsAtMillis, pendingSinceMillis,
                false
        );
    }

    public static RefreshButtonClientState resolved(final boolean enabled,
                                                    final boolean onCooldown,
                                                    final int remainingSeconds,
                                                    final boolean paidRefresh,
                                                    final int paymentCost,
                                                    final ResourceLocation paymentItemId,
                                                    final Component paymentItemName,
                                                    final Component merchantName,
                                                    final int merchantLevel,
                                                    final RefreshBlockReason blockReason,
                                                    final long nowMillis) {
        // The absolute deadline is derived once, for example now 10000 with 3 s gives 13000. The
        // long 1000L makes the product long, so large seconds do not overflow. 0 means no deadline.
        long cooldownEnds = onCooldown && remainingSeconds > 0
                ? nowMillis + remainingSeconds * 1000L
                : 0L;
        // The stored seconds are clamped at 0, so a negative count becomes 0. A received state has
        // known set and has pending and needsResync cleared. With onCooldown true but 0 seconds,
        // the deadline is 0, and updateClock returns such a state unchanged.
        return new RefreshButtonClientState(
                true,
                enabled,
                onCooldown,
                Math.max(0, remainingSeconds),
                paidRefresh,
                paymentCost,
                paymentItemId,
                paymentItemName,
                merchantName,
                merchantLevel,
                blockReason,
                false,
                cooldownEnds,
                0L, false
        );
    }

    /**
     * The timeout check comes first, and the cooldown branch requires pending to be false, so a
     * pending state never counts down.
     */
    public RefreshButtonClientState updateClock(final long nowMillis) {
        // Pending timeout, measured by the wall clock.
        if (pending && pendingSinceMillis > 0L && nowMillis - pendingSinceMillis >= PENDING_TIMEOUT_MS) {
            // A state that was once known keeps its last reason; an unknown one becomes FAILED.
            // For example, a wait started at 1000 times out at a now of 3500, since the difference
            // is 2500, but not at 3499.
            return new RefreshButtonClientState(
                    known, enabled, onCooldown, remainingSeconds, paidRefresh, paymentCost,
                    paymentItemId, paymentItemName, merchantName, merchantLevel,
                    known ? blockReason : RefreshBlockReason.FAILED,
                    false,
                    cooldownEndsAtMillis, 0L, true
            );
        }
        // Cooldown decay: remainingSeconds пересчитывается
        // из cooldownEndsAtMillis - nowMillis, без зависимости от частоты тиков.
        if (known && !pending && onCooldown && cooldownEndsAtMillis > 0L) {
            // The deadline is absolute, so the countdown stays correct however rarely this is
            // called.
            long remainingMillis = cooldownEndsAtMillis - nowMillis;
            if (remainingMillis <= 0L) {
                // Reaching the deadline clears the cooldown, sets READY, zeroes the deadline and
                // sets needsResync so the caller can ask the server again.
                return new RefreshButtonClientState(
                        known, enabled, false, 0, paidRefresh, paymentCost, paymentItemId,
                        paymentItemName, merchantName, merchantLevel,
                        RefreshBlockReason.READY, false,
                        0L, 0L, true
                );
            } else {
                // Ceiling division keeps a partial second visible. For example, 1500 ms gives
                // (1500 + 999) / 1000 = 2, and 1 ms gives 1, so the display shows 0 only once the
                // cooldown has ended.
                int seconds = (int) ((remainingMillis + 999L) / 1000L);
                // A new copy is made on each call while the cooldown runs, with the reason forced
                // to COOLDOWN.
                return new RefreshButtonClientState(
                        known, enabled, true, seconds, paidRefresh, paymentCost, paymentItemId,
                        paymentItemName, merchantName, merchantLevel,
                        RefreshBlockReason.COOLDOWN, false,
                        cooldownEndsAtMillis, pendingSinceMillis, false
                );
            }
        }
        // The state is returned unchanged when neither case applies. Examples are unknown() with
        // its start time of 0, a pending wait under the timeout, or a state that is not on
        // cooldown.
        return this;
    }
}
