/*
 * Service contract for chat: a default view, per-player views and global recipient filters,
 * obtained through CoreApi's service registry. The two constants are permission names that exempt
 * a sender from cooldown and silence.
 */
package ru.oblavan.core.chat;

import java.util.UUID;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

public interface IChatService extends IService {

    String COOLDOWN_BYPASS = "core.chat.bypass.cooldown";
    String SILENCE_BYPASS = "core.chat.bypass.silence";

    static IChatService get() {
        return CoreApi.get().getService(IChatService.class);
    }

    IChatView getDefaultChatView();

    void setDefaultChatView(IChatView chatView);

    IChatView createChatView();

    IConstantChatView createConstantChatView();

    void setChatView(UUID uuid, IChatView chatView);

    IChatView getChatView(UUID uuid);

    void addGlobalFilter(IChatFilter filter);

    void removeGlobalFilter(IChatFilter filter);
}
