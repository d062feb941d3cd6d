/*
 * A two-way conversion between a wrapper type W and a handle type H, carrying both class objects
 * so converters can be registered and looked up by either class.
 */
package ru.oblavan.core.nbt;

import java.util.function.Function;

public interface NbtConverter<W extends NbtBase, H> {

    H convertToHandle(W wrapper);

    W convertToWrapper(H handle);

    Class<W> getWrapperClass();

    Class<H> getHandleClass();

    /**
     * Adapts two plain functions into a converter; each convert call applies the matching
     * function, with no null check and no caching.
     */
    static <W extends NbtBase, H> NbtConverter<W, H> javaFunctions(Class<W> wrapper, Class<H> handle, Function<W, H> toHandle, Function<H, W> toWrapper) {
        return new NbtConverter<W, H>() {

            @Override
            public Class<W> getWrapperClass() {
                return wrapper;
            }

            @Override
            public Class<H> getHandleClass() {
                return handle;
            }

            @Override
            public H convertToHandle(W wrapper) {
                return toHandle.apply(wrapper);
            }

            @Override
            public W convertToWrapper(H handle) {
                return toWrapper.apply(handle);
            }
        };
    }

}
