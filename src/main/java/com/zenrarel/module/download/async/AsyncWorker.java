/*
 * Holds one parameter for a background job. executeOn, reached through AsyncExecutor or
 * AsyncTaskRunner, runs doInBackground with that parameter on the given executor and posts the
 * result to the main looper for onPostExecute.
 */
package com.zenrarel.module.download.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * doInBackground runs on an executor thread, onPostExecute then on the main thread.
 */
public abstract class AsyncWorker<P, R> {
    private final P mParam;

    public AsyncWorker(P param) {
        mParam = param;
    }

    public abstract R doInBackground(P param);

    public abstract void onPostExecute(R result);

    /**
     * If doInBackground throws, onPostExecute is never called; a null result is still posted.
     */
    void executeOn(Executor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final R result = doInBackground(mParam);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
