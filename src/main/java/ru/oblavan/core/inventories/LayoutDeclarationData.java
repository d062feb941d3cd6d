/*
 * Cache key for parsed layouts; Lombok's equals and hashCode compare the width and the rows array
 * by content.
 */
package ru.oblavan.core.inventories;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode
final class LayoutDeclarationData {
    final int width;
    final String[] rows;

    public LayoutDeclarationData(int width, String[] rows) {
        this.width = width;
        this.rows = rows;
    }
}
