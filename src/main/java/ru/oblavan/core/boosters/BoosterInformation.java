package ru.oblavan.core.boosters;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Represents server-side information about booster.
 */
@Getter
@ToString
@EqualsAndHashCode
@AllArgsConstructor
@Builder(builderClassName = "Builder")
public final class BoosterInformation {

    /**
     * System name of this booster.
     */
    final String name;

    /**
     * Human-readable description of this booster.
     * Each element of array is represents a line.
     */
    final String[] description;

    /**
     * Actual booster duration in milliseconds.
     */
    final long duration;

    /**
     * True if this booster is global
     */
    final boolean global;

    /**
     * Booster multiplier (base 1.0)
     */
    final double multiplier;

}
