/*
 * Carries the values DefaultRegistry.createRegion needs to build a region; the fields are
 * package-private so that method reads them directly. The nested Builder records whether priority
 * and flags were set and, if not, build fills in priority 0 and an empty immutable list. No field
 * is validated, so an id, name or zone that was never set stays null.
 */
package ru.oblavan.core.region;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

import ru.oblavan.core.build.models.IZone;

public final class RegionCreationContext<T extends IZone> {

    private static <T extends IZone> int defaultPriority() {
        return 0;
    }

    private static <T extends IZone> Collection<Flag<?>> defaultFlags() {
        return Collections.emptyList();
    }

    final UUID id;
    final String name;
    final T zone;
    /**
     * Unlike the other fields, priority is not final and can be changed within the package after
     * construction.
     */
    int priority;
    final Collection<Flag<?>> flags;

    RegionCreationContext(UUID id, String name, T zone, int priority, Collection<Flag<?>> flags) {
        this.id = id;
        this.name = name;
        this.zone = zone;
        this.priority = priority;
        this.flags = flags;
    }

    public static <T extends IZone> Builder<T> builder() {
        return new Builder<>();
    }

    public static class Builder<T extends IZone> {
        private UUID id;
        private String name;
        private T zone;
        /**
         * The set markers separate an explicit value from the default: priority(0) and no call
         * both end at 0, but flags(null) keeps null while no call gives an empty list.
         */
        private boolean prioritySet;
        private int priorityValue;
        private boolean flagsSet;
        private Collection<Flag<?>> flagsValue;

        Builder() {
        }

        @SuppressWarnings("all")
        public Builder<T> id(final UUID id) {
            this.id = id;
            return this;
        }

        @SuppressWarnings("all")
        public Builder<T> name(final String name) {
            this.name = name;
            return this;
        }

        @SuppressWarnings("all")
        public Builder<T> zone(final T zone) {
            this.zone = zone;
            return this;
        }

        @SuppressWarnings("all")
        public Builder<T> priority(final int priority) {
            this.priorityValue = priority;
            this.prioritySet = true;
            return this;
        }

        @SuppressWarnings("all")
        public Builder<T> flags(final Collection<Flag<?>> flags) {
            // The collection is stored, not copied, and reaches the new region unchanged.
            this.flagsValue = flags;
            this.flagsSet = true;
            return this;
        }

        @SuppressWarnings("all")
        public RegionCreationContext<T> build() {
            int priorityValue = this.priorityValue;
            if (!prioritySet) priorityValue = RegionCreationContext.defaultPriority();

            Collection<Flag<?>> flagsValue = this.flagsValue;
            if (!flagsSet) flagsValue = RegionCreationContext.defaultFlags();

            return new RegionCreationContext<T>(id, name, zone, priorityValue, flagsValue);
        }

        @Override
        @SuppressWarnings("all")
        public String toString() {
            // Prints the raw fields, so an unset priority shows 0 and unset flags show null, not
            // the defaults build would apply.
            return "RegionCreationContext.Builder(id=" + id + ", name=" + name + ", zone=" + zone + ", priority$value=" + priorityValue + ", flags$value=" + flagsValue + ")";
        }
    }
}
