/*
 * Asynchronous contract for charging a player and reading a balance; get() fetches the
 * implementation registered with CoreApi.
 */
package ru.oblavan.core.invoice;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

public interface IInvoiceService extends IService {

    static IInvoiceService get() {
        return CoreApi.get().getService(IInvoiceService.class);
    }

    CompletableFuture<InvoiceResult> bill(UUID player, Invoice invoice);

    CompletableFuture<BalanceData> getBalanceData(UUID uuid);

}
