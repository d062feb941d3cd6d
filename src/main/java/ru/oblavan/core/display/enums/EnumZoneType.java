/*
 * Lists four zone shape constants: polygon, box, sphere and cylinder.
 */
package ru.oblavan.core.display.enums;

public enum EnumZoneType {

    POLYGON, BOX, SPHERE, CYLINDER

}
