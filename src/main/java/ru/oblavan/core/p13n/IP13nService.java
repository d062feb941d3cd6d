package ru.oblavan.core.p13n;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import pw.lach.p13n.network.ModelKind;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

/**
 * Сервис для работы с пакетом Personalization: покупка для игроков моделей и эмоций, а также получение информации
 * о том, какие модели и эмоции игрок приобрёл
 */
public interface IP13nService extends IService {

    /**
     * Looks up whatever implementation is registered with CoreApi under this interface, so it
     * works only after the service has been registered.
     */
    static IP13nService get() {
        return CoreApi.get().getService(IP13nService.class);
    }

    /**
     * Получить список всех доступных моделей и эмоций игрока
     * @param player UUID игрока
     * @return future
     */
    CompletableFuture<P13nData> getPersonalization(UUID player);

    /**
     * Купить для игрока модель или эмоцию
     * @param player UUID игрока
     * @param personalization UUID модели
     * @param kind тип объекта для покупки
     * @return future
     */
    CompletableFuture<P13nBuyResult> buyPersonalization(UUID player, UUID personalization, ModelKind kind);
}
