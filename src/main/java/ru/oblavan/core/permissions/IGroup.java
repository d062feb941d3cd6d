/*
 * Group contract combining display data, flags and a priority with a property map; its default
 * methods order groups and check ranges by priority alone.
 */
package ru.oblavan.core.permissions;

import java.util.Set;

import ru.oblavan.core.IPropertiesContainer;

public interface IGroup extends IPropertiesContainer, Comparable<IGroup> {

    String getName();

    String getPrefix();

    String getPrefixColor();

    String getNameColor();

    String getChatMessageColor();

    boolean isStaffGroup();

    boolean isDefault();

    Set<String> getPermissions();

    int getPriority();

    /**
     * Both ends are inclusive. With VIP at 220 and GOLD at 240, both VIP_PLUS at 230 and VIP
     * itself are in range; swapped bounds admit nothing.
     */
    default boolean isInRangeOf(final IGroup first, final IGroup second) {
        final int priority = getPriority();
        return priority >= first.getPriority() && priority <= second.getPriority();
    }

    @Override
    default int compareTo(IGroup o) {
        // Lower priorities sort first, and groups with equal priority compare equal whatever their
        // names.
        return getPriority() - o.getPriority();
    }

}
