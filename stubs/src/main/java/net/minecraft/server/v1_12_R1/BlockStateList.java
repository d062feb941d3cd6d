// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.BlockStateList, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The properties of a block and its states.
 */
public class BlockStateList {

    private final Block block;
    private final Map<IBlockState<?>, Comparable<?>> defaults;

    public BlockStateList(Block block, Map<IBlockState<?>, Comparable<?>> defaults) {
        this.block = block;
        this.defaults = defaults;
    }

    public IBlockData getBlockData() {
        return new BlockData(block, defaults);
    }

    /**
     * One state: immutable, set returns another state.
     */
    static final class BlockData implements IBlockData {

        private final Block block;
        private final Map<IBlockState<?>, Comparable<?>> values;

        BlockData(Block block, Map<IBlockState<?>, Comparable<?>> values) {
            this.block = block;
            this.values = Collections.unmodifiableMap(values);
        }

        @Override
        public Block getBlock() {
            return block;
        }

        /**
         * @throws IllegalArgumentException if the block has no such property
         */
        @Override
        @SuppressWarnings("unchecked")
        public <T extends Comparable<T>> T get(IBlockState<T> state) {
            Comparable<?> value = values.get(state);
            if (value == null) {
                throw new IllegalArgumentException("Cannot get property " + state + " as it does not exist in " + block);
            }
            return (T) value;
        }

        @Override
        public <T extends Comparable<T>, V extends T> IBlockData set(IBlockState<T> state, V value) {
            // Any value is accepted here, even one outside the property's allowed values, which
            // the server rejects with IllegalArgumentException; each set also builds a new state,
            // where the server hands back one shared instance per state.
            if (!values.containsKey(state)) {
                throw new IllegalArgumentException("Cannot set property " + state + " as it does not exist in " + block);
            }
            Map<IBlockState<?>, Comparable<?>> copy = new HashMap<>(values);
            copy.put(state, value);
            return new BlockData(block, copy);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof BlockData && ((BlockData) o).block == block && ((BlockData) o).values.equals(values);
        }

        @Override
        public int hashCode() {
            return block.hashCode() * 31 + values.hashCode();
        }

        @Override
        public String toString() {
            return block + (values.isEmpty() ? "" : values.toString());
        }
    }
}
