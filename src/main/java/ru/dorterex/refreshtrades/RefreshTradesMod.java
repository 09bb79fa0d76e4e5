package ru.dorterex.refreshtrades;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import ru.dorterex.refreshtrades.bridge.slib.NetworkBridge;
import ru.dorterex.refreshtrades.bridge.slib.SlibBootstrap;
import ru.dorterex.refreshtrades.config.RefreshTradesConfig;

/**
 * Главный entrypoint RefreshTrades.
 *
 * <p>SRP: единственная ответственность — bootstrap SLib-стека и конфигурации.</p>
 */
@Mod(RefreshTradesMod.MOD_ID)
public final class RefreshTradesMod {

    public static final String MOD_ID = "refreshtrades";

    public RefreshTradesMod(final ModContainer container) {
        // Registered as a SERVER config, so its values come from the running server rather than
        // from each client.
        container.registerConfig(ModConfig.Type.SERVER, RefreshTradesConfig.SPEC);

        // Сначала регистрация пакетов, затем bootstrap SLib.
        NetworkBridge.init();
        SlibBootstrap.init();
    }
}
