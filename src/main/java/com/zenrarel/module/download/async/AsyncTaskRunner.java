/*
 * Submits workers to a cached pool that creates threads as needed, so workers may run at the same
 * time and in no set order, unlike on AsyncExecutor's serial executor.
 */
package com.zenrarel.module.download.async;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs workers on a shared pool.
 */
public class AsyncTaskRunner {
    private static final Executor POOL = Executors.newCachedThreadPool();

    public static void execute(AsyncWorker<?, ?> worker) {
        worker.executeOn(POOL);
    }
}
