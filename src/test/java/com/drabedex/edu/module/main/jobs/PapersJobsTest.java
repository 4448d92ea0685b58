/*
 * Exercises test papers, the download list, WeChat sharing and the study report, starting from
 * MainActivity. setUp clears the DownloadManager singleton and the PDF directory and grants
 * storage permissions, so every test starts without downloads. The helpers idle, open and started
 * tie taps to the main looper and to Robolectric-built activities, and HomeJobsTest imports them
 * too. Shares are checked by reading the intent the WeChat SDK starts for the com.tencent.mm
 * package.
 */
package com.drabedex.edu.module.main.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.ServerTestBase;
import com.drabedex.edu.module.main.fragment.CourseHotInfoFragment;
import com.drabedex.edu.module.main.model.MyTestEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.ui.pay.PayActivity;
import com.drabedex.edu.module.main.ui.user.LoginActivity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.Constants;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.server.XxktServer;
import com.drabedex.edu.young.MainActivity;
import com.drabedex.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.github.barteksc.pdfviewer.PDFView;
import com.zenrarel.module.download.DownloadManager;
import com.zenrarel.module.download.ExecutorProvider;
import com.zenrarel.module.download.db.DownloadDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

/** J16, J19, J22, J24: test papers, my downloads, sharing and the study report, from MainActivity. */
public class PapersJobsTest extends ServerTestBase {

