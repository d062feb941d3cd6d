package ru.oblavan.core.lib;

/**
 * Base of the cancellable events: one flag, clear until someone cancels.
 */
public abstract class BaseCancellable implements ICancellable {

    private boolean cancelled;

    @Override
    public void setCancelled(boolean state) {
        this.cancelled = state;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

}
