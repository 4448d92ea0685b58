/*
 * Offers two entry points over DownloadTask. download starts one asynchronous download and
 * forwards only its failure and success events to a DownloadCallback. downloadBatch first checks
 * the target paths through AsyncTaskRunner. It deletes leftover temp files and, depending on
 * redownload, either deletes existing files or drops their url and path pairs. It then passes the
 * remaining pairs to a BatchDownloader set to a concurrency of one.
 */
package com.zenrarel.module.download;

import com.zenrarel.module.download.async.AsyncTaskRunner;
import com.zenrarel.module.download.async.AsyncWorker;
import com.zenrarel.module.download.listener.CompletionListener;
import com.zenrarel.module.download.listener.DownloadCallback;
import com.zenrarel.module.download.listener.DownloadListener;
import com.zenrarel.module.download.util.FileNameUtils;
import com.zenrarel.module.download.util.Logger;

import java.io.File;
import java.util.List;

public class Downloader {

    public static void download(String url, final String savePath, final DownloadCallback callback)
    {
        // onStart and onProgress are ignored. The callback methods run on the main thread because
        // DownloadTask posts every listener event there.
        DownloadTask.download(url, savePath, new DownloadListener() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onProgress(String url, long progressLength, long contentLength, File file) {

            }

            @Override
            public void onFailure(String url, Exception e) {
                if(callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onSuccess(String url, File file) {
                if(callback != null) {
                    callback.onSuccess(file);
                }
            }
        });
    }

    /**
     * When redownload is true, existing files are deleted and every url is downloaded again. When
     * it is false, urls whose file already exists are skipped. Empty or mismatched arrays are only
     * logged, and the listener is never called.
     */
    public static void downloadBatch(final boolean redownload, String[] urls, String[] paths, CompletionListener listener)
    {
        // urls and paths are paired by index, so both arrays must have the same nonzero length.
        if (urls.length == 0 || urls.length != paths.length) {
            Logger.log("urls length is not equals paths");
            return;
        }

        // Final references for use inside the anonymous worker; the lists below are what
        // checkFiles prunes.
        final String[] sUrls = urls;
        final String[] sPaths = paths;

        final List<String> urlList = FileNameUtils.toList(urls);
        final List<String> pathList = FileNameUtils.toList(paths);

        final BatchDownloader batchDownloader = new BatchDownloader();
        // The limit of one is set before start is called from handleResult.
        batchDownloader.setMaxConcurrent(1);

        AsyncTaskRunner.execute(new AsyncWorker(paths) {

            @Override
            public void onPostExecute(Object result) {
                handleResult((Boolean) result);
            }

            @Override
            public Object doInBackground(Object params) {
                // checkFiles always returns true, so handleResult always goes on to start a batch
                // or complete.
                return checkFiles((String[])params);
            }

            public Boolean checkFiles(String[] paths) {
                // Walking from the end keeps indexes valid while entries are removed. For urls a,
                // b and c where the files for a and c exist, i=2 removes c, leaving a and b, then
                // i=0 removes a, leaving b.
                for (int i = sUrls.length - 1; i >= 0; i--) {
                    String savePath = sPaths[i];
                    File file = new File(savePath);
                    if(file.exists()) {
                        if(redownload) {
                            file.delete();
                        }
                        else {
                            // i is an int, so List.remove(int) removes by position. Removing the
                            // same index from both lists keeps each url paired with its path.
                            urlList.remove(i);
                            pathList.remove(i);
                        }
                    }
                    // A leftover partial file is removed whether or not redownload is set.
                    String tmpPath = savePath + DownloadTask.TMP_SUFFIX;
                    File tempFile = new File(tmpPath);
                    if(tempFile.exists()) {
                        tempFile.delete();
                    }
                }
                return true;
            }

            public void handleResult(Boolean result) {
                if(result) {
                    if(redownload) {
                        // 传入完整的list数据
                        batchDownloader.start(sUrls, sPaths, listener);
                    }
                    else {
                        // 传入list中需要下载的数据
                        if(urlList.size() > 0) {
                            batchDownloader.start(FileNameUtils.toArray(urlList), FileNameUtils.toArray(pathList), listener);
                        }
                        else {
                            if(listener != null) {
                                // When every file already exists, nothing is downloaded and
                                // onComplete is called directly.
                                listener.onComplete();
                            }
                        }
                    }
                }
            }
        });
    }
}
