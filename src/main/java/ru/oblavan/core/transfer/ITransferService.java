package ru.oblavan.core.transfer;

import java.util.UUID;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;
import ru.oblavan.core.realm.RealmId;

public interface ITransferService extends IService {

    /**
     * Looks up the registered implementation through CoreApi on every call, so nothing is cached
     * here.
     */
    static ITransferService get() {
        return CoreApi.get().getService(ITransferService.class);
    }

    /**
     * The shown implementation always checks realm overflow for this overload.
     */
    void transfer(UUID player, RealmId target);

    /**
     * @param player        ID игрока
     * @param checkOverflow проверять ли переполнение реалма
     * @param target        реалм, на который нужно отправить игрока
     */
    @Deprecated
    void transfer(UUID player, boolean checkOverflow, RealmId target);

    /**
     * Every player in the batch is sent to the same target realm.
     */
    void transferBatch(Iterable<UUID> batch, RealmId target);

    /**
     * @param from  из какого реалма надо выкинуть
     * @param where на какой реалм надо отправить
     */
    void transferBatch(RealmId from, RealmId where);

}
