/*
 * Keeps the client's refresh-button state and current session ID per container ID in two
 * concurrent maps. beginSession must run before replies for a container can be accepted: it
 * assigns a new session and resets the state to unknown and pending. Server replies arrive through
 * applyStateFromNetwork and are stored only when their session ID equals that container's current
 * one. Readers call getState, which advances timeouts and cooldown countdowns on every read and
 * writes the result back. clear drops both entries, after which replies for that container are
 * ignored until a new session begins.
 */
package ru.dorterex.refreshtrades.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import ru.dorterex.refreshtrades.service.RefreshBlockReason;

/**
 * Клиентское хранилище состояния refresh-кнопки по containerId.
 *
 * <p>Сервер однозначно определяет state; клиент принимает только ответы
 * для текущей сессии контейнера.</p>
 */
public final class RefreshButtonClient {
    /**
     * Containers without an entry read as the unknown state through getState.
     */
    private static final Map<Integer, RefreshButtonClientState> STATES = new ConcurrentHashMap<>();
    /**
     * Maps each container to its latest session ID; an absent entry means no reply is accepted for
     * it.
     */
    private static final Map<Integer, Integer> SESSIONS = new ConcurrentHashMap<>();
    /**
     * Starts at 1, so a session ID of 0 from getSession means no session has begun.
     */
    private static final AtomicInteger NEXT_SESSION = new AtomicInteger(1);

    private RefreshButtonClient() {
    }

    public static int beginSession(final int containerId) {
        int sessionId = NEXT_SESSION.getAndIncrement();
        // After the counter wraps from Integer.MAX_VALUE it yields Integer.MIN_VALUE, which is
        // skipped here, so the next ID returned is Integer.MIN_VALUE + 1.
        if (sessionId == Integer.MIN_VALUE) {
            sessionId = NEXT_SESSION.getAndIncrement();
        }
        // Replacing the session makes replies to the previous session fail the check in
        // applyState. The state restarts as unknown, pending from now, so an unanswered first
        // query times out and is sent again.
        SESSIONS.put(containerId, sessionId);
        STATES.put(containerId, RefreshButtonClientState.unknown().withPending(true, Util.getMillis()));
        return sessionId;
    }

    /**
     * Returns 0 when the container has no session.
     */
    public static int getSession(final int containerId) {
        return SESSIONS.getOrDefault(containerId, 0);
    }

    /** Применяет resolved state от сервера, если sessionId совпадает с текущей сессией. */
    public static void applyState(final int containerId,
                                  final int sessionId,
                                  final boolean enabled,
                                  final boolean onCooldown,
                                  final int remainingSeconds,
                                  final boolean paidRefresh,
                                  final int paymentCost,
                                  final ResourceLocation paymentItemId,
                                  final Component paymentItemName,
                                  final Component merchantName,
                                  final int merchantLevel,
                                  final RefreshBlockReason blockReason) {
        Integer expected = SESSIONS.get(containerId);
        // The stored Integer is unboxed for the comparison, so values are compared rather than
        // references; a missing session also rejects the reply.
        if (expected == null || expected != sessionId) return;

        // A matching reply replaces the whole state, which clears pending and needsResync and
        // recomputes the cooldown deadline from the current time.
        STATES.put(containerId, RefreshButtonClientState.resolved(
                enabled, onCooldown, remainingSeconds, paidRefresh, paymentCost,
                paymentItemId, paymentItemName, merchantName, merchantLevel, blockReason,
                Util.getMillis()
        ));
    }

    /** Помечает state как ожидающий ответа сервера; уже pending state не меняется. */
    public static void markPending(final int containerId) {
        long now = Util.getMillis();
        // compute runs atomically per key, so concurrent calls cannot both start a pending period.
        // An already pending state keeps its original start time, so repeated calls do not extend
        // the 2500 ms timeout. A missing entry starts from unknown with the clock set to now.
        STATES.compute(containerId, (k, prev) -> {
            RefreshButtonClientState base = prev != null ? prev : RefreshButtonClientState.unknown();
            if (prev != null && prev.pending()) return prev;
            return base.withPending(true, now);
        });
    }

    public static RefreshButtonClientState getState(final int containerId) {
        // Writing the updated state back makes a timeout or cooldown expiry stick, including
        // needsResync, until a reply or clearNeedsResync changes it. Returning null for an absent
        // key leaves the map without an entry, and the caller gets a fresh unknown state that is
        // not stored.
        RefreshButtonClientState result = STATES.compute(containerId, (k, prev) -> prev == null
                ? null : prev.updateClock(Util.getMillis()));
        return result == null ? RefreshButtonClientState.unknown() : result;
    }

    public static void clearNeedsResync(final int containerId) {
        // No-op when the container has no state.
        STATES.computeIfPresent(containerId, (k, s) -> s.clearNeedsResync());
    }

    public static void clear(final int containerId) {
        STATES.remove(containerId);
        SESSIONS.remove(containerId);
    }

    public static void applyStateFromNetwork(final int containerId,
                                              final int sessionId,
                                              final boolean enabled,
                                              final boolean onCooldown,
                                              final int remainingSeconds,
                                              final boolean paidRefresh,
                                              final int paymentCost,
                                              final ResourceLocation paymentItemId,
                                              final Component paymentItemName,
                                              final Component merchantName,
                                              final int merchantLevel,
                                              final RefreshBlockReason blockReason) {
        // Entry point for the network sync path; the session check happens in applyState.
        applyState(containerId, sessionId, enabled, onCooldown, remainingSeconds,
                paidRefresh, paymentCost, paymentItemId, paymentItemName,
                merchantName, merchantLevel, blockReason);
    }
}
