/*
 * Contract for objects with a settable cancelled flag.
 */
package ru.oblavan.core.lib;

public interface ICancellable {

    void setCancelled(boolean state);
    boolean isCancelled();

}
