package ru.dorterex.refreshtrades.bridge.slib;

import en.dorterex.slib.api.net.Network;

import net.neoforged.fml.ModLoadingContext;

/**
 * Подключает регистрацию payload'ов SLib к mod bus.
 *
 * <p>SRP: только bootstrap. Пакеты к этому моменту уже выделены в {@link NetworkBridge}.</p>
 */
public final class SlibBootstrap {

    private SlibBootstrap() {
    }

    /** Hooks SLib's payload registration onto the mod bus of the mod being constructed. */
    public static void init() {
        ModLoadingContext.get().getActiveContainer().getEventBus().addListener(Network::registerPayloads);
    }
}
