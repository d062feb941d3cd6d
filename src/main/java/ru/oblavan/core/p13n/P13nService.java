/*
 * Implements the personalization service over a socket client. Each call writes one request
 * package, waits for its matching response and maps that response to a result type, so nothing is
 * kept between calls.
 */
package ru.oblavan.core.p13n;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import lombok.RequiredArgsConstructor;

import pw.lach.p13n.network.ModelKind;
import pw.lach.p13n.network.tower.BuyModelPackage;
import pw.lach.p13n.network.tower.GetAvailableModelsPackage;

import ru.oblavan.core.network.ISocketClient;

@RequiredArgsConstructor
public class P13nService implements IP13nService {
    protected final ISocketClient socketClient;

    @Override
    public CompletableFuture<P13nData> getPersonalization(UUID player) {
        // The response's model and emotion sets become the P13nData sets, so its add calls write
        // into whatever sets the response returned.
        return socketClient.writeAndAwaitResponse(new GetAvailableModelsPackage(player))
                .thenApply(result -> new P13nData(result.getAvailableModels(), result.getAvailableEmotions()));
    }

    @Override
    public CompletableFuture<P13nBuyResult> buyPersonalization(UUID player, UUID personalization, ModelKind kind) {
        // Only the response's error string is carried into the result.
        return socketClient.writeAndAwaitResponse(new BuyModelPackage(player, personalization, kind))
                .thenApply(response -> new P13nBuyResult(response.getError()));
    }
}
