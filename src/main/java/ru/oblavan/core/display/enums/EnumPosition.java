/*
 * Lists the three position values that ProgressMessage carries in its position field.
 */
package ru.oblavan.core.display.enums;

public enum EnumPosition {

    TOPTOP, TOPBOTTOM, BOTTOM

}
