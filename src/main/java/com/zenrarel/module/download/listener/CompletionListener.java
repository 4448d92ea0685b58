/*
 * A callback with no arguments that BatchDownloader's multi-URL start calls once, on the main
 * thread, after it has tried every URL.
 */
package com.zenrarel.module.download.listener;

public interface CompletionListener {
    void onComplete();
}