    @Before
    public void setUp() throws Exception {
        // The private static sInstance is set to null, so a DownloadManager kept from an earlier
        // test is not carried over.
        Field f = DownloadManager.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        // listFiles returns null when the directory does not exist, and the loop guard covers that
        // case. Only top-level files are deleted, and failed deletes are ignored.
        File[] left = new File(Constants.PDF_DIRECTORY).listFiles();
        for (int i = 0; left != null && i < left.length; i++) left[i].delete();
        // Both storage permissions are granted on the shadow application, so downloads and PDF
        // reads are not stopped by permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void idle() {
        // Runs every task on the main looper whose time has come. Delayed tasks need idleFor
        // instead, as the study report test does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and builds the activity that the tap started. */
    static <T extends Activity> T open(Activity from, View view) {
        view.performClick();
        // The idle lets the click's posted work queue the startActivity before started reads it.
        idle();
        return started(from);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T started(Activity from) {
        // The intent is consumed here, and assertNotNull fails the test when the tap started
        // nothing.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        try {
            // The started intent is handed to buildActivity so the new screen sees its extras.
            // setup takes it through create, start and resume.
            return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Row child of the TestFragment's course row, once the list has come from the server. */
    static View paper(Fragment f, int course, int test) {
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        // Only the outer list is awaited. If the course row has fewer inner children than test,
        // getChildAt returns null.
        await(() -> list.getChildCount() > course);
        return ((RecyclerView) list.getChildAt(course).findViewById(R.id.recycler)).getChildAt(test);
    }

    static DialogFragment dialog(Fragment host, String tag) {
        idle();
        // The result is null when no dialog with that tag was shown, and tapIn then throws.
        return (DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag);
    }

    static void tapIn(DialogFragment d, int id) {
        d.getDialog().findViewById(id).performClick();
        idle();
    }

    /** Signs in on the LoginActivity that from started, as the seeded user. */
    static void signIn(Activity from) {
        LoginActivity login = started(from);
        // iv_check is clicked before the credentials are typed and the login button is pressed.
        login.findViewById(R.id.iv_check).performClick();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login activity finishes on success, so the wait ends only after the sign-in went
        // through.
        await(login::isFinishing);
    }

    @Test
    public void testPapersFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentActivity tests = open(main, main.findViewById(R.id.pic_home_tk));
        Fragment chinese = tests.getSupportFragmentManager().getFragments().get(0);
        View free = paper(chinese, 0, 0);
        assertEquals("第一单元测试卷", ((TextView) free.findViewById(R.id.tv_4)).getText().toString());
        assertEquals("学龄前语文上册", ((TextView) ((RecyclerView) chinese.getView().findViewById(R.id.recyclerView))
                .getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        tests.findViewById(R.id.btn_2).performClick();
        // btn_2 switches to the second fragment, and the test waits until its list has loaded too.
        paper(tests.getSupportFragmentManager().getFragments().get(1), 0, 0);

        // Signed out: the tap asks to log in.
        free.performClick();
        idle();
        // peekNextStartedActivity leaves the intent queued, so signIn can build the same
        // LoginActivity from it.
        assertEquals(LoginActivity.class.getName(), shadowOf(tests).peekNextStartedActivity().getComponent().getClassName());
        signIn(tests);

        // Shared before it is downloaded: as a link.
        paper(chinese, 0, 0).performClick();
        tapIn(dialog(chinese, "DownloadDialog"), R.id.rel_share);
        // Scene -1 skips the scene check. Before the download, the paper is shared as a web link
        // to its PDF.
        assertSent(wechat(), "第一单元测试卷", "http://127.0.0.1:8090/pdf/101.pdf", -1);

        // Off Wi-Fi the 3G/4G prompt comes first; its yes is kept.
        paper(chinese, 0, 0).performClick();
        tapIn(dialog(chinese, "DownloadDialog"), R.id.rel_download);
        // No Wi-Fi network is set in this test, so the download first shows NetworkDialog, and its
        // OK is stored in AppPrefs.
        tapIn(dialog(chinese, "NetworkDialog"), R.id.ib_ok);
        assertTrue(AppPrefs.is3g4gDownloadEnabled());

        // No room on the storage: told, not recorded.
        paper(chinese, 0, 0).performClick();
        tapIn(dialog(chinese, "DownloadDialog"), R.id.rel_download);
        // No StatFs stats are registered yet, so the space check fails and the paper is not
        // recorded.
        assertEquals("存储空间不足...", ShadowToast.getTextOfLatestToast());
        assertTrue(!LocalDataStore.hasMyTest(101));

        // 100,000 blocks of the shadow's fixed block size are registered as total, free and
        // available, which is enough room for the download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        paper(chinese, 0, 0).performClick();
        tapIn(dialog(chinese, "DownloadDialog"), R.id.rel_download);
        File pdf = new File(Constants.PDF_DIRECTORY, "101.pdf");
        await(pdf::exists);
        assertTrue(LocalDataStore.hasMyTest(101));

        paper(chinese, 0, 0).performClick();
        tapIn(dialog(chinese, "DownloadDialog"), R.id.rel_download);
        // Asking again for a paper that is already recorded only shows this toast.
        assertEquals("已加入下载列表...", ShadowToast.getTextOfLatestToast());
        paper(chinese, 0, 0).performClick();
        tapIn(dialog(chinese, "DownloadDialog"), R.id.rel_share);
        // Once the file exists, sharing sends its path as a file object instead of the link.
        assertEquals(pdf.getPath(), wechat().getStringExtra("_wxfileobject_filePath"));

        // A paid paper asks to buy.
        paper(chinese, 0, 1).performClick();
        tapIn(dialog(chinese, "CoursePayDialog"), R.id.tv_btn_pay);
        Intent pay = shadowOf(tests).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay intent carries the course id as keben_id, 1 here.
        assertEquals(1, pay.getIntExtra("keben_id", 0));
    }

    @Test
    public void testMyDownloads() throws Exception {
        login("13800000000", "123456");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active Wi-Fi network and registered storage stats mean the download below starts
        // without the network prompt or the space toast.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentActivity tests = open(main, main.findViewById(R.id.pic_home_tk));
        Fragment chinese = tests.getSupportFragmentManager().getFragments().get(0);
        paper(chinese, 0, 0).performClick();
        tapIn(dialog(chinese, "DownloadDialog"), R.id.rel_download);
        File done = new File(Constants.PDF_DIRECTORY, "101.pdf"), failed = new File(Constants.PDF_DIRECTORY, "103.pdf");
        // The download database is opened directly to watch record status while the UI moves on.
        DownloadDatabase db = new DownloadDatabase(main, ExecutorProvider.get());
        await(() -> db.find(1) != null && db.find(1).getStatus() == 5);
        // The second paper's download fails: the server is gone meanwhile.
        paper(chinese, 1, 0).performClick();
        // The server stops after the dialog opens but before the download tap, so only this second
        // paper's transfer breaks.
        XxktServer.stop();
        tapIn(dialog(chinese, "DownloadDialog"), R.id.rel_download);
        await(() -> db.find(2) != null && db.find(2).getStatus() == 4);
        // The direct database handle is closed before the screens are driven further.
        db.close();
        XxktServer.start();
        tests.finish();

        main.findViewById(R.id.tab_me).performClick();
        idle();
        View me = main.getSupportFragmentManager().findFragmentByTag("MeFragment").getView();
        FragmentActivity mine = open(main, me.findViewById(R.id.rel_2));
        assertEquals("我的试卷", ((TextView) mine.findViewById(R.id.title_view)).getText().toString());
        // One paper completed and one broke, so each tab holds one row and the total counts one.
        assertEquals("共1条", ((TextView) mine.findViewById(R.id.tv_total)).getText().toString());
        RecyclerView downloaded = mine.getSupportFragmentManager().findFragmentByTag("DownloadedFragment").getView().findViewById(R.id.recyclerView);
        RecyclerView downloading = mine.getSupportFragmentManager().findFragmentByTag("DownloadingFragment").getView().findViewById(R.id.recyclerView);
        assertEquals(1, downloaded.getChildCount());
        assertEquals(1, downloading.getChildCount());

        // The downloading tab: 全部下载 resumes the failed paper, its row follows the progress.
        mine.findViewById(R.id.btn_2).performClick();
        mine.findViewById(R.id.tv_btn_download).performClick();
        await(failed::exists);
        // mDatas is private in BaseRecyclerAdapter. It is read by reflection to watch the row
        // object the adapter updates during the resumed download.
        Field data = BaseRecyclerAdapter.class.getDeclaredField("mDatas");
        data.setAccessible(true);
        MyTestEntity row = ((List<MyTestEntity>) data.get(downloading.getAdapter())).get(0);
        await(() -> row.getMStatus() == 5);
        // After the resume, the row's byte count matches the file on disk.
        assertEquals(failed.length(), row.getDownloadedBytes());
        ShadowToast.reset();
        mine.findViewById(R.id.tv_btn_download).performClick();
        // With nothing left to resume, the second press only shows the toast.
        assertEquals("没有相关信息...", ShadowToast.getTextOfLatestToast());

        // A downloaded paper opens in the viewer, with its page shown.
        mine.findViewById(R.id.btn_1).performClick();
        Activity pdf = open(mine, downloaded.getChildAt(0));
        assertEquals("第一单元测试卷", ((TextView) pdf.findViewById(R.id.title_view)).getText().toString());
        idle();
        PDFView view = pdf.findViewById(R.id.pdfView);
        // The viewer's first child is a TextView, and it shows 1 once the document is laid out.
        assertEquals("1", ((TextView) view.getChildAt(0)).getText().toString());

        // 删除 removes the tab's rows, records and files.
        mine.findViewById(R.id.tv_btn_del).performClick();
        // Deleting on the downloaded tab removes the file, the adapter rows and the LocalDataStore
        // record.
        assertTrue(!done.exists());
        assertEquals(0, downloaded.getAdapter().getItemCount());
        assertTrue(!LocalDataStore.hasMyTest(101));

        // Next visit: the resumed paper is downloaded; with its file gone, the viewer says so.
        mine.finish();
        mine = open(main, me.findViewById(R.id.rel_2));
        // The resumed paper is now the only downloaded row. Its file is deleted by hand before
        // opening it, so the viewer shows the missing-file toast.
        assertTrue(failed.delete());
        open(mine, ((RecyclerView) mine.getSupportFragmentManager().findFragmentByTag("DownloadedFragment").getView()
                .findViewById(R.id.recyclerView)).getChildAt(0));
        assertEquals("pdf文件不存在，请重新下载...", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the share button until its dialog shows (the page may still be loading), then the option. */
    static Intent share(View button, FragmentManager fm, int option) {
        // Each attempt clicks and then idles, and the attempts repeat until ShareDialog is found
        // in the given manager.
        await(() -> {
            button.performClick();
            idle();
            return fm.findFragmentByTag("ShareDialog") != null;
        });
        tapIn((DialogFragment) fm.findFragmentByTag("ShareDialog"), option);
        return wechat();
    }

    /** What WxShare handed the WeChat SDK, as the SDK sends it on to WeChat. */
    static Intent wechat() {
        // The intent is taken from the application shadow because the SDK starts it on the
        // application, and it is consumed here.
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        return wx;
    }

    static void assertSent(Intent wx, String title, String url, int scene) {
        assertEquals(title, wx.getStringExtra("_wxobject_title"));
        assertEquals(url, wx.getStringExtra("_wxwebpageobject_webpageUrl"));
        // getIntExtra defaults to -1, so a missing scene never equals an expected 0 or 1.
        if (scene >= 0) assertEquals(scene, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    @Test
    public void testShare() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        String app = "http://app.example/app/xxkt/tuijian";
        // The rel_download option produces scene 0 and rel_share produces scene 1, as the calls in
        // this test pair them.
        assertSent(share(home.getView().findViewById(R.id.rel_share), home.getChildFragmentManager(), R.id.rel_download),
                "乐学小学课堂，专注提升课内成绩~", app, 0);

        // The gallery item exists only after the home data has loaded.
        await(() -> home.getView().findViewById(R.id.lin_course_info1) != null);
        FragmentActivity hot = open(main, home.getView().findViewById(R.id.lin_course_info1));
        await(() -> hot.getSupportFragmentManager().findFragmentByTag("tag1") instanceof CourseHotInfoFragment);
        assertSent(share(hot.findViewById(R.id.lin_share), hot.getSupportFragmentManager().findFragmentByTag("tag1").getChildFragmentManager(), R.id.rel_share),
                "趣味拼音", "http://127.0.0.1:8090/?keben_id=19", 1);

        // iv_left has a click listener only after the home data is bound, so tapping it earlier
        // would start nothing.
        await(() -> home.getView().findViewById(R.id.iv_left).hasOnClickListeners());
        FragmentActivity course = open(main, home.getView().findViewById(R.id.iv_left));
        FragmentActivity info = open(course, course.findViewById(R.id.rel_1));
        assertSent(share(info.findViewById(R.id.lin_share), info.getSupportFragmentManager(), R.id.rel_download),
                "学龄前语文上册", "http://127.0.0.1:8090/?keben_id=1", 0);

        // From 我的, on a phone without WeChat: the SDK cannot reach it and says so.
        main.findViewById(R.id.tab_me).performClick();
        idle();
        // With checkActivities on, startActivity throws when no activity resolves the intent,
        // which is how WeChat being missing is simulated. The logs are cleared so only this
        // share's messages are searched.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowLog.clear();
        View me = main.getSupportFragmentManager().findFragmentByTag("MeFragment").getView();
        me.findViewById(R.id.rel_6).performClick();
        idle();
        DialogFragment options = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("MeFragment")
                .getChildFragmentManager().findFragmentByTag("ShareDialog");
        TextView moments = (TextView) ((ViewGroup) options.getDialog().findViewById(R.id.rel_share)).getChildAt(0);
        // From the me tab, the rel_share option's first child is labelled 微信朋友圈.
        assertEquals("微信朋友圈", moments.getText().toString());
        tapIn(options, R.id.rel_share);
        boolean told = false;
        // The share counts as refused when any log line under the SDK's tag starts with "send
        // fail".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.MMessageAct")) told |= item.msg.startsWith("send fail");
        assertTrue(told);
    }

    @Test
    public void testStudyReport() throws Exception {
        // The uid of the signed-in user is needed because the report URL carries it.
        int uid = login("13800000000", "123456").<UserEntity>result().getUid();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        idle();
        FragmentActivity report = open(main, main.getSupportFragmentManager().findFragmentByTag("MeFragment").getView().findViewById(R.id.rel_4));
        // Idling for a second also runs tasks posted with a delay before the page is loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView web = report.findViewById(R.id.webView);
        String url = "http://127.0.0.1:8090/app/xxkt/study_report?grade=0&uid=" + uid;
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The same URL is fetched straight from the local server, and the \A delimiter reads the
        // whole body as one token.
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("星星的学习报告"));
        }
        // Robolectric's WebView fetches nothing: it reports the page loaded, as a WebView does.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // Idling for five seconds lets delayed work after the load run, so the share button can
        // open its dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertSent(share(report.findViewById(R.id.btn_share), report.getSupportFragmentManager(), R.id.rel_share),
                "我是最棒的！本周我学习了好多知识点~", url, 1);
        web(web);
    }

    /** A web screen's settings, and its pay links and downloads when no app can open them. */
    public static void web(WebView web) {
        // Mixed content must be set to never allowed on the web screen.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("请先安装微信...", ShadowToast.getTextOfLatestToast());
        // An Excel download with no app to open it leads to a toast instead of an exception.
        shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1:8090/a.xls", "", "", "application/vnd.ms-excel", 1);
        assertEquals("没有可以打开的应用...", ShadowToast.getTextOfLatestToast());
        // Activity checking is turned off again so the caller's later starts behave as before this
        // helper ran.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
    }
}
