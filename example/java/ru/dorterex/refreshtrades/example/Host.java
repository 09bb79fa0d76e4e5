package ru.dorterex.refreshtrades.example;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import ru.dorterex.refreshtrades.RefreshTradesMod;
import ru.dorterex.refreshtrades.client.TradeScreenButton;

/**
 * The host's part, as NeoForge does it on the stand-in game: loads the mod once, starts a server
 * with a config file and a player, and ticks the game.
 */
public final class Host {
    private static ModContainer container;

    private Host() {
    }

    /** Constructs the mod, registers its client subscriber and lets it register its packets. */
    public static synchronized ModContainer loadMod() {
        if (container == null) {
            IEventBus modBus = BusBuilder.builder().build();
            container = new ModContainer(modBus);
            ModLoadingContext.get().setActiveContainer(container);
            new RefreshTradesMod(container);
            ModLoadingContext.get().setActiveContainer(null);
            NeoForge.EVENT_BUS.register(TradeScreenButton.class);
            modBus.post(new RegisterPayloadHandlersEvent());
        }
        return container;
    }

    /**
     * Starts a server on the given config file (null: every value at its default) in a new level,
     * and joins it with a new player standing at 0.5, 64, 0.5.
     */
    public static ServerPlayer startServer(Path serverConfig) {
        loadMod().loadConfig(ModConfig.Type.SERVER, serverConfig);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(null);
        ServerPlayer player = new ServerPlayer(new ServerLevel());
        player.setPos(0.5D, 64.0D, 0.5D);
        minecraft.player = player;
        return player;
    }

    /** Game ticks, 50 ms apart as in the game. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            Minecraft.getInstance().tick();
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
