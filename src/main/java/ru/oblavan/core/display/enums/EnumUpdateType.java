/*
 * Update kinds, add, remove or update, that ProgressMessage carries as updateType.
 */
package ru.oblavan.core.display.enums;

public enum EnumUpdateType {

    ADD, REMOVE, UPDATE

}
