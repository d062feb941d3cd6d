/*
 * Charges players and reads balances by sending request packets over the socket client and mapping
 * each response packet. A negative price is rejected locally, without any network call.
 */
package ru.oblavan.core.invoice;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.GetAccountBalancePackage;
import ru.oblavan.core.network.packages.MoneyTransactionRequestPackage;

public class InvoiceService implements IInvoiceService {

    private final ISocketClient socketClient;

    @Override
    public CompletableFuture<InvoiceResult> bill(UUID player, Invoice invoice) {

        // A price of zero passes this check and is sent as a normal request.
        if (invoice.getPrice() < 0) {
            CompletableFuture<InvoiceResult> fail = new CompletableFuture<>();
            // This rejected result carries no balance data.
            fail.complete(new InvoiceResult("Цена указана неверно!", null));
            return fail;
        }

        return socketClient.writeAndAwaitResponse(new MoneyTransactionRequestPackage(
                player, invoice.getPrice(), invoice.isAllowBonuses(), invoice.getDescription()
        )).thenApply(packet -> new InvoiceResult(packet.getErrorMessage(), packet.getBalanceData()));
    }

    @Override
    public CompletableFuture<BalanceData> getBalanceData(UUID uuid) {
        // Only the balance data is taken from the response packet.
        return socketClient.writeAndAwaitResponse(new GetAccountBalancePackage(uuid))
                .thenApply(GetAccountBalancePackage::getBalanceData);
    }

    public InvoiceService(ISocketClient socketClient) {
        this.socketClient = socketClient;
    }

}
