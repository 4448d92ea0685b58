/*
 * A callback for the end of one download: onSuccess with the file, or onError with the exception.
 */
package com.zenrarel.module.download.listener;

import java.io.File;

public interface DownloadCallback {
    void onError(Exception e);

    void onSuccess(File file);
}
