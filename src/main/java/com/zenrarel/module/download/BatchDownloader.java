/*
 * Runs downloads with OkHttp on a pool of three threads. Each Job fetches one URL into one path,
 * resumes from the file's length with a Range request, and reports to its DownloadEventListener on
 * the pool thread. start by id keeps at most one registered job per id in mJobs, cancels the job
 * it replaces and makes the new job wait for the old one to end; stop cancels through the same
 * map. The multi-URL start runs its jobs one after another on a single pool thread and then posts
 * a completion to the main thread. However a job ends, it removes its own map entry and releases
 * its latch.
 */
package com.zenrarel.module.download;

import android.os.Handler;
import android.os.Looper;

import com.zenrarel.module.download.listener.CompletionListener;
import com.zenrarel.module.download.listener.DownloadEventListener;
import com.zenrarel.module.download.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The download engine: each job fetches a URL with OkHttp into a path, resuming from the file's
 * length with a Range request, and tells its events on the engine's threads.
 */
public class BatchDownloader {
    /**
     * Error codes handed to onError as errorCode: ERROR_HTTP for a reply that is unsuccessful or
     * has no body, and ERROR_IO for a thrown IOException or IllegalArgumentException.
     */
    private static final int ERROR_HTTP = 20;
    private static final int ERROR_IO = 21;
    /**
     * The least time between two onProgress calls of one job.
     */
    private static final long PROGRESS_INTERVAL = 300; // ms

    /**
     * One client serves all jobs, with connect and read timeouts of DownloadTask.DEFAULT_TIMEOUT
     * milliseconds.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(DownloadTask.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
            .readTimeout(DownloadTask.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
            .build();
    /**
     * At most three threads, and the queue is unbounded, so further jobs wait in it rather than
     * adding threads or being rejected.
     */
    private final ThreadPoolExecutor mPool = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    /**
     * Holds the latest job started for each id: start puts into it, stop reads it, and each job
     * removes only its own entry.
     */
    private final Map<Long, Job> mJobs = new ConcurrentHashMap<>();

    public BatchDownloader() {
        // Even core threads end after 30 seconds idle, so an engine with no work holds no threads.
        mPool.allowCoreThreadTimeOut(true);
    }

    /**
     * Sets both the core and the maximum size to n, ordering the two calls so that core never
     * exceeds maximum between them. Going from 3 to 5 raises the maximum first; going from 3 to 2
     * lowers the core first.
     */
    public void setMaxConcurrent(int n) {
        if (n > mPool.getMaximumPoolSize()) {
            mPool.setMaximumPoolSize(n);
            mPool.setCorePoolSize(n);
        } else {
            mPool.setCorePoolSize(n);
            mPool.setMaximumPoolSize(n);
        }
    }

    /**
     * Downloads url into path; with offset > 0 it appends to the file from its length. A job
     * already there for the id is stopped, and the new one waits for it to end.
     */
    public void start(long id, String url, String path, long offset, DownloadEventListener listener) {
        Job job = new Job(id, url, path, offset, listener);
        // put returns the job it displaces, if any. The new job stores it in previous before it
        // goes to the pool, so its run sees the field.
        job.previous = mJobs.put(id, job);
        // Cancelling the old job, and waiting in run for its latch, keeps two jobs from writing
        // the same file at once.
        if (job.previous != null) {
            job.previous.cancel();
        }
        mPool.execute(job);
    }

    /**
     * A running job ends with onCanceled; a queued one ends silently.
     */
    public void stop(long id) {
        // Does nothing when no job is registered for id, which includes a job that has already
        // ended.
        Job job = mJobs.get(id);
        if (job != null) {
            job.cancel();
        }
    }

