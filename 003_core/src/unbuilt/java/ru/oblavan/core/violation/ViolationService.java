/*
 * Keeps per-player ban and mute records in two expiring caches and sends ban, mute, unban, unmute
 * and kick operations over the socket client. Reads check the cache first and fall back to a
 * GET_*_INFO request, whose reply is cached even when it is null. Writes update the cache only
 * after the send future completes, and incoming BanPackage notifications keep both caches in step.
 * enable must run before any other method, because it builds the caches and registers the listener
 * and capability that disable later removes.
 */
package ru.oblavan.core.violation;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import io.netty.util.concurrent.Future;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import lombok.ToString;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.event.AccountEvent;
import ru.oblavan.core.lib.Futures;
import ru.oblavan.core.network.Capability;
import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.BanPackage;
import ru.oblavan.core.realm.RealmId;

public final class ViolationService implements IViolationService {

    private final ISocketClient socketClient;
    /**
     * Values are wrappers because a Guava cache cannot store null directly, and a wrapper lets an
     * entry record that the player has no violation.
     */
    private Cache<UUID, NonNullWrapper> banCache;
    private Cache<UUID, NonNullWrapper> muteCache;
    /**
     * Registered in enable and removed in disable, so the socket client knows this service handles
     * BanPackage messages.
     */
    private final Capability capability = Capability.builder()
            .className(BanPackage.class.getName())
            .notification(true)
            .multi(true)
            .build();

    /**
     * Kept in a field so disable can remove the same listener instance that enable added.
     */
    private BiConsumer<RealmId, BanPackage> violationListener;

    public ViolationService(ISocketClient socketClient) {
        this.socketClient = socketClient;
    }

    @Override
    public void enable() throws Exception {
        CoreApi api = CoreApi.get();
        // Both caches take their concurrency level from the core thread pool size, which CoreApi
        // derives from the processor count.
        int concurrencyLevel =
                api.getThreadPoolSize(Runtime.getRuntime().availableProcessors());
        // Entries expire five minutes after their last read or write. A record that keeps being
        // read stays cached, so its freshness depends on the listener and on invalidation.
        banCache = CacheBuilder.newBuilder()
                .concurrencyLevel(concurrencyLevel)
                .expireAfterAccess(5, TimeUnit.MINUTES)
                .build();

        muteCache = CacheBuilder.newBuilder()
                .concurrencyLevel(concurrencyLevel)
                .expireAfterAccess(5, TimeUnit.MINUTES)
                .build();
        // When an account unloads, both of its entries are dropped, so the next lookup asks the
        // server again.
        api.bus().register(this, AccountEvent.Unload.class, e -> {
            UUID uuid = e.getUuid();
            invalidateBan(uuid);
            invalidateMute(uuid);
        }, 100);

        socketClient.registerCapability(capability);
        violationListener = new BiConsumer<RealmId, BanPackage>() {
            @Override
            public void accept(RealmId realmId, BanPackage banPackage) {
                ViolationPackageType type = banPackage.getType();

                // Info requests change nothing, so they leave both caches untouched.
                if (type.isGetRequest()) {
                    return;
                }

                // Get requests have already returned, so only BAN and UNBAN reach the ban branch.
                if (type.isBan()) {
                    if (type == ViolationPackageType.UNBAN) {
                        // Keys are the player UUID stored in the violation's playerName field.
                        // Removing the entry makes the next getBan query the server.
                        banCache.invalidate(banPackage.getViolation().getPlayerName());
                    } else {
                        Violation violation = banPackage.getViolation();
                        banCache.put(violation.getPlayerName(), new NonNullWrapper(violation));
                    }
                } else if (type != ViolationPackageType.KICK) {
                    if (type == ViolationPackageType.UNMUTE)  {
                        muteCache.invalidate(banPackage.getViolation().getPlayerName());
                    } else {
                        Violation violation = banPackage.getViolation();
                        muteCache.put(violation.getPlayerName(), new NonNullWrapper(violation));
                    }
                }
            }
        };

        socketClient.addListener(BanPackage.class, violationListener);
    }

    @Override
    public void disable() throws Exception {
        banCache.invalidateAll();
        muteCache.invalidateAll();
        CoreApi.get().bus().unregisterAll(this);
        socketClient.removeCapability(capability);
        socketClient.removeListener(BanPackage.class, violationListener);
    }

    /**
     * Cache entry that also records a known absence of a violation.
     */
    @ToString
    private static class NonNullWrapper {

        /**
         * Null means the server reported no violation. The field is mutable so writes and expiry
         * can update an entry in place.
         */
        Violation violation;

        private NonNullWrapper(Violation violation) {
            this.violation = violation;
        }

        private NonNullWrapper() {
        }

    }

