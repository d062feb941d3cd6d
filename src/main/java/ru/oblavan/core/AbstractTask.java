package ru.oblavan.core;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Holds the metadata of a scheduled task; the scheduler behind it supplies cancel().
 *
 * @param <O> owner type
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PROTECTED)
public abstract class AbstractTask<O> implements Task<O> {

    private final int id;
    /**
     * May be null, as may owner.
     */
    private final String name;
    private final O owner;
    private final long delay;
    private final long interval;
    private final boolean asynchronous;

}
