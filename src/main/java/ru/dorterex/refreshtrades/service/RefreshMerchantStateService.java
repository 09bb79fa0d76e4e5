/*
 * Decides whether a player may refresh a merchant's trades and builds the state the button shows.
 * Cooldowns are stored as game-time timestamps in persistent NBT, in two places: the player holds
 * one key per merchant UUID, and the merchant holds a single key shared by every player.
 * markRefreshed writes both timestamps. getState reads them, and it deletes them once they have
 * expired or when the cooldown is configured to zero. Villagers and wandering traders use separate
 * config values and key prefixes. Any other merchant gets the unsupported state.
 */
package ru.dorterex.refreshtrades.service;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.item.Items;

import ru.dorterex.refreshtrades.config.RefreshTradesConfig;

public final class RefreshMerchantStateService {
    /**
     * Player keys are the prefix followed by the merchant UUID, so each merchant gets its own
     * cooldown entry per player.
     */
    private static final String VILLAGER_TAG_PREFIX = "refreshtrades.villager.";
    private static final String WANDERING_TAG_PREFIX = "refreshtrades.wandering.";
    /**
     * Stored on the merchant itself, so a refresh by one player also starts the cooldown for every
     * other player.
     */
    private static final String MERCHANT_TAG = "refreshtrades.last_refresh";
    /**
     * Pruning only starts once a player holds more than this many cooldown keys.
     */
    private static final int MAX_PLAYER_COOLDOWN_KEYS = 64;

    private RefreshMerchantStateService() {
    }

    /**
     * The button is disabled, shows emerald as the payment item, and uses UNSUPPORTED_MENU as the
     * reason.
     */
    public static RefreshButtonState unsupported() {
        ResourceLocation item = BuiltInRegistries.ITEM.getKey(Items.EMERALD);
        return new RefreshButtonState(
            false,
            false,
            0,
            false,
            0,
            item,
            Component.translatable(Items.EMERALD.getDescriptionId()),
            Component.empty(),
            0,
            RefreshBlockReason.UNSUPPORTED_MENU
        );
    }

    public static RefreshButtonState getState(ServerPlayer player, AbstractVillager merchant) {
        if (merchant instanceof Villager villager) {
            boolean enabled = RefreshTradesConfig.villagerEnabled();
            // Negative config values are clamped to 0. A cooldown of 0 then makes
            // getRemainingCooldownTicks clear the stored timestamps.
            int cooldownTicks = Math.max(0, RefreshTradesConfig.cooldownTicks());
            // When the feature is disabled the lookup is skipped, so any stored timestamps are
            // left as they are.
            int remainingTicks = enabled
                ? getRemainingCooldownTicks(player, merchant, getCooldownTag(VILLAGER_TAG_PREFIX, merchant.getUUID()), cooldownTicks)
                : 0;
            RefreshBlockReason reason = resolveVillagerReason(enabled, remainingTicks, villager);
            return new RefreshButtonState(
                reason == RefreshBlockReason.READY || reason == RefreshBlockReason.INSUFFICIENT_PAYMENT,
                remainingTicks > 0,
                toSeconds(remainingTicks),
                RefreshTradesConfig.paidRefresh(),
                Math.max(0, RefreshTradesConfig.emeraldCost()),
                RefreshTradesConfig.paymentItemId(),
                paymentItemName(RefreshTradesConfig.paymentItemId()),
                merchantName(villager),
                villager.getVillagerData().getLevel(),
                reason
            );
        }

        if (merchant instanceof WanderingTrader) {
            boolean enabled = RefreshTradesConfig.wanderingEnabled();
            int cooldownTicks = Math.max(0, RefreshTradesConfig.wanderingCooldownTicks());
            int remainingTicks = enabled
                ? getRemainingCooldownTicks(player, merchant, getCooldownTag(WANDERING_TAG_PREFIX, merchant.getUUID()), cooldownTicks)
                : 0;
            RefreshBlockReason reason = resolveWanderingReason(enabled, remainingTicks);
            return new RefreshButtonState(
                enabled && (reason == RefreshBlockReason.READY || reason == RefreshBlockReason.INSUFFICIENT_PAYMENT),
                remainingTicks > 0,
                toSeconds(remainingTicks),
                RefreshTradesConfig.wanderingPaidRefresh(),
                Math.max(0, RefreshTradesConfig.wanderingEmeraldCost()),
                RefreshTradesConfig.wanderingPaymentItemId(),
                paymentItemName(RefreshTradesConfig.wanderingPaymentItemId()),
                Component.translatable("entity.minecraft.wandering_trader"),
                1,
                reason
            );
        }

        return unsupported();
    }

