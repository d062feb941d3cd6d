/*
 * Group implementation with final fields for display strings, staff and default flags and a
 * priority, built through the eight-argument constructor or the builder, and inheriting a property
 * map whose setter is narrowed here for chaining.
 */
package ru.oblavan.core.permissions;

import java.util.HashSet;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.ToString;
import ru.oblavan.core.HashMapPropertiesContainer;

@AllArgsConstructor
@Getter
@Builder @ToString
public class BaseGroup extends HashMapPropertiesContainer implements IGroup {
    private final String name;

    private @Builder.Default final String prefix = "";
    private @Builder.Default final String prefixColor = "";
    private @Builder.Default final String nameColor = "";
    private @Builder.Default final String chatMessageColor = "";

    private final boolean staffGroup;
    private final boolean isDefault;

    /**
     * Because this final field is already initialized, neither the constructor nor the builder
     * takes it; the set starts empty and is filled through its getter.
     */
    private final Set<String> permissions = new HashSet<>();

    private final int priority;

    // Narrows the return type so calls can be chained on a BaseGroup
    @Override
    public BaseGroup setProperty(Object key, Object value) {
        return (BaseGroup) super.setProperty(key, value);
    }

}
