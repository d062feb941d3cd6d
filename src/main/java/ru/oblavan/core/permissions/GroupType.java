/*
 * Tells lookups such as getPlayerGroup whether to read the staff or the donate group.
 */
package ru.oblavan.core.permissions;

public enum GroupType {

    STAFF,
    DONATE
}
