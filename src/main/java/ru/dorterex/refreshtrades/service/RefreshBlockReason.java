/*
 * Outcomes of a refresh check; the packet sends them by ordinal.
 */
package ru.dorterex.refreshtrades.service;

public enum RefreshBlockReason {
    READY,
    DISABLED,
    COOLDOWN,
    INSUFFICIENT_PAYMENT,
    INVALID_PAYMENT_ITEM,
    UNSUPPORTED_MENU,
    NO_OFFERS,
    FAILED
}