    public static void markRefreshed(ServerPlayer player, AbstractVillager merchant) {
        // Any merchant that is not a WanderingTrader is keyed with the villager prefix.
        String prefix = (merchant instanceof WanderingTrader) ? WANDERING_TAG_PREFIX : VILLAGER_TAG_PREFIX;
        long gameTime = player.serverLevel().getGameTime();
        player.getPersistentData().putLong(getCooldownTag(prefix, merchant.getUUID()), gameTime);
        merchant.getPersistentData().putLong(MERCHANT_TAG, gameTime);
        // Pruning runs after the new key is written, and that key is never stale, so the entry
        // just stored always survives.
        prunePlayerCooldownTags(player.getPersistentData(), gameTime);
    }

    /**
     * Returns the ticks left, or 0, and deletes expired or non-positive timestamps as a side
     * effect. Missing keys read as 0 through getLong. For example, with a cooldown of 1200 and the
     * latest refresh at tick 1000, the result at tick 1500 is 700. At tick 2200 the elapsed time
     * reaches 1200, so both tags are removed and the result is 0.
     */
    private static int getRemainingCooldownTicks(ServerPlayer player, AbstractVillager merchant, String cooldownTag, int cooldownTicks) {
        if (cooldownTicks <= 0) {
            player.getPersistentData().remove(cooldownTag);
            merchant.getPersistentData().remove(MERCHANT_TAG);
            return 0;
        }

        CompoundTag playerData = player.getPersistentData();
        long playerRefreshTick = playerData.getLong(cooldownTag);
        if (playerRefreshTick <= 0L) {
            playerData.remove(cooldownTag);
        }

        CompoundTag merchantData = merchant.getPersistentData();
        long merchantRefreshTick = merchantData.getLong(MERCHANT_TAG);
        if (merchantRefreshTick <= 0L) {
            merchantData.remove(MERCHANT_TAG);
        }

        // The later of the player's and the merchant's last refresh drives the cooldown
        long effectiveTick = Math.max(playerRefreshTick, merchantRefreshTick);
        if (effectiveTick <= 0L) {
            return 0;
        }

        long elapsed = player.serverLevel().getGameTime() - effectiveTick;
        if (elapsed >= cooldownTicks) {
            playerData.remove(cooldownTag);
            merchantData.remove(MERCHANT_TAG);
            return 0;
        }
        return (int) (cooldownTicks - elapsed);
    }

    /**
     * Counts only keys with the two prefixes, so unrelated persistent data is neither counted nor
     * removed. If all entries are recent, more than 64 can remain after pruning.
     */
    private static void prunePlayerCooldownTags(CompoundTag data, long gameTime) {
        int count = 0;
        for (String key : data.getAllKeys()) {
            if (!key.startsWith(VILLAGER_TAG_PREFIX) && !key.startsWith(WANDERING_TAG_PREFIX)) {
                continue;
            }
            count++;
        }
        if (count <= MAX_PLAYER_COOLDOWN_KEYS) {
            return;
        }

        // Drop cooldown entries older than one in-game day
        long minKeep = gameTime - 24000L;
        // Stale keys are collected first and removed afterwards, so the key set is not changed
        // while it is being iterated.
        List<String> stale = new ArrayList<>();
        for (String key : data.getAllKeys()) {
            if (!key.startsWith(VILLAGER_TAG_PREFIX) && !key.startsWith(WANDERING_TAG_PREFIX)) {
                continue;
            }
            if (data.getLong(key) < minKeep) {
                stale.add(key);
            }
        }
        for (String key : stale) {
            data.remove(key);
        }
    }

