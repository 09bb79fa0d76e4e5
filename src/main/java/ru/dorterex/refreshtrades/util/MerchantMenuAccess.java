package ru.dorterex.refreshtrades.util;

import java.lang.reflect.Field;

import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.Merchant;

/**
 * Reads the private {@code trader} field of {@link MerchantMenu}. NeoForge runs with these names,
 * so the field is looked up by name once.
 */
public final class MerchantMenuAccess {
    private static final Field TRADER;

    static {
        try {
            TRADER = MerchantMenu.class.getDeclaredField("trader");
            TRADER.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private MerchantMenuAccess() {
    }

    public static Merchant getTrader(MerchantMenu menu) {
        try {
            return (Merchant) TRADER.get(menu);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
