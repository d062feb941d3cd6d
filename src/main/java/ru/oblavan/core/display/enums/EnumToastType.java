/*
 * Names the toast kinds that ToastDisplayMessage carries in its toastType field.
 */
package ru.oblavan.core.display.enums;

public enum EnumToastType {

    SYSTEM, SYSTEM_UNIQUE, ACHIEVEMENT

}
