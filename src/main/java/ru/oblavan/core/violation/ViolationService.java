/*
 * Issues bans, mutes, kicks and their reversals through the socket client, and caches each
 * player's current ban and mute for five minutes after last access. Lookups answer from the cache
 * when an entry exists, adjusting the remaining time or clearing a passed violation; otherwise
 * they query the server and cache its reply. Local actions update the cache once the write
 * completes, and BanPackage notifications received from the socket keep it in step. enable must
 * run before any other call because it creates both caches. An account unload drops that player's
 * entries.
 */
package ru.oblavan.core.violation;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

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
     * Registers with the socket client to handle BanPackage with the notification and multi flags
     * set; disable removes this same instance.
     */
    private final Capability capability = Capability.builder().className(BanPackage.class.getName())
            .notification(true).multi(true).build();

    private Cache<UUID, NonNullWrapper> banCache;
    private Cache<UUID, NonNullWrapper> muteCache;

    private BiConsumer<RealmId, BanPackage> violationListener;

    @Override
    public void enable() throws Exception {
        final CoreApi api = CoreApi.get();
        // The cache concurrency level comes from the core's thread pool size lookup, given the
        // processor count.
        final int concurrencyLevel = api.getThreadPoolSize(Runtime.getRuntime().availableProcessors());

        this.banCache = CacheBuilder.newBuilder()
                .concurrencyLevel(concurrencyLevel)
                .expireAfterAccess(5, TimeUnit.MINUTES)
                .build();

        this.muteCache = CacheBuilder.newBuilder()
                .concurrencyLevel(concurrencyLevel)
                .expireAfterAccess(5, TimeUnit.MINUTES)
                .build();

        // Dropping an unloaded account's entries makes its next lookup query the server again.
        api.bus().register(this, AccountEvent.Unload.class, e -> {
            final UUID uuid = e.getUuid();
            this.invalidateBan(uuid);
            this.invalidateMute(uuid);
        }, 100);

        this.socketClient.registerCapability(this.capability);
        this.socketClient.addListener(BanPackage.class, violationListener = new BiConsumer<RealmId, BanPackage>() {
            @Override
            public void accept(RealmId realmId, BanPackage banPackage) {
                final ViolationPackageType type = banPackage.getType();

                // Get requests are queries rather than state changes, so they do not touch the
                // cache.
                if (type.isGetRequest()) {
                    return;
                }

                // UNBAN and UNMUTE drop the entry, which sends the next lookup to the server,
                // while BAN and MUTE store the received violation. KICK matches neither branch and
                // is ignored.
                if (type.isBan()) {
                    if (type == ViolationPackageType.UNBAN) {
                        banCache.invalidate(banPackage.getViolation().getPlayerName());
                    } else {
                        final Violation violation = banPackage.getViolation();
                        banCache.put(violation.getPlayerName(), new NonNullWrapper(violation));
                    }
                } else if (type.isMute()) {
                    if (type == ViolationPackageType.UNMUTE) {
                        muteCache.invalidate(banPackage.getViolation().getPlayerName());
                    } else {
                        final Violation violation = banPackage.getViolation();
                        muteCache.put(violation.getPlayerName(), new NonNullWrapper(violation));
                    }
                }
            }
        });
    }

    @Override
    public void disable() throws Exception {
        this.banCache.invalidateAll();
        this.muteCache.invalidateAll();

        CoreApi.get().bus().unregisterAll(this);

        this.socketClient.removeCapability(this.capability);
        this.socketClient.removeListener(BanPackage.class, this.violationListener);
    }

    @Override
    public CompletableFuture<Violation> getBan(UUID uuid) {
        // Any present entry answers without a network call, even one whose violation is null.
        final NonNullWrapper wrapper = this.banCache.getIfPresent(uuid);
        if (wrapper != null) {
            Violation violation = wrapper.violation;
            if (violation != null) {
                // A passed ban is cleared in the shared wrapper, so later calls skip this check.
                // For a temporary ban, banTime is rewritten as the remaining milliseconds:
                // unbanTime 100000 at now 40000 gives 60000.
                if (violation.isPassed()) {
                    violation = null;
                    wrapper.violation = null;
                } else if (!violation.isPermanent()) {
                    violation.setBanTime(violation.getUnbanTime() - System.currentTimeMillis());
                }
            }
            return CompletableFuture.completedFuture(violation);
        }

        // The server's reply goes to a callback that caches it, null included, so a player with no
        // ban is not queried again until the entry expires.
        return Futures.success(this.requestViolation(uuid, ViolationPackageType.GET_BAN_INFO), fetched -> {
            this.banCache.put(uuid, new NonNullWrapper(fetched));
        });
    }

    @Override
    public CompletableFuture<Violation> getMute(UUID uuid) {
        // Same cache logic as getBan, applied to mutes.
        final NonNullWrapper wrapper = this.muteCache.getIfPresent(uuid);
        if (wrapper != null) {
            Violation violation = wrapper.violation;
            if (violation != null) {
                if (violation.isPassed()) {
                    violation = null;
                    wrapper.violation = null;
                } else if (!violation.isPermanent()) {
                    violation.setBanTime(violation.getUnbanTime() - System.currentTimeMillis());
                }
            }
            return CompletableFuture.completedFuture(violation);
        }

        return Futures.success(this.requestViolation(uuid, ViolationPackageType.GET_MUTE_INFO), fetched -> {
            this.muteCache.put(uuid, new NonNullWrapper(fetched));
        });
    }

    @Override
    public CompletableFuture<Void> banUser(Violation violation) {
        // The cache changes only after the write completes, so a failed send leaves it untouched.
        // unbanTime is the absolute expiry that getBan later turns back into a remaining banTime.
        return this.sendViolation(violation, ViolationPackageType.BAN).thenRun(() -> {
            if (!violation.isPermanent()) {
                violation.setUnbanTime(System.currentTimeMillis() + violation.getBanTime());
            }

            final UUID uuid = violation.getPlayerName();
            // An existing wrapper is updated in place rather than replaced with a new one.
            final NonNullWrapper wrapper = this.banCache.getIfPresent(uuid);
            if (wrapper == null) {
                this.banCache.put(uuid, new NonNullWrapper(violation));
            } else {
                wrapper.violation = violation;
            }
        });
    }

    @Override
    public CompletableFuture<Void> muteUser(Violation violation) {
        return this.sendViolation(violation, ViolationPackageType.MUTE).thenRun(() -> {
            if (!violation.isPermanent()) {
                violation.setUnbanTime(System.currentTimeMillis() + violation.getBanTime());
            }

            final UUID uuid = violation.getPlayerName();
            final NonNullWrapper wrapper = this.muteCache.getIfPresent(uuid);
            if (wrapper == null) {
                this.muteCache.put(uuid, new NonNullWrapper(violation));
            } else {
                wrapper.violation = violation;
            }
        });
    }

    @Override
    public CompletableFuture<Void> unbanUser(Violation violation) {
        // After unbanning, an empty wrapper records that no ban exists, so getBan answers null
        // without asking the server.
        return this.sendViolation(violation, ViolationPackageType.UNBAN).thenRun(() -> {
            final UUID uuid = violation.getPlayerName();
            final NonNullWrapper wrapper = this.banCache.getIfPresent(uuid);
            if (wrapper == null) {
                this.banCache.put(uuid, new NonNullWrapper());
            } else {
                wrapper.violation = null;
            }
        });
    }

    @Override
    public CompletableFuture<Void> unmuteUser(Violation violation) {
        return this.sendViolation(violation, ViolationPackageType.UNMUTE).thenRun(() -> {
            final UUID uuid = violation.getPlayerName();
            final NonNullWrapper wrapper = this.muteCache.getIfPresent(uuid);
            if (wrapper == null) {
                this.muteCache.put(uuid, new NonNullWrapper());
            } else {
                wrapper.violation = null;
            }
        });
    }

    @Override
    public CompletableFuture<Void> kickUser(Violation violation) {
        // Kicks change no cached state, so the write future is returned as is.
        return this.sendViolation(violation, ViolationPackageType.KICK);
    }

    @Override
    public void invalidateBan(UUID uuid) {
        this.banCache.invalidate(uuid);
    }

    @Override
    public void invalidateMute(UUID uuid) {
        this.muteCache.invalidate(uuid);
    }

    private CompletableFuture<Void> sendViolation(Violation violation, ViolationPackageType packageType) {
        // Adapts the write future returned by the socket client into a CompletableFuture.
        return Futures.nettyTransform(this.socketClient.writeFuture(new BanPackage(violation, packageType)));
    }

    private CompletableFuture<Violation> requestViolation(UUID player, ViolationPackageType packageType) {
        // A query carries a violation holding only the player UUID, and the response packet's
        // violation is the result.
        final Violation violation = new Violation();
        violation.setPlayerName(player);
        final BanPackage pkg = new BanPackage(violation, packageType);
        return this.socketClient.writeAndAwaitResponse(pkg).thenApply(BanPackage::getViolation);
    }

    public ViolationService(ISocketClient socketClient) {
        this.socketClient = socketClient;
    }

    // The cache cannot hold null values, so "no violation" is stored as a wrapper around null.
    @ToString
    private static class NonNullWrapper {

        /**
         * Left mutable because lookups and the ban, mute and reversal methods reset it in place.
         */
        Violation violation;

        private NonNullWrapper(Violation violation) {
            this.violation = violation;
        }

        private NonNullWrapper() {
        }

    }

}
