/*
 * Immutable event handing listeners a CoreApi together with an IPlatform; both references are
 * fixed at construction and exposed through getters.
 */
package ru.oblavan.core.event;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IPlatform;

public final class ApiInitializeEvent {
    private final CoreApi api;
    private final IPlatform platform;

    public ApiInitializeEvent(CoreApi api, IPlatform platform) {
        this.api = api;
        this.platform = platform;
    }

    public CoreApi getApi() {
        return api;
    }

    public IPlatform getPlatform() {
        return platform;
    }
}
