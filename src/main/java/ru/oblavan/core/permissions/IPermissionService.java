/*
 * Declares the permission service: a registry of groups by name, per-player permission contexts
 * keyed by UUID, lookups of groups, prefixes and colors, permission checks, and a table that maps
 * group names to permission sets. Most per-player lookups return a CompletableFuture, while
 * getPermissionContextDirect, isStaffMember, isDonator and hasPermission answer synchronously.
 */
package ru.oblavan.core.permissions;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

public interface IPermissionService extends IService {

    /**
     * Resolves the implementation from the core API on every call; nothing is cached here.
     */
    static IPermissionService get() {
        return CoreApi.get().getService(IPermissionService.class);
    }

    Collection<IGroup> getRegisteredGroups();

    void registerGroup(IGroup group);

    void removeGroup(String name);

    IGroup getGroup(String name);

    CompletableFuture<IPermissionContext> loadPermissions(UUID uuid);

    void unloadPermissions(UUID uuid);

    boolean arePermissionsLoaded(UUID uuid);

    CompletableFuture<IPermissionContext> getPermissionContext(UUID uuid);

    IPermissionContext getPermissionContextDirect(UUID uuid);

    Set<String> getDefaultPermissions();

    void setDefaultPermissions(Iterable<String> permissionIterable, boolean add);

    CompletableFuture<IGroup> getStaffGroup(UUID uuid);

    CompletableFuture<IGroup> getDonateGroup(UUID uuid);

    CompletableFuture<IGroup> getPlayerGroup(UUID uuid,
                                             GroupType type);

    CompletableFuture<IGroup> getBestGroup(UUID uuid);

    CompletableFuture<String> getPlayerPrefix(UUID uuid);

    CompletableFuture<String> getNameColor(UUID uuid);

    boolean isStaffMember(UUID uuid);

    boolean isDonator(UUID uuid);

    boolean hasPermission(UUID uuid, String permission);

    void setPlayerPermissions(Function<UUID, Iterable<String>> permissionsMapper);

    /**
     * The table has the same group-name-to-permission-set shape that
     * CriCsvPermissionsParser.getPermissionMap returns.
     */
    void applyPermissionsTable(Map<String, Set<String>> permissionsTable);

    CompletableFuture<Map<String, Set<String>>> getPermissionsTable();

    void enableTablePermissions();

    void subscribeForPermissionsTable();

    void unsubscribeFromPermissionsTable();

    Set<String> getGroupNames();

}
