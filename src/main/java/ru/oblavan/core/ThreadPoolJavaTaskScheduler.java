/*
 * JavaTaskScheduler that hands each command to the given ExecutorService, which picks the thread
 * and may reject the command, for example after shutdown.
 */
package ru.oblavan.core;

import java.util.concurrent.ExecutorService;

public final class ThreadPoolJavaTaskScheduler extends JavaTaskScheduler {

    private final ExecutorService service;

    @Override
    public void invoke(Runnable command) {
        service.execute(command);
    }

    public ThreadPoolJavaTaskScheduler(ExecutorService service) {
        this.service = service;
    }

}
