package ru.dorterex.refreshtrades.bridge.slib;

import en.dorterex.slib.api.security.PacketGuard;

/**
 * Per-mod {@link PacketGuard} для refresh-пакетов.
 *
 * <p>SRP: только guard-конфигурация, без бизнес-логики.</p>
 */
public final class RefreshTradesGuard {

    /**
     * Per-player rate-limit для refresh-действия: 2 тика = минимум 100ms между запросами.
     */
    public static final int RATE_LIMIT_TICKS = 2;

    /**
     * Rate-limit для query-пакетов: 5 тиков = 250ms throttle.
     */
    public static final int QUERY_RATE_LIMIT_TICKS = 5;

    /**
     * Server-side cooldown — отключён.
     */
    public static final int COOLDOWN_TICKS = 0;

    /** Максимальная дистанция player→villager для обработки пакета. */
    public static final double MAX_DISTANCE = 8.0D;

    private RefreshTradesGuard() {
    }

    /** Триггерит class-init guard'ов. */
    public static void touch() {
        // Reading both guards ensures each PacketGuard exists once touch() returns.
        REFRESH.ownerTag();
        QUERY.ownerTag();
    }

    /**
     * The tick and distance fields are compile-time constants, so they are already set here even
     * though this field comes after touch().
     */
    public static final PacketGuard REFRESH =
            new PacketGuard("refreshtrades.refresh", RATE_LIMIT_TICKS, COOLDOWN_TICKS, MAX_DISTANCE);

    /** Guard для query-пакетов. */
    public static final PacketGuard QUERY =
            new PacketGuard("refreshtrades.query", QUERY_RATE_LIMIT_TICKS, COOLDOWN_TICKS, MAX_DISTANCE);
}
