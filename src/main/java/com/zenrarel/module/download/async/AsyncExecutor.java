/*
 * Submits a worker to the shared single-thread executor, so workers run one at a time in
 * submission order, after any other work already queued there.
 */
package com.zenrarel.module.download.async;

import com.zenrarel.module.download.ExecutorProvider;

/**
 * Runs workers in order on the serial executor.
 */
public class AsyncExecutor {
    public static void execute(AsyncWorker<?, ?> worker) {
        worker.executeOn(ExecutorProvider.get());
    }
}
