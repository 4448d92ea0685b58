/*
 * Downloads one HTTP GET url to a local file with OkHttp. The nested Builder collects the url,
 * tag, save path, timeouts in milliseconds, SSL settings and headers. The private constructor
 * turns them into one OkHttpClient and one Request.Builder that every later call reuses.
 * downloadTo runs the call asynchronously and executeSync runs it on the calling thread. Both
 * stream the body into savePath plus ".tmp" through writeResponse, which renames the file to
 * savePath once the read finishes. Listener events are posted to the main looper, and cancel sets
 * a volatile flag that the read loop checks between chunks.
 */
package com.zenrarel.module.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenrarel.module.download.listener.DownloadListener;
import com.zenrarel.module.download.util.FileUtils;
import com.zenrarel.module.download.util.Logger;
import com.zenrarel.module.download.util.SslConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask
{
    public final static String TMP_SUFFIX = ".tmp";

    /**
     * Ten seconds. Builder uses it for each of the connect, read and write timeouts unless a
     * setter overrides it.
     */
    public final static long DEFAULT_TIMEOUT = 10 * 1000; // ms
    /**
     * Each read copies at most 4096 bytes, and each copied chunk posts one progress event.
     */
    public final static int BUFFER_SIZE = 1024 * 4;

    /**
     * Bound to the main looper, so every listener method runs on the main thread in the order its
     * events were posted, even when the download runs on an OkHttp worker thread.
     */
    private Handler handler;

    /**
     * Written by cancel on any thread and read by the download loop on a worker thread; volatile
     * makes the write visible there. It is never reset, so a cancelled task stays cancelled for
     * any later download call.
     */
    private volatile boolean cancelled;

    private OkHttpClient.Builder clientBuilder;
    private OkHttpClient client;
    /**
     * Built once in the constructor. Each download call builds a fresh Request from it, so all
     * calls on one task share the same url, tag and headers.
     */
    private Request.Builder requestBuilder;

    private String url;
    private String savePath;
    private Object tag;
    private boolean resumable;

    private long connectTimeout;
    private long readTimeout;
    private long writeTimeout;

    private SSLSocketFactory sslSocketFactory;
    private X509TrustManager trustManager;
    private HostnameVerifier hostnameVerifier;

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Replaces the client built from the builder's timeouts and SSL settings; later enqueue,
     * downloadTo and executeSync calls use the new one.
     */
    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public boolean isResumable() {
        return resumable;
    }

    private DownloadTask(Builder builder) {
        handler = new Handler(Looper.getMainLooper());

        cancelled = false;

        this.connectTimeout = DEFAULT_TIMEOUT;
        this.readTimeout = DEFAULT_TIMEOUT;
        this.writeTimeout = DEFAULT_TIMEOUT;

        this.url = builder.url;
        this.tag = builder.tag;
        this.savePath = builder.savePath;
        this.resumable = builder.resumable;

        this.connectTimeout = builder.connectTimeout;
        this.readTimeout  = builder.readTimeout;
        this.writeTimeout  = builder.writeTimeout;

        this.sslSocketFactory = builder.sslSocketFactory;
        this.trustManager = builder.trustManager;
        this.hostnameVerifier = builder.hostnameVerifier;

        this.clientBuilder = new OkHttpClient.Builder();
        // These come from the SslConfig defaults unless the builder setters replaced them.
        clientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
        clientBuilder.hostnameVerifier(hostnameVerifier);
        clientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);

        client = clientBuilder.build();

        this.requestBuilder = new Request.Builder();
        // The tag is attached to every Request. The static helpers set it to the url; otherwise it
        // is the Builder default.
        requestBuilder.get().url(url).tag(tag);

        HashMap<String, String> headerMap = builder.headerMap;
        if(headerMap != null) {
            Iterator<String> iterator = headerMap.keySet().iterator();
            while(iterator.hasNext()) {
                String key = iterator.next();
                requestBuilder.header(key, headerMap.get(key));
            }
        }

        if(builder.headers != null) {
            // Request.Builder.headers replaces all headers set so far, so when setHeaders was used
            // the addHeader entries applied above are dropped.
            requestBuilder.headers(builder.headers);
        }
    }

    public void cancel() {
        // Only has an effect while writeResponse is reading. The HTTP call itself still runs, and
        // writeResponse then returns false after its first read.
        cancelled = true;
    }

    /**
     * An empty or null url only prints a stack trace. The method does not throw, so the caller
     * goes on to build and send the request.
     */
    private void checkUrl() {
        if(TextUtils.isEmpty(url)) {
            Exception e = null;
            try {
                e = new Exception("Invalid download url!");
                throw e;
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }
        Logger.log("Download url:" + url);
    }

    /**
     * Hands the raw response to the given callback; no file is written and no listener is
     * notified.
     */
    public void enqueue(Callback callback) {
        checkUrl();
        Request request = requestBuilder.build();
        client.newCall(request).enqueue(callback);
    }

    public void downloadToSavePath(DownloadListener listener)
    {
        // An empty path is only printed as a stack trace, and downloadTo still runs with it.
        if(TextUtils.isEmpty(savePath)) {
            Exception e = null;
            try {
                e = new Exception("Invalid save path!");
                throw e;
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }
        downloadTo(savePath, listener);
    }

    public void downloadTo(final String savePath, final DownloadListener listener)
    {
        checkUrl();

        Request request = requestBuilder.build();
        final String url = request.url().toString();
        // onStart is posted before the call is queued, so it reaches the main thread ahead of any
        // progress, success or failure event.
        notifyStart(url, listener);

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logError("download failed !!!");
                // Connection-level failures such as timeouts arrive here, before this call has
                // created the temp file.
                notifyError(url, e, listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    File file = new File(savePath + TMP_SUFFIX);
                    if(!file.exists()) {
                        // The temp file is created only when absent; an existing one is
                        // overwritten by writeResponse.
                        FileUtils.ensureFile(file.getAbsolutePath());
                    }

                    // A non-2xx status skips writeResponse and reports "Download not completed",
                    // as does a cancelled or failed write.
                    if(response.isSuccessful() && writeResponse(response, file, listener)) {
                        File fileSrc = new File(savePath);
                        // writeResponse has already renamed the temp file, so the listener gets
                        // the final savePath file.
                        notifySuccess(url, fileSrc, listener);
                    }
                    else {
                        Exception e = new Exception("Download not completed !!!");
                        notifyError(url, e, listener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyError(url, e, listener);
                } finally {
                    // Closing in finally releases the connection on every path, including
                    // exceptions thrown while creating the file.
                    response.close();
                }
            }
        });
    }

    /**
     * Uses all Builder defaults with the url as the tag. Results arrive only through the listener.
     */
    public static void download(String url, String savePath, DownloadListener listener)
    {
        Builder builder = new Builder();
        builder.setUrl(url).setTag(url);
        DownloadTask task = builder.build();
        task.downloadTo(savePath, listener);
    }

    public static File downloadFile(String url, String savePath)
    {
        // With a null listener no events are posted; the only result is the returned File or null.
        return downloadSync(url, savePath, null);
    }

    public static File downloadSync(String url, String savePath, DownloadListener listener)
    {
        Builder builder = new Builder();
        builder.setUrl(url).setTag(url);
        DownloadTask task = builder.build();
        return task.executeSync(savePath, listener);
    }

    /**
     * Blocks the calling thread for the whole transfer and returns the file at savePath, or null
     * on any failure.
     */
    public File executeSync(final String savePath, final DownloadListener listener)
    {
        checkUrl();

        Request request = requestBuilder.build();
        final String url = request.url().toString();
        notifyStart(url, listener);

        File file = null;

        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status or a missing body returns null without posting onFailure, though
            // onStart has already been posted.
            if (response == null || response.body() == null || !response.isSuccessful()) {
                return null;
            }

            try {
                file = new File(savePath + TMP_SUFFIX);
                if(!file.exists()) {
                    FileUtils.ensureFile(file.getAbsolutePath());
                }

                if(response.isSuccessful() && writeResponse(response, file, listener)) {
                    File fileSrc = new File(savePath);
                    notifySuccess(url, fileSrc, listener);
                    // A new File for savePath is returned, the same path passed to onSuccess.
                    return new File(savePath);
                }
                else {
                    Exception e = new Exception("Download not completed !!!");
                    notifyError(url, e, listener);
                }
            } catch (Exception e) {
                e.printStackTrace();
                notifyError(url, e, listener);
            }
        } catch (IOException e) {
            // An IOException from execute, such as a timeout, is only printed. No listener event
            // follows, and null is returned below.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when the stream was read to the end with no cancel and no IOException and
     * the temp file was renamed. The temp file is opened without append, so any earlier partial
     * content is overwritten.
     */
    private boolean writeResponse(Response response, File file, DownloadListener listener)
    {
        InputStream is = response.body().byteStream();

        if (is != null) {

            String url = response.request().url().toString();
            FileOutputStream fos = null;
            // contentLength is -1 when the server sends no length, and listeners then receive -1
            // as the total.
            long contentLength = response.body().contentLength();
            long progressLen = 0L;
            boolean failed = false;

            try {
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[BUFFER_SIZE];
                int nRead = 0;
                // The read happens before the cancel check, so the chunk read just after a cancel
                // is dropped unwritten. Reads can return fewer bytes than the buffer holds, so a
                // 10000-byte body posts at least three progress events, such as 4096, 8192 and
                // 10000.
                while ((nRead = is.read(buffer)) != -1 && !cancelled) {
                    progressLen += nRead;
                    fos.write(buffer, 0, nRead);

                    // 文件读一段，写一段，同时异步回调下载进度
                    notifyProgress(url, progressLen, contentLength, file, listener);
                }
            } catch (IOException e) {
                Logger.logError(e.toString());
                failed = true;
            } finally {

                // After a cancel this skips both the final progress event and the rename, so the
                // partial .tmp file is left on disk.
                if(!cancelled && !failed) {
                    // 正常下载后最后一次数据处理完再次回调下载进度
                    notifyProgress(url, progressLen, contentLength, file, listener);

                    // 将下载完成的文件重新命名，去掉".tmp"后缀
                    String fullName = file.getAbsolutePath();
                    // This cuts the ".tmp" off the end, so /sdcard/a.apk.tmp becomes /sdcard/a.apk.
                    failed = !file.renameTo(
                            new File(fullName.substring(0, fullName.length() - TMP_SUFFIX.length())));
                }

                try {
                    if (is != null) is.close();
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    Logger.logError(e.toString());
                }
            }
            // A cancelled or failed read or rename makes callers report "Download not completed".
            return !cancelled && !failed;
        }
        return false;
    }

    /**
     * Each notify method does nothing for a null listener. Otherwise it posts a Runnable that
     * captures its arguments and calls the listener later on the main thread.
     */
    private void notifyStart(final String url, final DownloadListener listener)
    {
        if (listener != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(url);
                }
            });
        }
    }

    private void notifyError(final String url, final Exception e, final DownloadListener listener)
    {
        if (listener != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(url, e);
                }
            });
        }
    }

    /**
     * Called once per chunk plus once at the end, so a 1 MB body queues at least 257 main-thread
     * Runnables.
     */
    private void notifyProgress(final String url, final long bytesWritten, final long contentLength, final File file, final DownloadListener listener)
    {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(url, bytesWritten, contentLength, file);
                }
            });
        }
    }

    private void notifySuccess(final String url, final File file, final DownloadListener listener)
    {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(url, file);
                }
            });
        }
    }

    /**
     * Each build makes a new task with its own client and request builder, copying the settings
     * held at that moment.
     */
    public static final class Builder {

        String url;
        String savePath;
        Object tag;
        boolean resumable;

        Headers headers;
        HashMap<String, String> headerMap;

        long connectTimeout;
        long readTimeout;
        long writeTimeout;

        SSLSocketFactory sslSocketFactory;
        X509TrustManager trustManager;
        HostnameVerifier hostnameVerifier;

        public Builder() {
            // The factory and trust manager are set as a pair; a custom pair must be supplied
            // together through setSslSocketFactory.
            SslConfig.SslDefaults defaults = SslConfig.getDefaults();
            this.sslSocketFactory = defaults.sslSocketFactory;
            this.trustManager = defaults.trustManager;
            this.hostnameVerifier = SslConfig.DEFAULT_HOSTNAME_VERIFIER;

            this.tag = "download-default-tag";

            this.resumable = false;

            this.connectTimeout = DEFAULT_TIMEOUT;
            this.readTimeout = DEFAULT_TIMEOUT;
            this.writeTimeout = DEFAULT_TIMEOUT;

            this.headerMap = new HashMap<>();
        }

        public Builder setSslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            this.sslSocketFactory = sslSocketFactory;
            this.trustManager = trustManager;
            return this;
        }

        public Builder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder setResumable(boolean resumable) {
            this.resumable = resumable;
            return this;
        }

        public Builder addHeader(String key, String value) {
            // A repeated key keeps only the last value.
            headerMap.put(key, value);
            return this;
        }

        public Builder setHeaders(Headers headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Values are milliseconds, matching TimeUnit.MILLISECONDS in the constructor.
         */
        public Builder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }
}
