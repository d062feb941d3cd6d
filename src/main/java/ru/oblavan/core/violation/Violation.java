package ru.oblavan.core.violation;

import java.util.UUID;

import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Data
@NoArgsConstructor
@Getter
@Setter
public class Violation {

    /**
     * Причина бана/мута
     */
    private String reason;
    /**
     * Игрок
     */
    private UUID playerName;

    /**
     * Наказавший
     */
    private UUID whoBanned = new UUID(0, 0);
    /**
     * Снявший бан/мут
     */
    private UUID whoUnbanned;
    /**
     * Время разбана/размута в мс
     */
    private Long unbanTime;
    /**
     * Уникальный ID бана/мута
     */
    private long id;
    /**
     * На сколько дается бан
     * Если значение -1, значит, бан дается на всегда
     */
    private long banTime;
    /**
     * Перманентный ли бан
     */
    private boolean permanent;

    public Violation(long id,
                     UUID playerName,
                     String reason,
                     UUID issuer,
                     long unbanTime,
                     long banTime) {
        this.id = id;
        this.playerName = playerName;
        this.reason = reason;
        this.whoBanned = issuer;
        this.unbanTime = unbanTime;
        this.banTime = banTime;

        // A banTime of zero or less makes the violation permanent; the no-args constructor leaves
        // permanent false.
        if (banTime <= 0) permanent = true;

    }

    /**
     * Never true for permanent violations or when unbanTime is null; unbanTime is compared with
     * the wall clock in milliseconds.
     */
    public boolean isPassed() {
        return !permanent && unbanTime != null && System.currentTimeMillis() >= unbanTime;
    }

}
