/*
 * Outcome carrying an optional error of type E; it counts as a success exactly when getError
 * returns null.
 */
package ru.oblavan.core;

public interface Result<E> {

    E getError();

    default boolean isSuccess() {
        return getError() == null;
    }

}
