/*
 * Base of a download manager over task type T. Listeners registered here get each task's status
 * and progress on the main thread, which a subclass posts through notifyStatusChanged and
 * notifyProgress. The abstract methods are the operations a manager offers, and their results come
 * back through the callback types declared here. Subclasses share mExecutor, the process-wide
 * serial executor, for their work.
 */
package com.zenrarel.module.download;

import android.os.Handler;
import android.os.Looper;

import com.zenrarel.module.download.db.sql.DownloadQuery;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Download manager base: listener registry and the operations a manager offers.
 */
public abstract class BaseDownloadManager<T> {

    /**
     * The same single-thread executor that every caller of ExecutorProvider gets, so work given to
     * it runs in turn with all other work queued there.
     */
    protected Executor mExecutor = ExecutorProvider.get();
    /**
     * A copy-on-write list, so a listener can be added or removed from inside a callback while a
     * notification is iterating.
     */
    private final List<TaskListener<T>> mListeners = new CopyOnWriteArrayList<>();

    public void addListener(TaskListener<T> listener) {
        mListeners.add(listener);
    }

    public void removeListener(TaskListener<T> listener) {
        mListeners.remove(listener);
    }

    /**
     * Posts to the main looper, so listeners always run on the main thread. The task reference is
     * captured, so listeners read its fields as they are when the post runs, not when it was made.
     */
    protected void notifyStatusChanged(final T task) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (TaskListener<T> l : mListeners) {
                    l.onUpdateStatus(task);
                }
            }
        });
    }

    protected void notifyProgress(final T task) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (TaskListener<T> l : mListeners) {
                    l.onProgress(task);
                }
            }
        });
    }

    public abstract void enqueue(T task, DownloadCallback<T> callback);

    public abstract void enqueueAll(DownloadCallback<T> callback, T... tasks);

    public abstract void pause(long id);

    public abstract void pauseAll();

    public abstract void resume(long id);

    public abstract void resumeAll();

    /**
     * keepFile is handed through to the subclass, and the outcome comes back through
     * resultCallback.
     */
    public abstract void remove(boolean keepFile, long id, ResultCallback<T> resultCallback);

    public abstract void removeAll(boolean keepFile, ResultCallback<T> resultCallback, long... ids);

    public abstract void clearAll(ResultCallback<T> resultCallback);

    public abstract void queryAll(QueryCallback<T> results);

    public abstract void query(DownloadQuery downloadQuery, QueryCallback<T> results);

    /**
     * Told each pre-check code (0 once added); returning true stops the enqueue.
     */
    public static abstract class DownloadCallback<T> {
        /**
         * Forwards the pre-check code to onAddFinished and returns its answer, where true stops
         * the enqueue.
         */
        public boolean onResult(int code, T[] tasks) {
            return onAddFinished(code, tasks);
        }

        public abstract boolean onAddFinished(int errorCode, T[] tasks);
    }

    public interface TaskListener<T> {
        void onProgress(T info);

        void onUpdateStatus(T info);
    }

    public interface ResultCallback<T> {
        void onResult(int code, T[] results);
    }

    public interface QueryCallback<T> {
        void onResult(int code, T[] results);
    }

    public interface PreCheckCallback {
        void onChecked(boolean pass);
    }
}
