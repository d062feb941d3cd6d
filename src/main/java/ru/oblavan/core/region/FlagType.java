/*
 * Maps each stored flag type name to the adapter that reads and writes it.
 * FlagTypeAdapters.deserializeFlag finds the constant with valueOf on the JSON "type" string, and
 * each adapter writes that same name, so renaming a constant makes saved flags of that type
 * unreadable, and an unknown name throws IllegalArgumentException.
 */
package ru.oblavan.core.region;

public enum FlagType {

    LONG {
        @Override
        public FlagTypeAdapter<Long> getTypeAdapter() {
            return FlagTypeAdapters.LONG_ADAPTER;
        }
    },
    INT {
        @Override
        public FlagTypeAdapter<?> getTypeAdapter() {
            return FlagTypeAdapters.INT_ADAPTER;
        }
    },
    SHORT {
        @Override
        public FlagTypeAdapter<?> getTypeAdapter() {
            return FlagTypeAdapters.SHORT_ADAPTER;
        }
    },
    BYTE {
        @Override
        public FlagTypeAdapter<?> getTypeAdapter() {
            return FlagTypeAdapters.BYTE_ADAPTER;
        }
    },
    DOUBLE {
        @Override
        public FlagTypeAdapter<?> getTypeAdapter() {
            return FlagTypeAdapters.DOUBLE_ADAPTER;
        }
    },
    FLOAT {
        @Override
        public FlagTypeAdapter<?> getTypeAdapter() {
            return FlagTypeAdapters.FLOAT_ADAPTER;
        }
    },
    BOOLEAN {
        @Override
        public FlagTypeAdapter<?> getTypeAdapter() {
            return FlagTypeAdapters.BOOLEAN_ADAPTER;
        }
    },
    CUSTOM {
        @Override
        public FlagTypeAdapter<?> getTypeAdapter() {
            return FlagTypeAdapters.CUSTOM_ADAPTER;
        }
    };

    /**
     * Each constant overrides this; LONG narrows the return type to FlagTypeAdapter<Long>, the
     * others return the wildcard type.
     */
    public abstract FlagTypeAdapter<?> getTypeAdapter();

}
