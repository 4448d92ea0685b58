/*
 * Runs a download queue that is saved in a database: each task is a database row, handed by id,
 * URL, path and offset to a BatchDownloader, and kept in step with it through an event listener
 * whose callbacks rewrite the row and then notify the base class. Public operations do their
 * database and file work in an AsyncWorker's doInBackground and start or stop the engine and fire
 * callbacks in onPostExecute. Enqueueing runs checkAndStart first, gives each task a unique
 * temporary file name, stores it as queued and then starts it. The first query in the process
 * calls recoverStuckTasks, which marks rows left queued or running as paused.
 */
package com.zenrarel.module.download;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zenrarel.module.download.async.AsyncExecutor;
import com.zenrarel.module.download.async.AsyncTaskRunner;
import com.zenrarel.module.download.async.AsyncWorker;
import com.zenrarel.module.download.db.DownloadDatabase;
import com.zenrarel.module.download.db.sql.DownloadQuery;
import com.zenrarel.module.download.db.sql.SqlValues;
import com.zenrarel.module.download.db.sql.WhereClause;
import com.zenrarel.module.download.listener.DownloadEventListener;
import com.zenrarel.module.download.model.DownloadInfo;
import com.zenrarel.module.download.util.FileNameUtils;
import com.zenrarel.module.download.util.FileUtils;
import com.zenrarel.module.download.util.Logger;
import com.zenrarel.module.download.util.Md5Verifier;
import com.zenrarel.module.download.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link com.zenrarel.module.download.BaseDownloadManager} implementation
 */
public class DownloadManager extends BaseDownloadManager<DownloadInfo> {

    /**
     * Row store for every task; each status change below is written here before listeners hear of
     * it. It is built with the shared executor from ExecutorProvider.
     */
    private DownloadDatabase mDatabase;
    /**
     * Transfer engine; tasks are started with an id, URL, path, byte offset and mEventListener,
     * and stopped by id.
     */
    private BatchDownloader mEngine;
    /**
     * Application context from getInstance, used only for the network, Wi-Fi, data-policy and
     * battery checks in checkAndStart.
     */
    private Context mContext;
    /**
     * Checks a finished file against the task's MD5 in canUseFile; not used when the task has no
     * MD5.
     */
    private Md5Verifier mVerifier = Md5Verifier.getInstance();

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance
     * to another thread.
     */
    private static volatile DownloadManager sInstance;
    /**
     * Extension of the in-progress file: buildFilePath appends it after a dot, and onFinished
     * strips it along with that dot once the file is verified.
     */
    public static final String TMP_SUFFIX = "tmp";

    /**
     * Set by the first recoverStuckTasks call, so the status reset and file-size sync run once per
     * process, not on every query.
     */
    private boolean mInitialized = false;

