/*
 * Tests the server's cooldown and naming on a live player and villager: each refresh leaves a
 * game-time stamp in the player's persistent data under a key per villager UUID and another on the
 * villager, the cooldown runs from the later of the two, and stamps are removed once expired or
 * pruned when the player's data grows. Ticks are advanced on the level directly, so game time
 * moves without the client.
 */
package ru.dorterex.refreshtrades.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.dorterex.refreshtrades.TestServer.start;
import static ru.dorterex.refreshtrades.TestServer.villager;

import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;

class RefreshMerchantStateServiceTest {
    /**
     * Key of the stamp kept on the merchant itself.
     */
    private static final String MERCHANT_TAG = "refreshtrades.last_refresh";

    @Test
    void cooldownRunsFromTheLaterStampAndClearsStampsOnceOver() {
        ServerPlayer player = start("[refresh_trades]\ncooldown_ticks = 100\n");
        Villager villager = villager(player, VillagerProfession.FARMER, 1);
        String playerTag = "refreshtrades.villager." + villager.getUUID();
        // Game time is now 130 ticks.
        advance(player, 130);

        stamp(player, playerTag, 100L, villager, 50L);
        // The later stamp, 100, leaves 70 of 100 ticks, 3.5 s, shown as 4; the earlier stamp at 50
        // would leave only 1.
        assertEquals(4, RefreshMerchantStateService.getState(player, villager).remainingSeconds());
        // The same stamps swapped between player and villager give the same answer, so neither
        // side takes precedence.
        stamp(player, playerTag, 50L, villager, 100L);
        RefreshButtonState state = RefreshMerchantStateService.getState(player, villager);
        assertEquals(4, state.remainingSeconds());
        assertEquals(RefreshBlockReason.COOLDOWN, state.blockReason());

        // At 200 ticks the later stamp's cooldown has just run out: READY, and both stamps are
        // removed.
        advance(player, 70);
        assertEquals(RefreshBlockReason.READY, RefreshMerchantStateService.getState(player, villager).blockReason());
        assertFalse(player.getPersistentData().getAllKeys().contains(playerTag));
        assertFalse(villager.getPersistentData().getAllKeys().contains(MERCHANT_TAG));

        // With cooldown 0, a stamp only one tick old already counts as over and is removed.
        player = start("[refresh_trades]\ncooldown_ticks = 0\n");
        advance(player, 10);
        stamp(player, playerTag, 9L, villager, 9L);
        assertEquals(RefreshBlockReason.READY, RefreshMerchantStateService.getState(player, villager).blockReason());
        assertFalse(player.getPersistentData().getAllKeys().contains(playerTag));
        assertFalse(villager.getPersistentData().getAllKeys().contains(MERCHANT_TAG));
    }

    @Test
    void prunesOnlyAboveSixtyFourKeysAndOnlyStampsOlderThanADay() {
        ServerPlayer player = start("");
        // Game time 30_000: stamps at tick 1 are 29_999 ticks old, more than a 24_000-tick day,
        // while the stamp at 6_000 is exactly a day old.
        advance(player, 30_000);
        CompoundTag data = player.getPersistentData();
        for (int i = 0; i < 62; i++) {
            data.putLong("refreshtrades.villager.old" + i, 1L);
        }
        data.putLong("refreshtrades.wandering.recent", 6_000L);
        data.putLong("othermod.key", 1L);

        RefreshMerchantStateService.markRefreshed(player, villager(player, VillagerProfession.FARMER, 1));
        // 62 old, 1 recent, 1 foreign and the new stamp make 65: with 64 keys present, the first
        // mark does not prune.
        assertEquals(65, data.getAllKeys().size());

        Villager second = villager(player, VillagerProfession.FARMER, 1);
        RefreshMerchantStateService.markRefreshed(player, second);
        // The second mark sees 65 keys and removes the 62 day-old stamps, leaving the recent one,
        // the other mod's key and both fresh villager stamps.
        assertEquals(4, data.getAllKeys().size());
        assertTrue(data.getAllKeys().containsAll(Set.of("refreshtrades.wandering.recent", "othermod.key",
                "refreshtrades.villager." + second.getUUID())));
    }

    @Test
    void professionOfAnotherNamespaceIsNamedFromItsPath() {
        ServerPlayer player = start("");
        // A profession registered under another namespace; its name comes from the path
        // "bee_keeper", words split and capitalised.
        VillagerProfession beeKeeper = Registry.register(BuiltInRegistries.VILLAGER_PROFESSION,
                ResourceLocation.fromNamespaceAndPath("bees", "bee_keeper"), new VillagerProfession("bee_keeper"));
        assertEquals("Bee Keeper",
                RefreshMerchantStateService.getState(player, villager(player, beeKeeper, 1)).merchantName().getString());
        assertEquals("Librarian", RefreshMerchantStateService.getState(player,
                villager(player, VillagerProfession.LIBRARIAN, 1)).merchantName().getString());
    }

    /**
     * Writes one stamp on each side, at game times the caller picks.
     */
    private static void stamp(ServerPlayer player, String playerTag, long playerTick, Villager villager, long merchantTick) {
        player.getPersistentData().putLong(playerTag, playerTick);
        villager.getPersistentData().putLong(MERCHANT_TAG, merchantTick);
    }

    private static void advance(ServerPlayer player, int ticks) {
        for (int i = 0; i < ticks; i++) {
            player.serverLevel().tick();
        }
    }
}