    /**
     * Downloads each url in turn into its path plus ".tmp", renamed to the path when complete.
     */
    public void start(final String[] urls, final String[] paths, final CompletionListener listener) {
        // The whole batch takes one pool thread. Each Job's run is called directly, so the
        // downloads go one at a time and are not entered in mJobs, and stop does not reach them.
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < urls.length; i++) {
                    // Offset 0 makes each download start from byte 0 and overwrite any earlier
                    // .tmp file, because append stays false.
                    final File tmp = new File(paths[i] + DownloadTask.TMP_SUFFIX);
                    final File target = new File(paths[i]);
                    new Job(-1, urls[i], tmp.getPath(), 0, new DownloadEventListener() {
                        @Override
                        public void onStart(long id, long downloadedBytes, long totalBytes) {
                        }

                        @Override
                        public void onProgress(long id, long downloadedBytes, long totalBytes) {
                        }

                        @Override
                        public void onCanceled(long id, long downloadedBytes, long totalBytes) {
                        }

                        // A failed URL is only logged and its .tmp file stays in place; the loop
                        // goes on with the next URL.
                        @Override
                        public void onError(long id, int code, int errorCode, String errorMessage) {
                            Logger.logError(errorMessage);
                        }

                        @Override
                        public void onFinished(long id, long downloadedBytes, long totalBytes) {
                            // Only a completed download is renamed onto the target path.
                            tmp.renameTo(target);
                        }
                    }).run();
                }
                // onComplete is posted once every URL has been tried, whether or not each one
                // succeeded; a null listener skips it.
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete();
                        }
                    });
                }
            }
        });
    }

    private class Job implements Runnable {
        final long id;
        final String url;
        final String path;
        final long offset;
        final DownloadEventListener listener;
        /**
         * Counted down in run's finally; a job that replaces this one for the same id waits on it.
         */
        final CountDownLatch done = new CountDownLatch(1);
        Job previous;
        /**
         * cancelled and call are written by cancel on other threads and read on the job's thread,
         * hence volatile.
         */
        volatile boolean cancelled;
        volatile Call call;

        Job(long id, String url, String path, long offset, DownloadEventListener listener) {
            this.id = id;
            this.url = url;
            this.path = path;
            this.offset = offset;
            this.listener = listener;
        }

        void cancel() {
            cancelled = true;
            // call is read once into a local, so the check and the cancel see the same value. A
            // null call means the request is not made yet, and run checks cancelled again after
            // setting it.
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        @Override
        public void run() {
            // These are the starting values onCanceled receives when the job is cancelled before a
            // reply arrives.
            long downloaded = 0;
            long total = -1;
            try {
                if (previous != null) {
                    // Blocks this pool thread until the replaced job has ended.
                    previous.done.await();
                }
                // A job cancelled while queued or while waiting returns here with no event.
                if (cancelled) {
                    return;
                }
                File file = new File(path);
                // Resumes from the file's current length, not from offset, which only turns
                // resuming on. With offset 1 and a 4096-byte file the request asks for
                // bytes=4096-. A missing file or an offset of 0 starts from byte 0.
                long start = offset > 0 && file.exists() ? file.length() : 0;
                Request.Builder builder = new Request.Builder().url(url);
                if (start > 0) {
                    builder.header("Range", "bytes=" + start + "-");
                }
                call = mClient.newCall(builder.build());
                // Checked again after call is set. A cancel that ran before this point found call
                // null and only set the flag; a later one cancels the call, which makes execute or
                // a read throw.
                if (cancelled) {
                    return;
                }
                // Closing the response on every path releases its connection.
                try (Response response = call.execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        // A failed reply gets no onStart; onError receives the HTTP status as
                        // code.
                        listener.onError(id, response.code(), ERROR_HTTP, "HTTP " + response.code());
                        return;
                    }
                    // A 200 reply to a Range request sends the whole file again.
                    boolean append = start > 0 && response.code() == HttpURLConnection.HTTP_PARTIAL;
                    // Example: start 4096 with a 206 reply of 1000 bytes gives downloaded 4096 and
                    // total 5096. A 200 reply gives 0 and 1000, and the file is truncated because
                    // append is false. An unknown length (-1) keeps total at -1.
                    downloaded = append ? start : 0;
                    long length = body.contentLength();
                    total = length < 0 ? -1 : downloaded + length;
                    listener.onStart(id, downloaded, total);

                    // Starting the clock here holds back the first onProgress until 300 ms after
                    // onStart.
                    long lastTick = System.currentTimeMillis();
                    byte[] buffer = new byte[DownloadTask.BUFFER_SIZE];
                    int n;
                    try (InputStream in = body.byteStream();
                         OutputStream out = new FileOutputStream(file, append)) {
                        // cancelled is checked before each read; a loop that stops this way falls
                        // through to onCanceled below.
                        while (!cancelled && (n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            downloaded += n;
                            long now = System.currentTimeMillis();
                            // Progress only while the total is known and not reached: the
                            // manager reads downloaded >= total as finished.
                            if (now - lastTick >= PROGRESS_INTERVAL && downloaded < total) {
                                lastTick = now;
                                listener.onProgress(id, downloaded, total);
                            }
                        }
                    }
                    if (cancelled) {
                        listener.onCanceled(id, downloaded, total);
                    } else {
                        // With an unknown length, the final total is the number of bytes actually
                        // downloaded.
                        listener.onFinished(id, downloaded, total < 0 ? downloaded : total);
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                // Cancelling the call makes OkHttp throw an IOException, which is reported as a
                // cancel and not as an error. An IllegalArgumentException comes from
                // Request.Builder when url is not a valid HTTP or HTTPS URL.
                if (cancelled) {
                    listener.onCanceled(id, downloaded, total);
                } else {
                    Logger.logError("download " + url + ": " + e);
                    // onError gets 0 as the HTTP code and the exception's text as the message.
                    listener.onError(id, 0, ERROR_IO, e.toString());
                }
            } catch (InterruptedException e) {
                // An interrupt while waiting for the previous job ends this one with no event, and
                // the flag is set again for the pool thread.
                Thread.currentThread().interrupt();
            } finally {
                // remove(id, this) leaves the map alone when a newer job for the id has already
                // replaced this one. countDown then lets that newer job go on.
                mJobs.remove(id, this);
                done.countDown();
            }
        }
    }
}
