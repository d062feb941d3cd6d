/*
 * Declares a service that asynchronously reads and updates values stored under a string key for an
 * owner UUID, with updates taking an executor for their callbacks.
 */
package ru.oblavan.core.data;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import ru.oblavan.core.AbstractResult;
import ru.oblavan.core.IService;

public interface IDataService extends IService {

    CompletableFuture<AbstractResult<String>> updateData(UUID owner, String key, Object newValue,
                                                         Executor callbackExecutor);

    <T> CompletableFuture<T> requestData(UUID owner, String key);

}
