/*
 * A callback keyed by URL: start, progress with the bytes so far and the content length, failure
 * with its exception, and success with the file.
 */
package com.zenrarel.module.download.listener;

import java.io.File;

public interface DownloadListener {
    void onStart(String url);

    void onProgress(String url, long progressLength, long contentLength, File file);

    void onFailure(String url, Exception e);

    void onSuccess(String url, File file);
}
