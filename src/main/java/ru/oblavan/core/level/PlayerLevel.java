/*
 * Immutable experience and level values, with the constructor and accessors generated by Lombok
 * @Data.
 */
package ru.oblavan.core.level;

import lombok.Data;

@Data
public final class PlayerLevel {

    private final long xp;
    private final int level;

}
