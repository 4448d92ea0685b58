/*
 * Lazily creates one single-thread executor and hands that same executor to every caller, so tasks
 * given to it run one at a time in submission order. get is synchronized so that two first calls
 * cannot create two executors.
 */
package com.zenrarel.module.download;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One process-wide serial executor for database work and listener events.
 */
public class ExecutorProvider {
    private static Executor sExecutor;

    public static synchronized Executor get() {
        if (sExecutor == null) {
            sExecutor = Executors.newSingleThreadExecutor();
        }
        return sExecutor;
    }

    public static Executor getExecutor() {
        return get();
    }
}
