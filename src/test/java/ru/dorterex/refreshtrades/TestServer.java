package ru.dorterex.refreshtrades;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.WanderingTrader;

import ru.dorterex.refreshtrades.example.Host;

/** Starts the example's host on a server config given as TOML text, and meets merchants as a player. */
public final class TestServer {
    private TestServer() {
    }

    /** Values the text leaves out take their defaults. */
    public static ServerPlayer start(String toml) {
        try {
            Path file = Files.createTempFile("refreshtrades-server", ".toml");
            file.toFile().deleteOnExit();
            Files.writeString(file, toml);
            return Host.startServer(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A villager two blocks from the player. */
    public static Villager villager(ServerPlayer player, VillagerProfession profession, int level) {
        Villager villager = new Villager(player.serverLevel(), new VillagerData(profession, level));
        villager.setPos(2.5D, 64.0D, 0.5D);
        return villager;
    }

    /** A wandering trader two blocks from the player. */
    public static WanderingTrader wanderingTrader(ServerPlayer player) {
        WanderingTrader trader = new WanderingTrader(player.serverLevel());
        trader.setPos(0.5D, 64.0D, 2.5D);
        return trader;
    }

    /** Opens the merchant's trade screen and ticks once, so the server's answer is on the button. */
    public static Button open(ServerPlayer player, AbstractVillager merchant) {
        merchant.startTrading(player);
        Host.tick(1);
        return screen().children().get(0);
    }

    public static MerchantScreen screen() {
        return (MerchantScreen) Minecraft.getInstance().screen;
    }

    public static String text(Button button) {
        return button.getMessage().getString();
    }

    public static String tooltip(Button button) {
        return button.getTooltip().message().getString();
    }

    /** The last action-bar message, or "" when none was shown. */
    public static String lastMessage(ServerPlayer player) {
        return player.actionBar.isEmpty() ? "" : player.actionBar.get(player.actionBar.size() - 1).getString();
    }
}
