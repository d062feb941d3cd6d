package ru.oblavan.core.realm;

/**
 * Four fixed realm statuses, ranging from available to closed.
 */
public enum HardStatus {

    AVAILABLE,
    RESTRICTED,
    CAN_SPECTATE,
    CLOSED

}
