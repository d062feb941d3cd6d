/*
 * Holds a named boolean and lets flags be combined into AND/OR composites that read both operands
 * on every getValue call but write only to the first. The static block registers the boolean
 * adapter for the whole BooleanFlag type hierarchy with the shared serializers, so subclasses and
 * composites serialize through it too. Copying a composite copies both operands through their own
 * copy methods.
 */
package ru.oblavan.core.region;

import ru.oblavan.core.GlobalSerializers;

/**
 * <p>A flag that represents a boolean value </p>
 */
public class BooleanFlag extends DefaultFlag<Boolean> {

    static {
        GlobalSerializers.configure(it -> it.registerTypeHierarchyAdapter(BooleanFlag.class, FlagTypeAdapters.BOOLEAN_ADAPTER));
    }

    public BooleanFlag(String id, boolean value) {
        super(id, value);
    }

    public BooleanFlag(String id) {
        this(id, false);
    }

    public BooleanFlag and(Flag<Boolean> other) {
        return new AndFlag(this, other);
    }

    public BooleanFlag or(Flag<Boolean> other) {
        return new OrFlag(this, other);
    }

    @Override
    public BooleanFlag copy() {
        return new BooleanFlag(getId(), getValue());
    }

    protected static class AndFlag extends BooleanFlag {
        /**
         * Marked transient to keep operands out of reflective serialization; the composite reuses
         * the first operand's id.
         */
        private final transient Flag<Boolean> root, other;

        AndFlag(Flag<Boolean> root, Flag<Boolean> other) {
            super(root.getId());
            this.root = root;
            this.other = other;
        }

        @Override
        public Boolean getValue() {
            return root.getValue() && other.getValue();
        }

        @Override
        public void setValue(Boolean value) {
            // Only the first operand changes, so after setValue(true) getValue still reads false
            // while the other operand is false.
            root.setValue(value);
        }

        @Override
        public BooleanFlag copy() {
            return new AndFlag(root.copy(), other.copy());
        }
    }

    protected static class OrFlag extends BooleanFlag {
        private final transient Flag<Boolean> root, other;

        OrFlag(Flag<Boolean> root, Flag<Boolean> other) {
            super(root.getId());
            this.root = root;
            this.other = other;
        }

        @Override
        public Boolean getValue() {
            return root.getValue() || other.getValue();
        }

        @Override
        public void setValue(Boolean value) {
            // As in AndFlag, only the first operand is written; setValue(false) leaves getValue
            // true whenever the other operand is true.
            root.setValue(value);
        }

        @Override
        public OrFlag copy() {
            return new OrFlag(root.copy(), other.copy());
        }
    }

}
