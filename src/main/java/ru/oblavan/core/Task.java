/*
 * Read-only view of a task's name, id, owner, delay and interval, with cancel and an asynchronous
 * flag.
 */
package ru.oblavan.core;

public interface Task<O> {

    String getName();
    int getId();
    O getOwner();
    long getDelay();
    long getInterval();

    boolean cancel();
    boolean isAsynchronous();

}
