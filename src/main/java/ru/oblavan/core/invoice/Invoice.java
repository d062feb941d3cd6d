/*
 * Immutable charge request built with a Lombok builder; bonuses are allowed unless the builder
 * turns them off.
 */
package ru.oblavan.core.invoice;

import lombok.Getter;

@Getter
@lombok.Builder(builderClassName = "Builder")
public final class Invoice {
    private final int price;

    @lombok.Builder.Default
    private final boolean allowBonuses = true;

    private final String description;

    @Deprecated
    private final String message;

}
