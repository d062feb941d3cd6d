/*
 * Lists the three kinds of change a tag operation can request.
 */
package ru.oblavan.core.tag;

public enum TagAction {

    ADD, REMOVE, RESET

}
