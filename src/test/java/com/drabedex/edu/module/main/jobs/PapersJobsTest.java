package com.drabedex.edu.module.main.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.ServerTestBase;
import com.drabedex.edu.module.main.ui.pay.PayActivity;
import com.drabedex.edu.module.main.ui.user.LoginActivity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.Constants;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.young.MainActivity;
import com.zenrarel.module.download.DownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/** J16, J19, J22, J24: test papers, my downloads, sharing and the study report, from MainActivity. */
public class PapersJobsTest extends ServerTestBase {

    @Before
    public void setUp() throws Exception {
        Field f = DownloadManager.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and builds the activity that the tap started. */
    static <T extends Activity> T open(Activity from, View view) {
        view.performClick();
        idle();
        return started(from);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Row child of the TestFragment's course row, once the list has come from the server. */
    static View paper(Fragment f, int course, int test) {
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() > course);
        return ((RecyclerView) list.getChildAt(course).findViewById(R.id.recycler)).getChildAt(test);
    }

    static DialogFragment dialog(Fragment host, String tag) {
        idle();
        return (DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag);
    }

    static void tapIn(DialogFragment d, int id) {
        d.getDialog().findViewById(id).performClick();
        idle();
    }

    /** Signs in on the LoginActivity that from started, as the seeded user. */
    static void signIn(Activity from) {
        LoginActivity login = started(from);
        login.findViewById(R.id.iv_check).performClick();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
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
        paper(tests.getSupportFragmentManager().getFragments().get(1), 0, 0);

        // Signed out: the tap asks to log in.
        free.performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(tests).peekNextStartedActivity().getComponent().getClassName());
        signIn(tests);

        // Off Wi-Fi the 3G/4G prompt comes first; its yes is kept.
        paper(chinese, 0, 0).performClick();
        tapIn(dialog(chinese, "DownloadDialog"), R.id.rel_download);
        tapIn(dialog(chinese, "NetworkDialog"), R.id.ib_ok);
        assertTrue(AppPrefs.is3g4gDownloadEnabled());

        // No room on the storage: told, not recorded.
        paper(chinese, 0, 0).performClick();
        tapIn(dialog(chinese, "DownloadDialog"), R.id.rel_download);
        assertEquals("存储空间不足...", ShadowToast.getTextOfLatestToast());
        assertTrue(!LocalDataStore.hasMyTest(101));

        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        paper(chinese, 0, 0).performClick();
        tapIn(dialog(chinese, "DownloadDialog"), R.id.rel_download);
        File pdf = new File(Constants.PDF_DIRECTORY, "101.pdf");
        await(pdf::exists);
        assertTrue(LocalDataStore.hasMyTest(101));

        paper(chinese, 0, 0).performClick();
        tapIn(dialog(chinese, "DownloadDialog"), R.id.rel_download);
        assertEquals("已加入下载列表...", ShadowToast.getTextOfLatestToast());

        // A paid paper asks to buy.
        paper(chinese, 0, 1).performClick();
        tapIn(dialog(chinese, "CoursePayDialog"), R.id.tv_btn_pay);
        Intent pay = shadowOf(tests).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("keben_id", 0));
    }
}
