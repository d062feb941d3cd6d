package ru.oblavan.core.permissions;

import java.util.Set;

public interface IPermissionContext {

    /**
     * PermissionContext tolerates a null staff or donate group in getBestGroup.
     */
    IGroup getStaffGroup();

    IGroup getDonateGroup();

    /**
     * Method will return best available group for the member
     * depending on his staff value and donate value.
     *
     * If staff group is set and is not `default` then it will be returned.
     * If donate group is set and is not `default` then it will be returned.
     *
     * Otherwise will be returned the staff group.
     *
     * @return best group
     */
    IGroup getBestGroup();

    String getColor();

    Set<String> getPermissions();

    void setStaffGroup(IGroup staffGroup);

    void setDonateGroup(IGroup donateGroup);

    void setColor(String color);

    /**
     * @deprecated use {@link #addPermissions(Iterable)} or {@link #removePermissions(Iterable)}
     * or {@link #setPermissions(Iterable)}.
     */
    @Deprecated
    void setPermissions(Iterable<String> permissionIterable, boolean add);

    void addPermissions(Iterable<String> permissions);

    void removePermissions(Iterable<String> permissions);

    /**
     * Replaces the whole set instead of merging into it, unlike addPermissions and
     * removePermissions.
     */
    void setPermissions(Iterable<String> permissions);

}