    @Override
    public CompletableFuture<Violation> getBan(UUID uuid) {
        // A cached wrapper answers without a network call, even when it holds null.
        NonNullWrapper value = banCache.getIfPresent(uuid);
        if (value != null) {
            Violation violation = value.violation;
            if (violation != null) {
                // An expired timed violation is cleared inside the cached wrapper, so later reads
                // return null without checking the time again.
                if (violation.isPassed()) {
                    violation = null;
                    value.violation = null;
                } else if (!violation.isPermanent()) {
                    // banTime is rewritten to the remaining milliseconds. For example, with
                    // unbanTime 1,000,000 and a current time of 940,000 it becomes 60,000. The
                    // cached object itself changes, so every caller sees the new value.
                    violation.setBanTime((violation.getUnbanTime() - System.currentTimeMillis()));
                }
            }
            return CompletableFuture.completedFuture(violation);
        }
        // On a miss the server is asked, and the lambda stores the reply's violation, null
        // included, under the requested UUID. A player with no ban then costs one request per
        // cache lifetime.
        return Futures.success(requestViolation(uuid, ViolationPackageType.GET_BAN_INFO),
                nullable -> banCache.put(uuid, new NonNullWrapper(nullable)));
    }

    @Override
    public CompletableFuture<Violation> getMute(UUID uuid) {
        // Mirrors getBan, using the mute cache and a GET_MUTE_INFO request.
        NonNullWrapper value = muteCache.getIfPresent(uuid);
        if (value != null) {
            Violation violation = value.violation;
            if (violation != null) {
                if (violation.isPassed()) {
                    violation = null;
                    value.violation = null;
                } else if (!violation.isPermanent()) {
                    violation.setBanTime((violation.getUnbanTime() - System.currentTimeMillis()));
                }
            }
            return CompletableFuture.completedFuture(violation);
        }
        return Futures.success(requestViolation(uuid, ViolationPackageType.GET_MUTE_INFO),
                nullable -> muteCache.put(uuid, new NonNullWrapper(nullable)));
    }

    @Override
    public CompletableFuture<Void> banUser(Violation violation) {
        // The cache changes only after the send future completes normally. If the send fails,
        // thenRun skips the update and the returned future fails with the same error.
        return sendViolation(violation, ViolationPackageType.BAN).thenRun(() -> {
            if (!violation.isPermanent()) {
                // banTime is a duration and is turned into an absolute time here. Sent at time
                // 5,000 with banTime 60,000, the violation gets unbanTime 65,000, which isPassed
                // later compares against the clock.
                violation.setUnbanTime(System.currentTimeMillis() + violation.getBanTime());
            }

            UUID uuid = violation.getPlayerName();
            NonNullWrapper banInfo = banCache.getIfPresent(uuid);
            // An existing wrapper is updated in place, and a new one is created only when the
            // player has no entry.
            if (banInfo == null) {
                banCache.put(uuid, new NonNullWrapper(violation));
            } else {
                banInfo.violation = violation;
            }
        });
    }

    @Override
    public CompletableFuture<Void> muteUser(Violation violation) {
        // Same steps as banUser, applied to the mute cache.
        return sendViolation(violation, ViolationPackageType.MUTE).thenRun(() -> {
            if (!violation.isPermanent()) {
                violation.setUnbanTime(System.currentTimeMillis() + violation.getBanTime());
            }

            UUID uuid = violation.getPlayerName();
            NonNullWrapper wrapper = muteCache.getIfPresent(uuid);
            if (wrapper == null) {
                muteCache.put(uuid, new NonNullWrapper(violation));
            } else {
                wrapper.violation = violation;
            }
        });
    }

    @Override
    public CompletableFuture<Void> unbanUser(Violation violation) {
        return sendViolation(violation, ViolationPackageType.UNBAN).thenRun(() -> {
            UUID uuid = violation.getPlayerName();
            NonNullWrapper wrapper = banCache.getIfPresent(uuid);
            if (wrapper == null) {
                // An empty wrapper records that the player now has no ban, so getBan returns null
                // without asking the server.
                banCache.put(uuid, new NonNullWrapper());
            } else {
                wrapper.violation = null;
            }
        });
    }

    @Override
    public CompletableFuture<Void> unmuteUser(Violation violation) {
        // Same steps as unbanUser, applied to the mute cache.
        return sendViolation(violation, ViolationPackageType.UNMUTE).thenRun(() -> {
            UUID uuid = violation.getPlayerName();
            NonNullWrapper wrapper = muteCache.getIfPresent(uuid);
            if (wrapper == null) {
                muteCache.put(uuid, new NonNullWrapper());
            } else {
                wrapper.violation = null;
            }
        });
    }

    @Override
    public CompletableFuture<Void> kickUser(Violation violation) {
        // Kicks leave no cached state, so only the send is returned.
        return sendViolation(violation, ViolationPackageType.KICK);
    }

    @Override
    public void invalidateBan(UUID uuid) {
        banCache.invalidate(uuid);
    }

    @Override
    public void invalidateMute(UUID uuid) {
        muteCache.invalidate(uuid);
    }

    private CompletableFuture<Void> sendViolation(Violation violation, ViolationPackageType type) {
        BanPackage banPackage = new BanPackage(violation, type);
        // Adapts the socket client's Netty write future to a CompletableFuture<Void>. The raw cast
        // lets that future be passed to nettyTransform.
        return Futures.nettyTransform((Future) socketClient.writeFuture(banPackage));
    }

    private CompletableFuture<Violation> requestViolation(UUID player, ViolationPackageType type) {
        // The request carries only the player UUID inside a fresh Violation. The violation in the
        // response becomes the result and may be null.
        Violation violation = new Violation();
        violation.setPlayerName(player);
        BanPackage banPackage = new BanPackage(violation, type);

        return socketClient.writeAndAwaitResponse(banPackage)
                .thenApply(BanPackage::getViolation);
    }

}
