/*
 * Cache key of a width and its layout rows; Lombok's generated equality compares the array
 * contents.
 */
package ru.oblavan.core.inventory.data;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;

@AllArgsConstructor
@EqualsAndHashCode
class LayoutDeclarationData {
    final int width;
    final String[] rows;
}
