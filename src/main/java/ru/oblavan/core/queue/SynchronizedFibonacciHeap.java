/*
 * Lets several threads share one heap by running each overridden operation while holding `mutex`.
 * `take` adds blocking: it waits on the mutex until `insert` signals that a node exists.
 */
package ru.oblavan.core.queue;

public final class SynchronizedFibonacciHeap<V> extends FibonacciHeap<V> {

    /**
     * Because this is public, callers can synchronize on it to make several heap calls atomic
     * together.
     */
    public final Object mutex = new Object();

    public Node<V> take() throws InterruptedException {
        synchronized (mutex) {
            while (super.isEmpty()) {
                // Waiting releases the mutex. The loop re-checks emptiness in case another taker
                // removed the node first or the wake-up was spurious.
                mutex.wait();
            }
            return super.pollNode();
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized (mutex) {
            return super.isEmpty();
        }
    }

    @Override
    public void clear() {
        synchronized (mutex) {
            super.clear();
        }
    }

    @Override
    public Node<V> pollNode() {
        synchronized (mutex) {
            return super.pollNode();
        }
    }

    @Override
    public void insert(Node<V> node) {
        synchronized (mutex) {
            super.insert(node);
            // Wakes one blocked `take` per inserted node; no other operation notifies.
            mutex.notify();
        }
    }

    @Override
    public void remove(Node<V> node) {
        synchronized (mutex) {
            super.remove(node);
        }
    }

    @Override
    public void setWeight(Node<V> node, int weight) {
        synchronized (mutex) {
            super.setWeight(node, weight);
        }
    }

    @Override
    public void increaseWeight(Node<V> node, int amount) {
        synchronized (mutex) {
            super.increaseWeight(node, amount);
        }
    }
}
