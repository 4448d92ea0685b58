package com.zenrarel.module.download;

import com.zenrarel.module.download.model.DownloadInfo;

/**
 * Abstract base for {@link BaseDownloadManager.DownloadListener2} implementations.
 */
public abstract class AbstractDownloadListener implements BaseDownloadManager.DownloadListener2<DownloadInfo> {
}
