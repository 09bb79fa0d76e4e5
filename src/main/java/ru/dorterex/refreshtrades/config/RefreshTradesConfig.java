/*
 * Declares the NeoForge config spec with two sections, one for villager refreshes and one for
 * wandering trader refreshes. Each section holds an enabled flag, a paid toggle, a cost, a payment
 * item key, offer counts and a cooldown in ticks. Static getters return the current value of each
 * entry. The payment item helpers parse the key into a ResourceLocation, check it against the item
 * registry, and fall back to emerald when the check fails.
 */
package ru.dorterex.refreshtrades.config;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class RefreshTradesConfig {
    /**
     * Built in the static block once both sections are defined, so every value field is assigned
     * before SPEC exists.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue VILLAGER_ENABLED;
    public static final ModConfigSpec.BooleanValue PAID_REFRESH;
    public static final ModConfigSpec.IntValue EMERALD_COST;
    public static final ModConfigSpec.ConfigValue<String> PAYMENT_ITEM;
    public static final ModConfigSpec.IntValue OFFERS_PER_LEVEL;
    public static final ModConfigSpec.IntValue COOLDOWN_TICKS;

    public static final ModConfigSpec.BooleanValue WANDERING_ENABLED;
    public static final ModConfigSpec.BooleanValue WANDERING_PAID_REFRESH;
    public static final ModConfigSpec.IntValue WANDERING_EMERALD_COST;
    public static final ModConfigSpec.ConfigValue<String> WANDERING_PAYMENT_ITEM;
    public static final ModConfigSpec.IntValue WANDERING_COMMON_OFFERS;
    public static final ModConfigSpec.IntValue WANDERING_RARE_OFFERS;
    public static final ModConfigSpec.IntValue WANDERING_COOLDOWN_TICKS;

    static {
        var builder = new ModConfigSpec.Builder();

        // Keys are scoped by push/pop sections, so names such as "enabled" occur in both sections
        // without clashing.
        builder.push("refresh_trades");
        VILLAGER_ENABLED = builder.define("enabled", true);
        PAID_REFRESH = builder.define("paid_refresh", false);
        // Range 0..64. The client treats a cost of 0 or less as affordable, so 0 makes a paid
        // refresh cost nothing.
        EMERALD_COST = builder.defineInRange("emerald_cost", 3, 0, 64);
        // Free-form string; it is checked only when read through the payment item helpers below.
        PAYMENT_ITEM = builder.define("payment_item", "minecraft:emerald");
        OFFERS_PER_LEVEL = builder.defineInRange("offers_per_level", 2, 1, 8);
        // Cooldown in game ticks. At 20 ticks per second, the default is one second and the
        // maximum of 1200 is one minute.
        COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 20, 0, 1200);
        builder.pop();

        builder.push("refresh_wandering_trades");
        WANDERING_ENABLED = builder.define("enabled", true);
        WANDERING_PAID_REFRESH = builder.define("paid_refresh", false);
        WANDERING_EMERALD_COST = builder.defineInRange("emerald_cost", 3, 0, 64);
        WANDERING_PAYMENT_ITEM = builder.define("payment_item", "minecraft:emerald");
        WANDERING_COMMON_OFFERS = builder.defineInRange("common_offers", 5, 1, 16);
        // Rare offers may be 0, while common offers must be at least 1.
        WANDERING_RARE_OFFERS = builder.defineInRange("rare_offers", 1, 0, 8);
        WANDERING_COOLDOWN_TICKS = builder.defineInRange("cooldown_ticks", 20, 0, 1200);
        builder.pop();

        SPEC = builder.build();
    }

    private RefreshTradesConfig() {
    }

    public static boolean villagerEnabled() {
        return VILLAGER_ENABLED.get();
    }

    public static boolean paidRefresh() {
        return PAID_REFRESH.get();
    }

    public static int emeraldCost() {
        return EMERALD_COST.get();
    }

    public static String paymentItemKey() {
        return PAYMENT_ITEM.get();
    }

    public static int offersPerLevel() {
        return OFFERS_PER_LEVEL.get();
    }

    public static int cooldownTicks() {
        return COOLDOWN_TICKS.get();
    }

    public static boolean wanderingEnabled() {
        return WANDERING_ENABLED.get();
    }

    public static boolean wanderingPaidRefresh() {
        return WANDERING_PAID_REFRESH.get();
    }

    public static int wanderingEmeraldCost() {
        return WANDERING_EMERALD_COST.get();
    }

    public static String wanderingPaymentItemKey() {
        return WANDERING_PAYMENT_ITEM.get();
    }

    public static int wanderingCommonOffers() {
        return WANDERING_COMMON_OFFERS.get();
    }

    public static int wanderingRareOffers() {
        return WANDERING_RARE_OFFERS.get();
    }

    public static int wanderingCooldownTicks() {
        return WANDERING_COOLDOWN_TICKS.get();
    }

    /**
     * Null when the key is blank or cannot be parsed.
     */
    public static ResourceLocation paymentItemId() {
        return parseItemId(PAYMENT_ITEM.get());
    }

    public static ResourceLocation wanderingPaymentItemId() {
        return parseItemId(WANDERING_PAYMENT_ITEM.get());
    }

    public static boolean hasValidPaymentItem() {
        return isValidPaymentItem(paymentItemId());
    }

    public static boolean hasValidWanderingPaymentItem() {
        return isValidPaymentItem(wanderingPaymentItemId());
    }

    public static Item paymentItem() {
        return resolvePaymentItem(paymentItemId());
    }

    public static Item wanderingPaymentItem() {
        return resolvePaymentItem(wanderingPaymentItemId());
    }

    private static ResourceLocation parseItemId(String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        // Surrounding whitespace is trimmed before parsing; tryParse returns null for a malformed
        // id instead of throwing.
        return ResourceLocation.tryParse(raw.trim());
    }

    private static boolean isValidPaymentItem(ResourceLocation id) {
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
            return false;
        }

        Item item = BuiltInRegistries.ITEM.get(id);
        // Air is rejected as a payment item, as is any id missing from the registry.
        return item != null && item != Items.AIR;
    }

    private static Item resolvePaymentItem(ResourceLocation id) {
        if (!isValidPaymentItem(id)) {
            // Null, unknown and air ids all resolve to emerald. For example, a key naming no
            // registered item yields emerald while hasValidPaymentItem reports false.
            return Items.EMERALD;
        }
        return BuiltInRegistries.ITEM.get(id);
    }
}
