/*
 * Lists the states a realm can be in, pairing each with a coarser HardStatus that groups states by
 * access and with a readable label for display; both values are fixed per constant.
 */
package ru.oblavan.core.realm;

public enum RealmStatus {
    // available
    WAITING_FOR_PLAYERS(HardStatus.AVAILABLE, "Ожидание игроков"),
    // not available
    STARTING_GAME(HardStatus.RESTRICTED, "Игра начинается"),
    // spectate start
    GAME_STARTED_CAN_SPACTATE(HardStatus.CAN_SPECTATE, "Игра идёт, можно наблюдать"),
    // spectate end
    // not available start
    GAME_STARTED_RESTRICTED(HardStatus.RESTRICTED, "Игра идёт"),
    // available start
    GAME_STARTED_CAN_JOIN(HardStatus.AVAILABLE, "Игра идёт, можно присоединиться"),
    // available end
    // not available start
    GAME_ENDING(HardStatus.RESTRICTED, "Игра кончается"),
    GAME_END(HardStatus.RESTRICTED, "Игра окончена"),
    // not available end
    // closed
    RESTARTING(HardStatus.CLOSED, "Перезапуск сервера");

    /**
     * Several states share one HardStatus, e.g. STARTING_GAME, GAME_STARTED_RESTRICTED,
     * GAME_ENDING and GAME_END are all RESTRICTED, so access checks should read this rather than
     * match exact states.
     */
    private final HardStatus hardStatus;
    private final String statusName;

    RealmStatus(final HardStatus hardStatus, final String statusName) {
        this.hardStatus = hardStatus;
        this.statusName = statusName;
    }

    public HardStatus getHardStatus() {
        return this.hardStatus;
    }

    public String getStatusName() {
        return this.statusName;
    }
}
