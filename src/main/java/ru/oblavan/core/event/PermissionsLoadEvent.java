/*
 * Immutable event pairing a player UUID with an IPermissionContext; both values are fixed at
 * construction and only read through getters.
 */
package ru.oblavan.core.event;

import java.util.UUID;

import ru.oblavan.core.permissions.IPermissionContext;

public final class PermissionsLoadEvent {
    private final UUID uuid;
    private final IPermissionContext permissionContext;

    public PermissionsLoadEvent(UUID uuid, IPermissionContext permissionContext) {
        this.uuid = uuid;
        this.permissionContext = permissionContext;
    }

    public UUID getUuid() {
        return uuid;
    }

    public IPermissionContext getPermissionContext() {
        return permissionContext;
    }
}