    // task_status: 1 queued, 2 running, 3 paused, 4 failed, 5 finished
    private DownloadEventListener mEventListener = new DownloadEventListener() {
        // Events from the engine are handled on mExecutor; each reloads the row by id, so an event
        // for a removed task does nothing. onStart marks the row running, clears any old error
        // code and records the byte counts and modify time before notifying.
        @Override
        public void onStart(final long id, final long downloadedBytes, final long totalBytes) {
            Logger.log("onStart");
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DownloadInfo task = mDatabase.find(id);
                    if (task != null) {
                        task.setStatus(2);
                        task.setErrorCode(0);
                        task.setDownloadedBytes(downloadedBytes);
                        task.setTotalSize(totalBytes);
                        task.setModifyTime(System.currentTimeMillis());
                        mDatabase.update(task);

                        notifyStatusChanged(task);
                    }
                }
            });
        }

        @Override
        public void onProgress(final long id, final long downloadedBytes, final long totalBytes) {
            Logger.log("onProgress===" + downloadedBytes);
            // Progress writes a partial row keyed by _id instead of loading and saving a
            // DownloadInfo, so a tick costs no find(); a paused row (3) is left for the stop that
            // follows the pause. The listener is then fed from a fresh read on mExecutor.
            ContentValues cv = new ContentValues();
            cv.put("downloaded_bytes", downloadedBytes);
            cv.put("total_bytes", totalBytes);
            cv.put("task_modify_time", System.currentTimeMillis());
            cv.put("error_code", 0);
            // For example, 500 of 1000 bytes keeps status 2 and 1000 of 1000 stores 5; onFinished
            // later checks the MD5 and can still turn the row into a failure.
            int status = downloadedBytes < totalBytes ? 2 : 5;
            cv.put("task_status", status);
            DownloadQuery query = new DownloadQuery();
            query.where(new WhereClause().add("_id", SqlValues.equal(), id).and()
                    .add("task_status", SqlValues.notEqual(), 3));
            mDatabase.update(cv, query);
            
            // Listeners get the row as it reads after the update, not the values passed to this
            // callback.
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DownloadInfo task = mDatabase.find(id);
                    if (task != null) {
                        notifyProgress(task);
                    }
                }
            });
        }

        @Override
        public void onCanceled(final long id, final long downloadedBytes, final long totalBytes) {
            Logger.log("onCanceled");
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DownloadInfo task = mDatabase.find(id);
                    // Rows with an unknown total (zero or less) are left untouched, because
                    // without a total the code cannot tell a full file from a partial one.
                    if (task != null && totalBytes > 0) {
                        int oldStatus = task.getStatus();
                        // A cancel that arrives after every byte has been written is treated as a
                        // finish: the MD5 decides between 5 and 4 with error 10. Any shorter count
                        // makes the task paused.
                        if (downloadedBytes == totalBytes) {
                            if (canUseFile(task.getMd5(), task.getPath())) {
                                task.setStatus(5);
                                task.setErrorCode(0);
                            } else {
                                task.setStatus(4);
                                task.setErrorCode(10);
                            }
                        } else {// 取消下载
                            task.setStatus(3);
                        }
                        task.setDownloadedBytes(downloadedBytes);
                        task.setTotalSize(totalBytes);
                        mDatabase.update(task);

                        // Listeners hear only about real transitions; e.g. a paused row (3)
                        // cancelled again stays 3 and is not reported, while a running row (2)
                        // becoming 3 is.
                        if (oldStatus == 3 && task.getStatus() == 3) {
                            // 状态未变，不处理
                        } else if (oldStatus == 4 && task.getStatus() == 4) {
                            // 状态未变，不处理
                        } else if (oldStatus == 5 && task.getStatus() == 5) {
                            // 状态未变，不处理
                        } else {
                            notifyStatusChanged(task);
                        }
                    }
                }
            });
        }

        @Override
        public void onError(final long id, final int code, final int errorCode, final String errorMessage) {
            Logger.log("onError");
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DownloadInfo task = mDatabase.find(id);
                    if (task != null) {
                        int oldStatus = task.getStatus();
                        // The row is marked failed with the engine's errorCode; the other code and
                        // the message are only passed in, not stored.
                        task.setStatus(4);
                        task.setErrorCode(errorCode);
                        mDatabase.update(task);

                        // Only the first failure is reported; a repeat error on a row already at 4
                        // still stores the new error code but notifies no one.
                        if (oldStatus == 4 && task.getStatus() == 4) {
                            // 非首次失败，则不处理
                        } else {
                            notifyStatusChanged(task);
                        }
                    }
                }
            });
        }
        @Override
        public void onFinished(final long id, final long downloadedBytes, final long totalBytes) {
            Logger.log("onFinished");
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DownloadInfo task = mDatabase.find(id);
                    if (task != null) {
                        task.setDownloadedBytes(downloadedBytes);
                        task.setTotalSize(totalBytes);
                        // Only rows still running or already finished are settled here; a row
                        // paused or failed in the meantime keeps its status but gets the new byte
                        // counts, and listeners are still notified.
                        if (task.getStatus() == 2 || task.getStatus() == 5) {
                            if (downloadedBytes == totalBytes) {
                                // 把临时文件改名
                                if (canUseFile(task.getMd5(), task.getPath())) {
                                    task.setStatus(5);
                                    // Example: "/d/a.apk.tmp" ends with "tmp"; cutting
                                    // TMP_SUFFIX.length() + 1 = 4 characters gives "/d/a.apk". If
                                    // renameTo fails, the row keeps the temporary path but stays
                                    // finished.
                                    if (task.getPath().endsWith(TMP_SUFFIX)) {
                                        String targetPath = task.getPath().
                                                substring(0, task.getPath().length() - TMP_SUFFIX.length() - 1);
                                        File tmpFile = new File(task.getPath());
                                        File targetFile = new File(targetPath);
                                        if (tmpFile.renameTo(targetFile)) {
                                            task.setPath(targetPath);
                                        }
                                    }
                                } else {
                                    // Same failure code as a rejected MD5 in onCanceled, so a
                                    // corrupt file looks the same however the transfer ended.
                                    task.setStatus(4);
                                    task.setErrorCode(10);
                                }
                            } else {
                                task.setStatus(3);
                            }
                        }
                        mDatabase.update(task);

                        notifyStatusChanged(task);
                    }
                }
            });
        }
    };

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private DownloadManager(Context c) {
        mContext = c;
        mDatabase = new DownloadDatabase(c, ExecutorProvider.get());
        mEngine = new BatchDownloader();
    }

    /**
     * Lazy singleton: the outer null check skips the lock once it exists, and the inner check
     * stops two racing threads from each building one. Only the application context is kept, so
     * the long-lived instance holds no reference to the caller's context.
     */
    public static DownloadManager getInstance(final Context c) {
        if (sInstance == null) {
            synchronized (DownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadManager(c.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Passed straight to the engine; the limit on parallel transfers is enforced there, not here.
     */
    public void setMaxConcurrent(int conc) {
        mEngine.setMaxConcurrent(conc);
    }

    /**
     * Convenience form of enqueue: the category name is stored as the task tag, and the path is
     * the wanted final location, which enqueue turns into a unique temporary path.
     */
    public void addTask(String url, String categoryName, String path, String fileName, final DownloadCallback<DownloadInfo> callback) {
        DownloadInfo task = new DownloadInfo();
        task.setUrl(url);
        task.setTag(categoryName);
        task.setPath(path);
        task.setTaskName(fileName);

        enqueue(task, callback);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void enqueue(final DownloadInfo task, final DownloadCallback<DownloadInfo> callback) {
        // Nothing is written unless checkAndStart calls onChecked(true); if a check's callback
        // returns true, the task is never inserted and the callback hears nothing further.
        checkAndStart(new PreCheckCallback() {
            @Override
            public void onChecked(boolean pass) {
                if (pass) {
                    AsyncTaskRunner.execute(new AsyncWorker<DownloadInfo, DownloadInfo>(task) {

                        @Override
                        public DownloadInfo doInBackground(DownloadInfo task) {
                            // insert task into database
                            task.setPath(buildFilePath(task.getPath(), TMP_SUFFIX));
                            task.setStatus(1);
                            // The returned object is the one handed to the engine and callback, so
                            // its id is the row's id; a null return skips the engine start.
                            task = mDatabase.insert(task);

                            return task;
                        }

                        @Override
                        public void onPostExecute(DownloadInfo task) {
                            notifyResult(task);
                        }

                        private void notifyResult(DownloadInfo task) {
                            if (task != null) {
                                mEngine.start(
                                        task.getId(),
                                        task.getUrl(),
                                        task.getPath(),
                                        task.getDownloadedBytes(),
                                        mEventListener);
                            }
                            if (callback != null) {
                                // Result code 0 with a one-element array, or with null when the
                                // insert returned nothing.
                                DownloadInfo[] res = task == null ? null : new DownloadInfo[]{task};
                                callback.onResult(0, res);
                            }
                        }
                    });
                }
            }
        }, callback, task);
    }

    @Override
    public void enqueueAll(final DownloadCallback<DownloadInfo> callback, final DownloadInfo... tasks) {
        // An empty or null batch returns at once without calling the callback; this also keeps
        // checkAndStart from reading tasks[0].
        if (tasks == null || tasks.length == 0) {
            return;
        }

        checkAndStart(new PreCheckCallback() {
            @Override
            public void onChecked(boolean pass) {
                if (pass) {
                    AsyncTaskRunner.execute(new AsyncWorker<DownloadInfo[], DownloadInfo[]>(tasks) {

                        @Override
                        public DownloadInfo[] doInBackground(DownloadInfo[] tasks) {
                            for (DownloadInfo task : tasks) {
                                task.setPath(buildFilePath(task.getPath(), TMP_SUFFIX));
                                task.setStatus(1);
                            }
                            // The whole batch is stored in one insert call; what it returns is
                            // what gets started and passed back.
                            return mDatabase.insert(tasks);
                        }

                        @Override
                        public void onPostExecute(DownloadInfo[] tasks) {
                            if (tasks != null) {
                                for (DownloadInfo task : tasks) {
                                    mEngine.start(
                                            task.getId(),
                                            task.getUrl(),
                                            task.getPath(),
                                            task.getDownloadedBytes(),
                                            mEventListener);
                                }
                            }

                            // The callback gets code 0 and the stored array, even if it is null.
                            if (callback != null) {
                                callback.onResult(0, tasks);
                            }
                        }
                    });
                }
            }
        }, callback, tasks);
    }

    @Override
    public void pause(final long id) {
        // The row is marked paused before the engine is stopped, so progress ticks still arriving
        // match the task_status != 3 guard in onProgress and cannot overwrite the pause.
        AsyncExecutor.execute(new AsyncWorker<Long, DownloadInfo>(id) {
                @Override
                public DownloadInfo doInBackground(Long id) {
                    DownloadInfo task = mDatabase.find(id);
                    if (task != null) {
                        task.setStatus(3);
                    }
                    mDatabase.update(task);
                    return task;
                }

                @Override
                public void onPostExecute(DownloadInfo task) {
                    onPaused(task);
                }

                // Stopping the engine may produce onCanceled, which keeps status 3 for a partial
                // file and so sends no second notification.
                private void onPaused(DownloadInfo task) {
                    if (task != null) {
                        mEngine.stop(task.getId());
                        notifyStatusChanged(task);
                    }
                }
            });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void pauseAll() {
        // Pauses only queued and running rows; finished or failed ones keep their status.
        AsyncExecutor.execute(new AsyncWorker<Object, DownloadInfo[]>(null) {

            @Override
            public DownloadInfo[] doInBackground(Object aVoid) {
                DownloadQuery query = new DownloadQuery();
                // The count passed to SqlValues.in matches the number of values that follow, here
                // the two statuses 1 and 2.
                query.where(new WhereClause()
                        .add("task_status", SqlValues.in(2),
                                String.valueOf(1), String.valueOf(2)));
                DownloadInfo[] tasks = mDatabase.query(query);
                if (tasks != null) {
                    for (DownloadInfo task : tasks) {
                        task.setStatus(3);
                    }
                    // All matched rows are written back in one call before any engine task is
                    // stopped, so each stop is seen against an already paused row.
                    mDatabase.update(tasks);
                }
                return tasks;
            }

            @Override
            public void onPostExecute(DownloadInfo[] tasks) {
                onPaused(tasks);
            }

            private void onPaused(DownloadInfo[] tasks) {
                if (tasks != null) {
                    for (DownloadInfo task : tasks) {
                        mEngine.stop(task.getId());
                        notifyStatusChanged(task);
                    }
                }
            }
        });
    }

    @Override
    public void resume(final long id) {
        // Resume trusts the file on disk over the stored count: the downloaded size is reset to
        // the file's length, then the task is either settled as finished or queued again.
        AsyncTaskRunner.execute(new AsyncWorker<Long, DownloadInfo>(id) {

            @Override
            public DownloadInfo doInBackground(Long id) {
                DownloadInfo task = mDatabase.find(id);
                if (task != null) {
                    File targetFile = new File(task.getPath());
                    if (targetFile.exists()) {
                        task.setDownloadedBytes(targetFile.length());
                    }

                    // Example: total 1000 and a 1000-byte file gives 5, so the task is not
                    // restarted; a 400-byte file gives 1 and the transfer resumes at 400.
                    task.setStatus(isDownloadComplete(task) ? 5 : 1);
                    mDatabase.update(task);
                }
                return task;
            }

            @Override
            public void onPostExecute(DownloadInfo task) {
                onResumed(task);
            }

            private void onResumed(DownloadInfo task) {
                if (task != null) {
                    if (task.getStatus() != 5) {
                        // With the file gone the transfer restarts at 0, even though the row may
                        // still hold an older byte count.
                        long offset = new File(task.getPath()).exists() ? task.getDownloadedBytes() : 0;
                        mEngine.start(
                                task.getId(),
                                task.getUrl(),
                                task.getPath(),
                                offset,
                                mEventListener);
                    }
                    // Listeners are told in both cases, including a task that resume found already
                    // complete.
                    notifyStatusChanged(task);
                }
            }
        });
    }

    @Override
    public void resumeAll() {
        AsyncTaskRunner.execute(new AsyncWorker<Object, DownloadInfo[]>(null) {
            @Override
            public DownloadInfo[] doInBackground(Object aVoid) {
                // queryUnfinished chooses which rows to resume; each one is then handled just like
                // resume.
                DownloadInfo[] tasks = mDatabase.queryUnfinished();
                if (tasks != null) {
                    for (DownloadInfo task : tasks) {
                        File targetFile = new File(task.getPath());
                        if (targetFile.exists()) {
                            task.setDownloadedBytes(targetFile.length());
                        }

                        task.setStatus(isDownloadComplete(task) ? 5 : 1);
                    }
                    // All rows are written in one update before any engine start, so the
                    // listener's first reload sees the new status.
                    mDatabase.update(tasks);
                }
                return tasks;
            }

            @Override
            public void onPostExecute(DownloadInfo[] tasks) {
                onResumed(tasks);
            }

            private void onResumed(DownloadInfo[] tasks) {
                if (tasks != null) {
                    for (DownloadInfo task : tasks) {
                        if (task.getStatus() != 5) {
                            long offset = new File(task.getPath()).exists() ? task.getDownloadedBytes() : 0;
                            mEngine.start(
                                    task.getId(),
                                    task.getUrl(),
                                    task.getPath(),
                                    offset,
                                    mEventListener);
                        }
                        notifyStatusChanged(task);
                    }
                }
            }
        });
    }

    /**
     * A total of zero or less never counts as complete, so a task whose size is still unknown
     * (e.g. 0 of 0) is queued again, not marked finished.
     */
    private boolean isDownloadComplete(DownloadInfo task) {
        if (task == null) {
            return false;
        }
        return (task.getTotalSize() > 0) && (task.getDownloadedBytes() == task.getTotalSize());
    }

    @Override
    public void remove(final boolean keepFile, final long id, final ResultCallback<DownloadInfo> resultCallback) {
        // The row is deleted and the file optionally removed in the background; the engine is
        // stopped afterwards in onPostExecute.
        AsyncTaskRunner.execute(new AsyncWorker<Long, DownloadInfo>(id) {
            
            @Override
            public DownloadInfo doInBackground(Long id) {
                DownloadInfo task = mDatabase.find(id);
                if (task != null) {
                    mDatabase.delete(id);
                    if (!keepFile) {
                        // getPath holds the temporary path until onFinished renames the file, so
                        // this removes whichever of the two files the row points at.
                        new File(task.getPath()).delete();
                    }
                }
                return task;
            }

            @Override
            public void onPostExecute(DownloadInfo task) {
                onRemoved(task);
            }

            private void onRemoved(DownloadInfo task) {
                // Uses the requested id, not the row, so the engine is told to stop even when no
                // row was found.
                mEngine.stop(id);
                if (resultCallback != null) {
                    // The callback always gets a one-element array, whose element is null when the
                    // id had no row.
                    resultCallback.onResult(0,
                            new DownloadInfo[]{task});
                }
            }
        });
    }

    @Override
    public void removeAll(final boolean keepFile, final ResultCallback<DownloadInfo> resultCallback, final long... ids) {
        // An empty or null id list returns at once and the callback is never called.
        if (ids == null || ids.length == 0) {
            return;
        }

        AsyncTaskRunner.execute(new AsyncWorker<Object, DownloadInfo[]>(null) {

            @Override
            public DownloadInfo[] doInBackground(Object aVoid) {
                // The ids are turned into strings so there is one value for each of the len
                // placeholders that SqlValues.in(len) builds.
                int len = ids.length;
                String[] idArray = new String[len];
                for (int i = 0; i < len; i++) {
                    idArray[i] = String.valueOf(ids[i]);
                }

                DownloadQuery query = new DownloadQuery();
                query.where(new WhereClause()
                        .add("_id", SqlValues.in(len), idArray));
                // Rows are read before the delete, because their paths are needed afterwards for
                // the file removal.
                DownloadInfo[] tasks = mDatabase.query(query);
                mDatabase.delete(ids);
                if (tasks != null) {
                    if (!keepFile) {
                        for (DownloadInfo task : tasks) {
                            new File(task.getPath()).delete();
                        }
                    }
                }
                return tasks;
            }

            @Override
            public void onPostExecute(DownloadInfo[] tasks) {
                onRemoved(tasks);
            }

            private void onRemoved(DownloadInfo[] tasks) {
                // Every requested id is stopped, including ids that had no row.
                for (long id : ids) {
                    mEngine.stop(id);
                }

                if (resultCallback != null) {
                    resultCallback.onResult(0, tasks);
                }
            }
        });
    }

    @Override
    public void clearAll(final ResultCallback<DownloadInfo> resultCallback) {
        // Unlike remove and removeAll there is no keepFile option: every task's file is deleted.
        AsyncTaskRunner.execute(new AsyncWorker<Object, DownloadInfo[]>(null) {

            @Override
            public DownloadInfo[] doInBackground(Object aVoid) {
                // Rows are read before deleteAll so the file paths and ids are still known
                // afterwards.
                DownloadInfo[] tasks = mDatabase.queryAll();
                mDatabase.deleteAll();
                if (tasks != null) {
                    for (DownloadInfo task : tasks) {
                        new File(task.getPath()).delete();
                    }
                }
                return tasks;
            }

            @Override
            public void onPostExecute(DownloadInfo[] tasks) {
                onCleared(tasks);
            }

            // Each listed task's transfer is stopped by its id before the callback gets the
            // removed rows with code 0.
            private void onCleared(DownloadInfo[] tasks) {
                for (DownloadInfo task : tasks) {
                    mEngine.stop(task.getId());
                }

                if (resultCallback != null) {
                    resultCallback.onResult(0, tasks);
                }
            }
        });
    }

    @Override
    public void queryAll(final QueryCallback<DownloadInfo> results) {
        // Results reflect recoverStuckTasks, so on the first query rows left running or queued are
        // reported as paused.
        AsyncExecutor.execute(new AsyncWorker<Object, DownloadInfo[]>(null) {
            @Override
            public DownloadInfo[] doInBackground(Object aVoid) {
                // 1. 恢复异常记录
                recoverStuckTasks();

                // 2. 查询数据
                return mDatabase.queryAll();
            }

            @Override
            public void onPostExecute(DownloadInfo[] tasks) {
                notifyResults(tasks);
            }

            private void notifyResults(DownloadInfo[] tasks) {
                if (results != null) {
                    results.onResult(0, tasks);
                }
            }
        });
    }

    @Override
    public void query(final DownloadQuery downloadQuery, final QueryCallback<DownloadInfo> results) {
        // Same flow as queryAll, but only rows matching the caller's query are returned.
        AsyncExecutor.execute(new AsyncWorker<DownloadQuery, DownloadInfo[]>(downloadQuery) {
            @Override
            public DownloadInfo[] doInBackground(DownloadQuery query) {
                // 1. 恢复异常记录
                recoverStuckTasks();

                // 2. 查询数据
                return mDatabase.query(query);
            }

            @Override
            public void onPostExecute(DownloadInfo[] tasks) {
                notifyResults(tasks);
            }

            private void notifyResults(DownloadInfo[] tasks) {
                if (results != null) {
                    results.onResult(0, tasks);
                }
            }
        });

    }

    /**
     * Rows still queued or running when this first runs have no live transfer behind them, so they
     * are marked paused; resume or resumeAll can restart them.
     */
    private void recoverStuckTasks() {
        // 第一次直接改状态
        if (!mInitialized) {
            DownloadQuery query = new DownloadQuery();
            query.where(new WhereClause()
                    .add("task_status", SqlValues.equal(), 2)
                    .or()
                    .add("task_status", SqlValues.equal(), 1));

            // A partial update: only task_status changes, other columns stay as they are.
            ContentValues cv = new ContentValues();
            cv.put("task_status", 3);
            mDatabase.update(cv, query);

            // check the files
            DownloadInfo[] tasks = mDatabase.queryAll();
            if (tasks != null && tasks.length > 0) {
                for (DownloadInfo task : tasks) {
                    File file = new File(task.getPath());
                    if (file.exists()) {
                        // The stored byte count is replaced by the real file size, so the progress
                        // shown matches what a resume would continue from.
                        task.setDownloadedBytes(file.length());
                    } else {
                        // A missing file means nothing to resume from, so the count drops to 0 and
                        // the row is paused, even one that was finished.
                        task.setDownloadedBytes(0L);
                        task.setStatus(3);
                    }
                }
                mDatabase.update(tasks);
            }
        }

        mInitialized = true;
    }

    /**
     * Each check runs only when callback is non-null and reports a code to it: 2 no network, 12
     * mobile data not allowed, 11 low battery, 7 too little space, 8 storage unavailable, 9 bad
     * URLs. Returning true from onResult aborts and returning false continues. preCheck is only
     * ever called with true, and never when aborted.
     */
    private void checkAndStart(final PreCheckCallback preCheck,
                                      final DownloadCallback<DownloadInfo> callback, final DownloadInfo... tasks) {
        // 检查网络是否可用
        if (!FileNameUtils.isNetworkAvailable(mContext) && callback != null) {
            // The callback's return value decides; without a callback, none of the checks in this
            // method can stop the enqueue.
            if (callback.onResult(2, tasks)) {
                return;
            }
        }

        // 检查是否是流量网络
        if (!FileNameUtils.isWifiConnected(mContext) && FileNameUtils.getMobileDataPolicy(mContext) == 0 && callback != null) {
            if (callback.onResult(12, tasks)) {
                return;
            }
        }

        // 检查电量
        if (FileNameUtils.isBatteryLow(mContext) && callback != null) {
            if (callback.onResult(11, tasks)) {
                return;
            }
        }


        // 检查可用空间
        if (!StorageUtils.hasEnoughSpace() && callback != null) {
            if (callback.onResult(7, tasks)) {
                return;
            }
        }

        // 检查sd卡是否存在
        if (StorageUtils.isStorageUnavailable(new File(tasks[0].getPath()).getParent()) && callback != null) {
            if (callback.onResult(8, tasks)) {
                return;
            }
        }

        // varify link
        List<DownloadInfo> errorRes = new ArrayList<>();
        for (DownloadInfo task : tasks) {
            if (!FileNameUtils.isValidUrl(task.getUrl())) {
                errorRes.add(task);
            }
        }

        if (!errorRes.isEmpty() && callback != null) {
            DownloadInfo[] errorArray = new DownloadInfo[errorRes.size()];
            errorRes.toArray(errorArray);
            if (callback.onResult(9, errorArray)) {
                return;
            }
        }

        // 重复校验
        AsyncTaskRunner.execute(new AsyncWorker<DownloadInfo[], DownloadInfo[]>(tasks) {
            @Override
            public DownloadInfo[] doInBackground(DownloadInfo[] tasks) {
                List<DownloadInfo> duplicates = new ArrayList<>();
                for (DownloadInfo task : tasks) {
                    // 重复判断
                    DownloadQuery uniqueQuery = new DownloadQuery();
                    // A task counts as a duplicate when any stored row has the same URL, whatever
                    // that row's status.
                    uniqueQuery.where(new WhereClause()
                            .add("task_url", SqlValues.equal(), task.getUrl()));
                    DownloadInfo[] cached = mDatabase.query(uniqueQuery);
                    if (cached != null && cached.length > 0) {
                        duplicates.add(task);
                    } else {
                        // 检测文件是否存在，存在则删除
                        File file = new File(task.getPath());
                        if (file.exists()) {
                            file.delete();
                        }

                        File tmpFile = new File(task.getPath() + DownloadTask.TMP_SUFFIX);
                        if (tmpFile.exists()) {
                            tmpFile.delete();
                        }
                    }
                }

                DownloadInfo[] duplicateArray = new DownloadInfo[duplicates.size()];
                duplicates.toArray(duplicateArray);

                return duplicateArray;
            }

            @Override
            public void onPostExecute(DownloadInfo[] errorRes) {
                // 出现重复错误码
                if (errorRes != null && errorRes.length > 0) {
                    // Duplicates proceed only when a callback exists and returns false for code 5;
                    // with no callback or a true return, preCheck is not called and nothing is
                    // enqueued.
                    if (callback != null && !callback.onResult(5, errorRes)) {
                        if (preCheck != null) {
                            preCheck.onChecked(true);
                        }
                    }
                } else {
                    if (preCheck != null) {
                        preCheck.onChecked(true);
                    }
                }
            }
        });
    }



    /**
     * Returns only the temporary path; the final name is recovered later by cutting off the
     * suffix. Both the final and the temporary file must be free, or the next free numbered name
     * is tried.
     */
    private static String buildFilePath(String targetPath, String suffix) {
        String parentPath = FileUtils.getParentPath(targetPath);
        String fileName = FileUtils.getFileNameWithoutExtension(targetPath);
        String extension = FileUtils.getExtension(targetPath);

        // With an extension the suffix goes after it: for "a.apk" and "tmp" the temporary name is
        // "a.apk.tmp"; without one it is "a.tmp".
        if (!TextUtils.isEmpty(extension)) {
            suffix = extension + "." + suffix;
        }

        String oldTargetPath = targetPath;
        String oldTempPath = parentPath + File.separator + fileName + "." + suffix;
        File targetFile = new File(oldTargetPath);
        File tempFile = new File(oldTempPath);
        int counter = 0;
        // Example with parent /d: if "/d/a.apk" or "/d/a.apk.tmp" exists, "/d/a_1.apk" and
        // "/d/a_1.apk.tmp" are tried, then "_2" and so on, until both are absent.
        while (targetFile.exists() || tempFile.exists()) {
            counter++;
            String index = "_" + counter;
            oldTargetPath = parentPath + File.separator + fileName + index
                    + (TextUtils.isEmpty(extension) ? "" : "." + extension);
            oldTempPath = parentPath + File.separator + fileName + index + "." + suffix;
            targetFile = new File(oldTargetPath);// 检测目标文件是否存在
            tempFile = new File(oldTempPath); // 检测临时文件是否存在
        }
        return oldTempPath;
    }

    /**
     * With no MD5 any complete file is accepted; otherwise the verifier's result on the file at
     * localPath decides between status 5 and failure code 10 in the listener.
     */
    private boolean canUseFile(String md5, String localPath) {
        if (TextUtils.isEmpty(md5)) { // 没有MD5
            return true;
        } else {
            return mVerifier.verify(md5, new File(localPath));
        }
    }
}
