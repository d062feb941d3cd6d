/*
 * Base for parameter types that supplies an empty name by default.
 */
package ru.oblavan.core.command;

public abstract class AbstractType<T> implements Type<T> {

    @Override
    public String getName() {
        return "";
    }

    protected AbstractType() {
    }
}
