/*
 * Bills players and reads account balances by sending request packets through the socket client
 * and turning the replies into results. enable must run before getBalanceData, because it builds
 * the balance cache that lookups read and fill. A cached balance expires 15 seconds after it was
 * last accessed. bill checks the price locally and makes no network call when the price is
 * negative.
 */
package ru.oblavan.core.invoice;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.lib.Futures;
import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.GetAccountBalancePackage;
import ru.oblavan.core.network.packages.MoneyTransactionRequestPackage;

public class InvoiceService implements IInvoiceService {

    private final ISocketClient socketClient;
    /**
     * Stays null until enable builds it, so getBalanceData needs enable to have run first.
     */
    private Cache<UUID, BalanceData> balanceCache;

    @Override
    public void enable() throws Exception {
        // The concurrency level comes from CoreApi's thread pool size, which is given the
        // processor count.
        final int concurrencyLevel = CoreApi.get().getThreadPoolSize(Runtime.getRuntime().availableProcessors());
        balanceCache = CacheBuilder.newBuilder()
                .expireAfterAccess(15, TimeUnit.SECONDS)
                .concurrencyLevel(concurrencyLevel)
                .build();
    }

    @Nonnull
    @Override
    public CompletableFuture<InvoiceResult> bill(@Nonnull UUID player, @Nonnull Invoice invoice) {
        // Only a negative price is rejected, so zero still goes to the server. The error comes
        // back as an already completed future with no balance data.
        if (invoice.getPrice() < 0) {
            final CompletableFuture<InvoiceResult> fail = new CompletableFuture<>();
            fail.complete(new InvoiceResult("Цена указана неверно!", null));
            return fail;
        }
        // The error message and balance data in the result are copied unchanged from the reply
        // packet.
        return socketClient.writeAndAwaitResponse(new MoneyTransactionRequestPackage(player, invoice.getPrice(), invoice.isAllowBonuses(), invoice.getDescription()))
                .thenApply(packet -> new InvoiceResult(packet.getErrorMessage(), packet.getBalanceData()));
    }

    @Nonnull
    @Override
    public CompletableFuture<BalanceData> getBalanceData(@Nonnull UUID uuid) {
        BalanceData cache = balanceCache.getIfPresent(uuid);
        // A cache hit is answered at once, with no packet sent.
        if (cache != null) return CompletableFuture.completedFuture(cache);
        // Futures.success gets the balance fetch and a callback that stores the fetched balance
        // under the same UUID.
        return Futures.success(
                socketClient.writeAndAwaitResponse(new GetAccountBalancePackage(uuid)).thenApply(GetAccountBalancePackage::getBalanceData),
                result -> balanceCache.put(uuid, result)
        );
    }

    public InvoiceService(@Nonnull ISocketClient socketClient) {
        this.socketClient = socketClient;
    }

}
