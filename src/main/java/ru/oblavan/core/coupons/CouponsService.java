/*
 * Keeps a per-account cache of coupon data fetched through a socket client, and offers
 * request/response calls to list coupons, read an account's coupon data and activate a coupon.
 * enable hooks the account lifecycle on the core event bus. Each account load fetches that
 * account's data into the cache and waits up to five seconds, cancelling the load if the wait
 * fails. Each unload drops the entry. disable unregisters the handlers and empties the cache, so
 * enable must run before getCachedData returns anything.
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
 * The command service is declared required, so this service is set up only alongside it.
 */
@ServiceDependencies(
        @ServiceDependencies.Dependency(value = ICommandService.class, required = true, description = "Required for /coupon command.")
)
public class CouponsService implements ICouponsService {

    /**
     * All coupon operations go through this one client as request/response packets.
     */
    private final ISocketClient client;
    /**
     * A concurrent map because entries are written by fetch callbacks and event handlers rather
     * than by one thread.
     */
    protected final Map<UUID, CouponData> dataCache =
                        new ConcurrentHashMap<>();

	@Override
	public void enable() {
		EventBus<Class<?>> bus = CoreApi.get().bus();
        bus.register(this, AccountEvent.Load.class, e -> {

            // A load already cancelled by an earlier handler is left alone and its data is not
            // fetched.
            if (e.isCancelled()) return;

            CompletableFuture<CouponData> future = cacheData(e.getUuid());

            try {
                // Blocks the handler until the data arrives or five seconds pass; a timeout, an
                // interrupt or a failed fetch all land in the catch below.
                future.get(5L, TimeUnit.SECONDS);
            } catch (Exception ex) {
                // Cancelling with a reason stops the account from loading without its coupon data.
                e.setCancelled(true);
                e.setCancelReason("Не удалось загрузить информацию об активных купонах! (SPIGOT)");
                // The pending fetch is cancelled so its future no longer waits after the load has
                // been refused.
                future.cancel(true);
            }

        }, 110);
        // Removing on unload keeps the cache limited to loaded accounts.
        bus.register(this, AccountEvent.Unload.class, e -> {
            dataCache.remove(e.getUuid());
        }, 100);
	}

	@Override
	public void disable() throws Exception {
		CoreApi.get().bus().unregisterAll(this);
        // Clearing after unregistering means no handler can refill the map once it is empty.
        dataCache.clear();
	}

    @Override
    public CouponData getCachedData(UUID uuid) {
        // Returns null for an account that was never cached, whose load failed or that has been
        // unloaded.
        return dataCache.get(uuid);
    }

    @Override
    public CompletableFuture<CouponData> cacheData(UUID uuid) {
        // The map is written from a callback passed to Futures.success, not in this call, so the
        // entry appears only after the fetch result arrives.
        return Futures.success(getCouponData(uuid), couponData -> {
            dataCache.put(uuid, couponData);
        });
    }

    @Override
    public CompletableFuture<List<Coupon>> getAvailableCoupons() {
        // The response packet itself carries the coupon list, which is pulled out when the reply
        // arrives.
        return client.writeAndAwaitResponse(new CouponsListPackage())
                .thenApply(CouponsListPackage::getCoupons);
    }

    @Override
    public CompletableFuture<CouponData> getCouponData(UUID uuid) {
        return client.writeAndAwaitResponse(new CouponsDataPackage(uuid))
                .thenApply(CouponsDataPackage::getData);
    }

    @Override
    public CompletableFuture<CouponActivationResult> activateCoupon(UUID account, String couponId) {
        // Both the result and the account's data come from the same response packet and are
        // wrapped together.
        return client.writeAndAwaitResponse(new CouponsActivatePackage(account, couponId))
                .thenApply(response -> new CouponActivationResult(response.getResult(), response.getData()));
    }

    public CouponsService(ISocketClient client) {
        this.client = client;
    }

}
