/*
 * Runs DownloadManager against a local HTTP server on a random port and checks the database rows,
 * files and callbacks it produces. The server serves one fixed byte pattern, answers Range
 * requests with the remainder, returns 404 for missing.pdf, and for slow.pdf stops after HALF
 * bytes until the gate opens. Each test resets the manager singleton, enqueues through enqueueAll,
 * and polls with until, which also runs the main looper so callbacks posted there are delivered.
 * Status numbers checked are 5 for finished, 4 for failed and 3 for paused, and 0 stands for no
 * row.
 */
package com.zenrarel.module.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zenrarel.module.download.db.DownloadDatabase;
import com.zenrarel.module.download.db.sql.DownloadQuery;
import com.zenrarel.module.download.db.sql.SqlValues;
import com.zenrarel.module.download.db.sql.WhereClause;
import com.zenrarel.module.download.model.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {
    private static final byte[] DATA = new byte[100_000];
    private static final int HALF = 40_000;

    static {
        // A repeating pattern rather than zeros, so bytes written at a wrong offset make the array
        // comparisons fail.
        for (int i = 0; i < DATA.length; i++) DATA[i] = (byte) (i * 31);
    }

    /**
     * Holds the slow.pdf response after its first HALF bytes; a test or tearDown releases it.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * The last Range header seen, written by server threads and read by the test thread, hence
     * volatile.
     */
    private volatile String range;
    private HttpServer server;
    private Context context;
    private DownloadDatabase db;
    private String dir;

    @Before
    public void setUp() throws Exception {
        // Clears the manager's cached instance so each test gets one built on this test's context
        // and database.
        Field f = DownloadManager.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        context = RuntimeEnvironment.getApplication();
        // The user has agreed to downloads over mobile data, and the storage has room.
        context.getSharedPreferences(context.getPackageName() + "_preference", 0).edit()
                .putInt("is_network_3g4g_download", 100).commit();
        // Reports 100,000 blocks of free external storage so the enqueue is not refused for lack
        // of space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        dir = new File(context.getCacheDir(), "pdf").getPath();
        db = new DownloadDatabase(context, ExecutorProvider.get());

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/missing.pdf")) {
                // -1 means no response body is sent.
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            range = ex.getRequestHeaders().getFirst("Range");
            // Strips everything but digits from an open-ended range, so "bytes=40000-" gives
            // 40000; no header means the whole file.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // Only a fresh slow.pdf request stops midway; a resumed one (from > 0) or any other
            // file is sent straight through.
            int mid = path.equals("/slow.pdf") && from == 0 ? HALF : from;
            ex.sendResponseHeaders(from == 0 ? 200 : 206, DATA.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(DATA, from, mid - from);
                out.flush();
                // Blocks for up to ten seconds after flushing the first part, so the client sees
                // exactly HALF bytes while it waits.
                if (mid != from) gate.await(10, TimeUnit.SECONDS);
                out.write(DATA, mid, DATA.length - mid);
            } catch (Exception ignored) {
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Opens the gate so no handler thread is left waiting when the server is stopped.
        gate.countDown();
        server.stop(0);
        db.close();
    }

    private DownloadInfo info(String name) {
        DownloadInfo info = new DownloadInfo();
        info.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name);
        // The tag is what the finished-row query later matches as task_id "100".
        info.setTag("100");
        info.setExtra1("7");
        info.setPath(dir + "/" + name);
        info.setTaskName(name);
        return info;
    }

    /** Enqueues as TestFragment does and returns the new task's id. */
    private long enqueue(String name) {
        return enqueue(name, true);
    }

    /** With stop false the callback lets the enqueue go on past any pre-check code. */
    private long enqueue(String name, boolean stop) {
        // The new id comes back through the callback on another thread; a one-element array lets
        // the lambda store it, and 0 means not yet known.
        final long[] id = {0};
        DownloadManager.getInstance(context).enqueueAll(new BaseDownloadManager.DownloadCallback<DownloadInfo>() {
            @Override
            public boolean onAddFinished(int errorCode, DownloadInfo[] infos) {
                if (errorCode == 0) id[0] = infos[0].getId();
                // The callback's return value tells the manager whether to stop there; false lets
                // the enqueue go on past its checks.
                return stop;
            }
        }, info(name));
        until(() -> id[0] != 0);
        return id[0];
    }

    private int status(long id) {
        DownloadInfo info = db.find(id);
        return info == null ? 0 : info.getStatus();
    }

    private void until(BooleanSupplier done) {
        until(done, true);
    }

    /** With idle false the main looper's posts, such as a pause's engine stop, wait. */
    private void until(BooleanSupplier done, boolean idle) {
        // Polls every 10 ms and fails after ten seconds, idling the main looper between polls
        // unless told not to, plus once more at the end so callbacks posted before the condition
        // turned true are delivered.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (idle) shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (idle) shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadEndsFinishedWithFileInPlace() throws Exception {
        List<Integer> told = new ArrayList<>();
        DownloadManager.getInstance(context).addListener(new AbstractDownloadListener() {
            @Override
            public void onProgress(DownloadInfo info) {
            }

            @Override
            public void onUpdateStatus(DownloadInfo info) {
                // Status callbacks must come on the main thread, which is also why until idles the
                // main looper.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                told.add(info.getStatus());
            }
        });
        long id = enqueue("a.pdf");
        until(() -> status(id) == 5);

        DownloadQuery query = new DownloadQuery();
        query.setWhere(new WhereClause().where("task_status", SqlValues.equal(), 5).and()
                .where("task_id", SqlValues.equal(), "100"));
        DownloadInfo[] done = db.query(query);
        assertEquals(1, done.length);
        assertEquals(dir + "/a.pdf", done[0].getFilePath());
        assertEquals(DATA.length, done[0].getDownloadedBytes());
        assertArrayEquals(DATA, Files.readAllBytes(new File(dir, "a.pdf").toPath()));
        // The download writes to a .tmp file first, and that file must be gone once the final file
        // is in place.
        assertFalse(new File(dir, "a.pdf.tmp").exists());
        until(() -> told.contains(5));
    }

    @Test
    public void failingUrlEndsFailed() {
        long id = enqueue("missing.pdf");
        until(() -> status(id) == 4);
        assertFalse(new File(dir, "missing.pdf").exists());
    }

    @Test
    public void pausedTaskResumesToFinished() throws Exception {
        long id = enqueue("slow.pdf");
        // The server is blocked at the gate, so the temporary file stays at exactly HALF bytes
        // until the pause.
        until(() -> new File(dir, "slow.pdf.tmp").length() == HALF);
        DownloadManager.getInstance(context).pause(id);
        until(() -> status(id) == 3 && db.find(id).getDownloadedBytes() == HALF);

        DownloadManager.getInstance(context).resume(id);
        until(() -> status(id) == 5);
        // The resumed request must ask for the bytes after HALF, and the finished file must still
        // equal the whole pattern, proving the rest was appended at the right offset.
        assertEquals("bytes=" + HALF + "-", range);
        assertArrayEquals(DATA, Files.readAllBytes(new File(dir, "slow.pdf").toPath()));
    }

    @Test
    public void pausedTaskStaysPausedWhileDataStillArrives() throws Exception {
        long id = enqueue("slow.pdf");
        until(() -> new File(dir, "slow.pdf.tmp").length() == HALF);
        DownloadManager.getInstance(context).pause(id);
        // Without idling, the engine stop that the pause posts to the main looper never runs, so
        // the open connection keeps receiving data after the gate opens.
        until(() -> status(id) == 3, false);
        // Waits longer than the engine's progress interval, so a progress update has a chance to
        // rewrite the status.
        Thread.sleep(400); // past the engine's progress interval
        gate.countDown();
        until(() -> db.find(id).getDownloadedBytes() == DATA.length, false);
        // All bytes are recorded in the row, yet the status must still read paused.
        assertEquals(3, status(id));
    }

    @Test
    public void deletedTaskLeavesNoRowNorFile() {
        long id = enqueue("b.pdf");
        until(() -> status(id) == 5);
        DownloadManager.getInstance(context).remove(false, id, null);
        until(() -> db.find(id) == null && !new File(dir, "b.pdf").exists());
    }

    @Test
    public void invalidUrlsAreToldOnceTogether() {
        List<String> told = new ArrayList<>();
        DownloadInfo a = info("x1"), b = info("x2");
        // URLs without a scheme are invalid, so the manager reports error 9 for both in a single
        // call and then, since the callback returns false, goes on and reports 0 for the same two.
        a.setUrl("x1");
        b.setUrl("x2");
        DownloadManager.getInstance(context).enqueueAll(new BaseDownloadManager.DownloadCallback<DownloadInfo>() {
            @Override
            public boolean onAddFinished(int errorCode, DownloadInfo[] infos) {
                told.add(errorCode + ":" + infos.length);
                return false;
            }
        }, a, b);
        until(() -> told.contains("0:2"));
        assertEquals(Arrays.asList("9:2", "0:2"), told);
    }

    @Test
    public void sameUrlAgainSparesTakenNameWithoutExtension() throws Exception {
        long first = enqueue("c");
        until(() -> status(first) == 5);
        // After the first download has taken c, a file c_1 is created by hand so the next free
        // name is c_2.
        File taken = new File(dir, "c_1");
        Files.write(taken.toPath(), new byte[]{1});
        // Same URL and name again, with the callback letting the enqueue continue; the new task
        // must go to c_2 and leave the one-byte c_1 untouched.
        long again = enqueue("c", false);
        until(() -> status(again) == 5);
        assertEquals(dir + "/c_2", db.find(again).getFilePath());
        assertEquals(1, taken.length());
    }
}
