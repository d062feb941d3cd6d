package ru.oblavan.core;

/**
 * Basic implementation for {@link Result}.
 *
 * @param <E> error type
 * @see Result
 */
public abstract class AbstractResult<E> implements Result<E> {

    private final E error;

    /**
     * The error is stored as given; no null check is made here.
     */
    protected AbstractResult(E error) {
        this.error = error;
    }

    @Override
    public E getError() {
        return error;
    }

}
