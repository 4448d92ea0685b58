/*
 * BatchDownloader calls onStart once a reply is accepted, then onProgress at most every 300 ms,
 * and ends each job that got a reply with onCanceled, onError or onFinished. totalBytes is -1 when
 * the length is unknown.
 */
package com.zenrarel.module.download.listener;

/**
 * Engine events of one download job, told on the engine's thread.
 */
public interface DownloadEventListener {
    void onStart(long id, long downloadedBytes, long totalBytes);

    void onProgress(long id, long downloadedBytes, long totalBytes);

    void onCanceled(long id, long downloadedBytes, long totalBytes);

    void onError(long id, int code, int errorCode, String errorMessage);

    void onFinished(long id, long downloadedBytes, long totalBytes);
}
