/*
 * Keeps a per-player cache of coupon data fetched through the socket client, filling it when an
 * account loads and removing it when the account unloads. The load handler blocks for up to 5
 * seconds on the fetch and, if that throws or times out, cancels the load event with a reason so
 * the player is not loaded without coupon data. The other query methods each send a fresh request
 * package and map its reply, without touching the cache. enable must run before any cache filling
 * happens, and disable unregisters the handlers and empties the map.
 */
package ru.oblavan.core.coupons;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.EventBus;
import ru.oblavan.core.command.ICommandService;
import ru.oblavan.core.dependencies.ServiceDependencies;
import ru.oblavan.core.event.AccountEvent;
import ru.oblavan.core.lib.Futures;
import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.CouponsActivatePackage;
import ru.oblavan.core.network.packages.CouponsDataPackage;
import ru.oblavan.core.network.packages.CouponsListPackage;

/**
 * @see ICouponsService
 */
@ServiceDependencies(@ServiceDependencies.Dependency(
        value = ICommandService.class,
        required = true,
        description = "Required for /coupon command."
))
public class CouponsService implements ICouponsService {
    private final ISocketClient client;
    /**
     * Данные о купонах загруженных игроков.
     */
    protected final Map<UUID, CouponData> dataCache = new ConcurrentHashMap<>();

    @Override
    public void enable() {
        final EventBus bus = CoreApi.get().bus();

        bus.register(this, AccountEvent.Load.class, e -> {
            // A load already cancelled by an earlier handler gets no fetch at all.
            if (e.isCancelled()) return;
            final CompletableFuture<CouponData> future = cacheData(e.getUuid());

            // Blocking here holds up whoever dispatched the event until the data arrives or the
            // timeout passes.
            try {
                //ждем данные не дольше 5 секунд, иначе загрузка отменяется
                future.get(5, TimeUnit.SECONDS);
            } catch (Exception ex) {
                e.setCancelled(true);
                e.setCancelReason("Не удалось загрузить информацию об активных купонах! (SPIGOT)");

                future.cancel(true);
            }
        }, 110);

        bus.register(this, AccountEvent.Unload.class, e -> {
            // The removed value is not used; afterwards getCachedData returns null, so the
            // interface helpers fall back to full price and no coupon.
            CouponData data = dataCache.remove(e.getUuid());
        }, 100);
    }

    @Override
    public void disable() throws Exception {
        CoreApi.get().bus().unregisterAll(this);
        dataCache.clear();
    }

    @Override
    public CouponData getCachedData(UUID uuid) {
        return dataCache.get(uuid);
    }

    @Override
    public CompletableFuture<CouponData> cacheData(UUID uuid) {
        // The callback puts the fetched data into the map under the same uuid, replacing any older
        // entry.
        return Futures.success(getCouponData(uuid), couponData -> {
            CouponData data = dataCache.put(uuid, couponData);
        });
    }

    @Override
    public CompletableFuture<List<Coupon>> getAvailableCoupons() {
        return client.writeAndAwaitResponse(new CouponsListPackage()).thenApply(CouponsListPackage::getCoupons);
    }

    @Override
    public CompletableFuture<CouponData> getCouponData(UUID uuid) {
        return client.writeAndAwaitResponse(new CouponsDataPackage(uuid)).thenApply(CouponsDataPackage::getData);
    }

    @Override
    public CompletableFuture<CouponActivationResult> activateCoupon(UUID uuid, String coupon) {
        // The cache is not updated here; callers that want the new state must store getNewData
        // themselves.
        return client.writeAndAwaitResponse(new CouponsActivatePackage(uuid, coupon))
                .thenApply(response -> new CouponActivationResult(response.getResult(), response.getData()));
    }

    public CouponsService(ISocketClient client) {
        this.client = client;
    }
}