    private static String getCooldownTag(String prefix, UUID merchantId) {
        return prefix + merchantId;
    }

    /**
     * Rounds up so a partial second still shows: 1 tick gives 1, 20 gives 1, and 21 gives (21 +
     * 19) / 20 = 2.
     */
    private static int toSeconds(int remainingTicks) {
        if (remainingTicks <= 0) {
            return 0;
        }
        return (remainingTicks + 19) / 20;
    }

    /**
     * The checks run in order: disabled, then cooldown, then an invalid payment item (only when
     * refresh is paid), then no trade pool. The amount the player holds is not checked here.
     */
    private static RefreshBlockReason resolveVillagerReason(boolean enabled, int remainingTicks, Villager villager) {
        if (!enabled) {
            return RefreshBlockReason.DISABLED;
        }
        if (remainingTicks > 0) {
            return RefreshBlockReason.COOLDOWN;
        }
        if (RefreshTradesConfig.paidRefresh() && !RefreshTradesConfig.hasValidPaymentItem()) {
            return RefreshBlockReason.INVALID_PAYMENT_ITEM;
        }
        if (!RefreshOfferService.hasVillagerTradePool(villager)) {
            return RefreshBlockReason.NO_OFFERS;
        }
        return RefreshBlockReason.READY;
    }

    private static RefreshBlockReason resolveWanderingReason(boolean enabled, int remainingTicks) {
        if (!enabled) {
            return RefreshBlockReason.DISABLED;
        }
        if (remainingTicks > 0) {
            return RefreshBlockReason.COOLDOWN;
        }
        if (RefreshTradesConfig.wanderingPaidRefresh() && !RefreshTradesConfig.hasValidWanderingPaymentItem()) {
            return RefreshBlockReason.INVALID_PAYMENT_ITEM;
        }
        if (!RefreshOfferService.hasWanderingTradePool()) {
            return RefreshBlockReason.NO_OFFERS;
        }
        return RefreshBlockReason.READY;
    }

    /**
     * Vanilla professions use the game's translation key, for example
     * entity.minecraft.villager.farmer. Other namespaces get a humanized path as literal text, and
     * a profession with no key falls back to the generic villager name.
     */
    private static Component merchantName(Villager villager) {
        VillagerData villagerData = villager.getVillagerData();
        ResourceLocation key = BuiltInRegistries.VILLAGER_PROFESSION.getKey(villagerData.getProfession());
        if (key != null && "minecraft".equals(key.getNamespace())) {
            return Component.translatable("entity.minecraft.villager." + key.getPath());
        }
        if (key != null) {
            return Component.literal(humanize(key.getPath()));
        }
        return Component.translatable("entity.minecraft.villager");
    }

    /**
     * Registered items are shown by their translated name. An unregistered id is shown as its raw
     * string, and null is shown as "unknown".
     */
    private static Component paymentItemName(ResourceLocation id) {
        if (id != null && BuiltInRegistries.ITEM.containsKey(id)) {
            return Component.translatable(BuiltInRegistries.ITEM.get(id).getDescriptionId());
        }
        return Component.literal(id == null ? "unknown" : id.toString());
    }

    /**
     * Splits on underscores and capitalizes each part, so "master_smith" becomes "Master Smith".
     * Empty parts from doubled or edge underscores are skipped, which prevents extra spaces.
     */
    private static String humanize(String value) {
        String[] parts = value.split("_");
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) {
                continue;
            }
            if (!result.isEmpty()) {
                result.append(' ');
            }
            result.append(Character.toUpperCase(part.charAt(0)));
            if (part.length() > 1) {
                result.append(part.substring(1));
            }
        }
        return result.toString();
    }
}
