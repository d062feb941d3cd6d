package ru.oblavan.core.realm;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

/**
 * Network-wide view of realms, grouped by type name. Obtain it through get().
 */
public interface IRealmService extends IService {

    /**
     * Returns whatever CoreApi has registered for this interface.
     */
    static IRealmService get() {
        return CoreApi.get().getService(IRealmService.class);
    }

    /**
     * @return current RealmInfo instance
     */
    RealmInfo getCurrentRealmInfo();

    /**
     * Returns realm info by the realmId
     *
     * @param realmId target realm to search
     * @return realm info instance
     */
    RealmInfo getRealmById(RealmId realmId);

    /**
     * @return all known realms, all cached realms
     */
    Collection<RealmInfo> getRealms();

    /**
     * Checks network for any realm with the specified type name
     *
     * @param realmType type name
     * @return is presented realms with such name
     */
    boolean hasAnyRealmsOfType(String realmType);

    /**
     * @param realmType type name
     * @return all realms of this type
     */
    Set<RealmInfo> getRealmsOfType(String realmType);

    /**
     * @param realmType type name
     * @return realms stream of this type
     */
    Stream<RealmInfo> getStreamRealmsOfType(String realmType);

    /**
     * @return all realms grouped by type name
     */
    Map<String, Set<RealmInfo>> getTypesAndRealms();

    Set<String> getRealmTypes();

    /**
     * @return online count on all realms filtered by the predicate
     */
    int getOnlineOnRealms(Predicate<RealmInfo> predicate);

    /**
     * @param type filter by the type name
     * @return online count on that type servers
     */
    int getOnlineOnRealms(String type);

    /**
     * @return total network online
     */
    int getTotalNetworkPlayers();

    /**
     * @return total network max players
     */
    int getTotalNetworkMaxPlayers();

    /**
     * Refresh controls for the cached realm data. What each one refreshes is decided by the
     * implementation.
     */
    void update();

    void updateIfNeeded();

    void invalidate();

}
