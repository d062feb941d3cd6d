/*
 * Mutable per-player holder of a staff group, a donate group, a color and a permission set. Lombok
 * generates getters for all four fields and setters for all but the final permission set, which is
 * edited in place through the add, remove and replace methods.
 */
package ru.oblavan.core.permissions;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import ru.oblavan.core.lib.MoreCollections;

@AllArgsConstructor
@Getter
@Setter
public final class PermissionContext implements IPermissionContext {

    private IGroup staffGroup;

    private IGroup donateGroup;

    private String color;

    /**
     * Lombok's constructor stores the given set without copying it, so the set must be mutable and
     * anyone holding it sees every change.
     */
    private final Set<String> permissions;

    @Override
    public IGroup getBestGroup() {
        IGroup group = staffGroup;
        if (group == null || group.isDefault()) {
            group = donateGroup;
            if (group == null || group.isDefault()) {
                group = staffGroup;
            }
        }
        return group;
    }

    @Deprecated
    @Override
    public void setPermissions(final Iterable<String> permissionIterable, final boolean add) {
        if (add)
            MoreCollections.addAll(this.permissions, permissionIterable);
        else
            MoreCollections.removeAll(this.permissions, permissionIterable);
    }

    @Override
    public void addPermissions(final Iterable<String> permissions) {
        MoreCollections.addAll(this.permissions, permissions);
    }

    @Override
    public void removePermissions(final Iterable<String> permissions) {
        MoreCollections.removeAll(this.permissions, permissions);
    }

    @Override
    public void setPermissions(final Iterable<String> permissions) {
        // Clearing first makes this a replacement rather than a merge.
        this.permissions.clear();
        this.addPermissions(permissions);
    }
}
