/*
 * Names three kinds of guild change: adding, removing and updating.
 */
package ru.oblavan.core.guild;

public enum GuildAction {

    ADD,

    REMOVE,

    UPDATE

}
