package ru.oblavan.core.network;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * Base of every tower package. A package travels as JSON under its old class name, and its id
 * travels with it: a reply that carries the request's id completes the request's future.
 */
@EqualsAndHashCode
public abstract class CorePackage {

    /**
     * Assigned at construction, so every request has one. A package that Gson builds keeps the id
     * from the JSON instead, which is null on pushes that carry none. Adapters written by hand must
     * read and write it themselves, hence protected.
     */
    @Getter
    protected String id = UUID.randomUUID().toString();

    /**
     * The name the tower knows this class by: the old name PacketNameHelper maps it to, else the
     * class's own name.
     */
    public String getOldClassName() {
        return PacketNameHelper.getOldClassName(getClass().getName());
    }

    /**
     * Decodes the body of a binary frame. The instance is made without a constructor, so this must
     * fill every field. No package has a binary form yet.
     */
    public void read(ByteBuf buffer) throws Exception {
        throw new UnsupportedOperationException(getClass().getName() + " has no binary form");
    }

    /**
     * True for a package that holds something to release once its reply and listeners are done.
     */
    public boolean shouldRelease() {
        return false;
    }

    /**
     * Runs after the reply and the listeners; a package holding a buffer releases it here once.
     */
    public void trySingleRelease() {
    }

}
