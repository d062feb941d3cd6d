/*
 * Declares one table type constant, CUSTOM, with no further behavior.
 */
package ru.oblavan.core.display.enums;

public enum EnumTableType {

    CUSTOM

}
