/*
 * Level and experience before and after one grant, with constructor and accessors generated by
 * Lombok @Data.
 */
package ru.oblavan.core.level;

import lombok.Data;

@Data
public final class XpGiveResult {

    private final int oldLevel;
    private final int newLevel;

    private final long oldXp;
    private final long newXp;

}
