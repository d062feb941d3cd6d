/*
 * Lets the current realm list and activate boosters through request packets on the socket client,
 * and passes booster-expiry notifications from the server to local listeners. The realm service
 * supplies the realm id for each request and for filtering expiry packets, so only packets for the
 * current realm reach listeners. enable registers the list and activate capabilities and the
 * expiry packet listener. The expiry capability is registered by addExpirationListener, not by
 * enable, and disable removes all three capabilities along with the packet listener.
 */
package ru.oblavan.core.boosters;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import ru.oblavan.core.dependencies.ServiceDependencies;
import ru.oblavan.core.network.Capability;
import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.BoosterActivatePackage;
import ru.oblavan.core.network.packages.BoosterExpiredPackage;
import ru.oblavan.core.network.packages.BoosterListPackage;
import ru.oblavan.core.realm.IRealmService;
import ru.oblavan.core.realm.RealmId;

@ServiceDependencies(
        @ServiceDependencies.Dependency(value = IRealmService.class,
                required = true,
                description = "Required to get list of active boosters on current realm."
        )
)
public class BoosterService implements IBoosterService {

    private final IRealmService realmService;
    private final ISocketClient socketClient;

    /**
     * A CopyOnWriteArraySet keeps one copy of a listener added twice and calls listeners in the
     * order they were added.
     */
    private final Set<Consumer<ActiveBooster>> expirationListeners = new CopyOnWriteArraySet<>();

    private final Capability listCapability = Capability.builder()
            .className(BoosterListPackage.class.getName())
            .build();

    private final Capability activateCapability = Capability.builder()
            .className(BoosterActivatePackage.class.getName())
            .build();

    /**
     * Marked as a notification; the other two capabilities back request packets sent with
     * writeAndAwaitResponse.
     */
    private final Capability expiredCapability = Capability.builder()
            .className(BoosterExpiredPackage.class.getName())
            .notification(true)
            .build();

    private final BiConsumer<RealmId, BoosterExpiredPackage> expiredListener = new BiConsumer<RealmId, BoosterExpiredPackage>() {
        @Override
        public void accept(RealmId realmId, BoosterExpiredPackage packet) {
            // The realm is compared using the packet's own realm id rather than the realmId
            // argument, and the current realm is looked up on every packet, so a realm change
            // applies at once.
            if (!packet.getRealmId().equals(realmService.getCurrentRealmInfo().getRealmId())) return;

            Set<Consumer<ActiveBooster>> expirationListeners = BoosterService.this.expirationListeners;
            // With no listeners, the method returns before reading the booster. Otherwise exactly
            // size listeners are called from the iterator, which is a snapshot, so listeners added
            // during dispatch do not see this packet.
            int size = expirationListeners.size();
            if (size == 0) return;

            ActiveBooster booster = packet.getBooster();
            Iterator<Consumer<ActiveBooster>> it = expirationListeners.iterator();
            for (int i = 0; i < size; i++)
                it.next().accept(booster);
        }
    };

    @Override
    public void enable() throws Exception {
        socketClient.registerCapabilities(activateCapability, listCapability);
        socketClient.addListener(BoosterExpiredPackage.class, expiredListener);
    }

    @Override
    public void disable() throws Exception {
        socketClient.removeCapabilities(activateCapability, listCapability, expiredCapability);
        socketClient.removeListener(BoosterExpiredPackage.class, expiredListener);
    }

    @Override
    public CompletableFuture<List<ActiveBooster>> getActiveBoosters() {
        return getActiveBoostersOnRealm(realmService.getCurrentRealmInfo().getRealmId());
    }

    @Override
    public CompletableFuture<Void> activateBooster(ActiveBooster booster) {
        // The reply content is discarded; the future completes with null once the server answers
        // and fails if the request fails.
        return socketClient.writeAndAwaitResponse(new BoosterActivatePackage(realmService.getCurrentRealmInfo().getRealmId(), booster))
                .thenApply(response -> null);
    }

    @Override
    public void addExpirationListener(Consumer<ActiveBooster> listener) {
        // requireNonNull runs first, so a null listener throws before anything is stored; the
        // expiry capability is then registered on every call.
        expirationListeners.add(Objects.requireNonNull(listener, "listener"));
        socketClient.registerCapability(expiredCapability);
    }

    /**
     * Not declared on IBoosterService; getActiveBoosters calls it with the current realm id, and
     * the booster list in the reply becomes the result.
     */
    public CompletableFuture<List<ActiveBooster>> getActiveBoostersOnRealm(RealmId realmId) {
        return socketClient.writeAndAwaitResponse(new BoosterListPackage(realmId))
                .thenApply(BoosterListPackage::getBoosters);
    }

    public BoosterService(IRealmService realmService, ISocketClient socketClient) {
        this.realmService = realmService;
        this.socketClient = socketClient;
    }
}
