package com.zenrarel.module.download;

import com.zenrarel.module.download.model.DownloadInfo;

/**
 * Abstract base for {@link BaseDownloadManager.TaskListener} implementations.
 */
public abstract class AbstractDownloadListener implements BaseDownloadManager.TaskListener<DownloadInfo> {
}
