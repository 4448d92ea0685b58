/*
 * Drives the app's main screen under Robolectric by building MainActivity, locating its home,
 * study and me fragments by class, tapping views and dialog buttons, and then checking texts,
 * stored preferences and the intents that were started. The static helpers here are reused
 * together with the looper and activity helpers imported from PapersJobsTest. Every tap idles the
 * main looper, so work posted by a click handler has run before the next assertion. Grade, login
 * and search history live in AppPrefs and LocalDataStore, so a change made on one screen shows up
 * on the others. Tests that stop XxktServer to force a failed load start it again before they end.
 */
package com.drabedex.edu.module.main.jobs;

import static com.drabedex.edu.module.main.jobs.PapersJobsTest.idle;
import static com.drabedex.edu.module.main.jobs.PapersJobsTest.open;
import static com.drabedex.edu.module.main.jobs.PapersJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.ServerTestBase;
import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.fragment.HomeFragment;
import com.drabedex.edu.module.main.fragment.MeFragment;
import com.drabedex.edu.module.main.fragment.StudyFragment;
import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.edu.module.main.model.GradeEntity;
import com.drabedex.edu.module.main.model.GsonHome;
import com.drabedex.edu.module.main.ui.course.CourseActivity;
import com.drabedex.edu.module.main.ui.course.CourseHotActivity;
import com.drabedex.edu.module.main.ui.course.CourseHotInfoActivity;
import com.drabedex.edu.module.main.ui.search.SearchActivity;
import com.drabedex.edu.module.main.ui.test.TestActivity;
import com.drabedex.edu.module.main.ui.user.LoginActivity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.server.XxktServer;
import com.drabedex.edu.young.MainActivity;
import com.drabedex.module.common.base.ApiCallback;
import com.google.gson.Gson;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.function.Consumer;

/** J8–J11, J25–J28: grade, home page, search, study tab, class teacher, customer service and sync, from MainActivity. */
public class HomeJobsTest extends ServerTestBase {

    /**
     * A missing id gives a NullPointerException on getText, and a view that is not a TextView
     * gives a ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The main screen's tab i (0 首页, 1 学习, 2 我的). */
    static Fragment tab(FragmentActivity a, int i) {
        // The index picks the class: 0 is home, 1 is study and 2 is me. Any other value throws
        // ArrayIndexOutOfBoundsException.
        Class<?> c = new Class<?>[]{HomeFragment.class, StudyFragment.class, MeFragment.class}[i];
        // isInstance also accepts subclasses, and the first match in the manager's list is
        // returned.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f;
        throw new AssertionError(c);
    }

    static View dialogView(FragmentManager fm, String tag) {
        // The idle comes first because DialogFragment.show commits asynchronously, and until the
        // commit runs the tag lookup finds nothing.
        idle();
        DialogFragment d = (DialogFragment) fm.findFragmentByTag(tag);
        assertNotNull(tag, d);
        // The decor view is returned so that text and tap can find ids inside the dialog by the
        // same lookup they use for screens.
        return d.getDialog().getWindow().getDecorView();
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** A server call for the test's setup, waited for. */
    static void serverCall(Consumer<ApiCallback<String>> call) {
        // A one-element array gives the anonymous callback a flag it can write and the await
        // lambda can read. Only onSuccess sets the flag, so a call that never succeeds never sets
        // it.
        boolean[] done = {false};
        call.accept(new ApiCallback<String>() {
            @Override
            public void onSuccess(String r) {
                done[0] = true;
            }
        });
        await(() -> done[0]);
    }

    @Test
    public void testChooseGrade() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both views are captured once. Later grade changes refill these same views, so the waits
        // below read them again.
        View home = tab(main, 0).getView(), study = tab(main, 1).getView();
        // First run: the home screen asks for the grade.
        tap(dialogView(tab(main, 0).getChildFragmentManager(), "GradeCheckDialog"), R.id.btn_3);
        // A GradeCheckDialog button btn_k stores grade k-1. Here btn_3 stores 2 and shows 二年级;
        // elsewhere btn_2 gives 一年级 and btn_4 gives 3.
        assertEquals(2, AppPrefs.getGrade());
        assertEquals("二年级", text(home, R.id.tv_age));
        ViewGroup gallery = home.findViewById(R.id.mygallery);
        // The gallery is refilled from the server for the new grade: 3 items for grade 2 and 2
        // items after the switch to grade 3 below.
        await(() -> gallery.getChildCount() == 3);
        await(() -> text(study, R.id.tv_1).equals("二年级语文上册"));
        assertEquals("二年级", text(study, R.id.tv_age));

        // Study tab: 一年级.
        tap(study, R.id.rel_age);
        tap(dialogView(tab(main, 1).getChildFragmentManager(), "GradeCheckDialog"), R.id.btn_2);
        await(() -> text(study, R.id.tv_1).equals("一年级语文上册"));
        // The pick was made from the study tab's view, yet the main pager's current page stays at
        // 0.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        // The home tab follows a grade chosen on another tab, because both read the grade kept in
        // AppPrefs.
        await(() -> text(gallery.getChildAt(0), R.id.tv_1).equals("趣味拼音") && text(home, R.id.tv_age).equals("一年级"));

        // Boutique: 三年级.
        CourseHotActivity hot = open(main, home.findViewById(R.id.btn_jpkc_more));
        View chinese = hot.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> text(chinese, R.id.tv_1).equals("趣味拼音"));
        tap(hot.getWindow().getDecorView(), R.id.rel_age);
        // A pick inside CourseHotActivity updates AppPrefs, the activity's own list and, as the
        // next waits show, the home gallery in MainActivity.
        tap(dialogView(hot.getSupportFragmentManager(), "GradeCheckDialog"), R.id.btn_4);
        assertEquals(3, AppPrefs.getGrade());
        assertEquals("三年级", text(hot.getWindow().getDecorView(), R.id.tv_age));
        await(() -> text(chinese, R.id.tv_1).equals("看图写话"));
        await(() -> gallery.getChildCount() == 2);

        // Textbook screen: grade and term.
        await(() -> text(study, R.id.tv_1).equals("三年级语文上册"));
        tap(study, R.id.rel_1);
        // started builds the CourseActivity from the intent that the tap on rel_1 queued.
        CourseActivity course = started(main);
        View c = course.getWindow().getDecorView();
        await(() -> text(c, R.id.tv_1).equals("三年级语文上册"));
        tap(c, R.id.rel_age);
        View term = dialogView(course.getSupportFragmentManager(), "TermCheckDialog");
        tap(term, R.id.btn_3);
        // Pressing OK after btn_3 alone only shows the toast, and the same dialog view stays in
        // use for the next taps.
        tap(term, R.id.btn_ok);
        assertEquals("请选择上下册...", ShadowToast.getTextOfLatestToast());
        tap(term, R.id.btn_6);
        tap(term, R.id.btn_ok);
        // With btn_6 added, OK stores grade 2 and the title turns to the 下册 book of that grade.
        assertEquals(2, AppPrefs.getGrade());
        await(() -> text(c, R.id.tv_1).equals("二年级语文下册"));
        assertEquals("二年级", text(c, R.id.tv_age));
        await(() -> gallery.getChildCount() == 3);

        // A failed reload keeps the units shown.
        XxktServer.stop();
        tap(c, R.id.rel_age);
        term = dialogView(course.getSupportFragmentManager(), "TermCheckDialog");
        tap(term, R.id.btn_6);
        tap(term, R.id.btn_ok);
        await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // lin_data keeps the units loaded earlier visible after the failed reload.
        assertEquals(View.VISIBLE, c.findViewById(R.id.lin_data).getVisibility());
        XxktServer.start();
    }

    /** The screen that the last tap started, checked by class; returns its intent. */
    static Intent next(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so consecutive calls
        // check started screens in order. If nothing was started, the intent is null and
        // getComponent throws.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void testHomePage() throws Exception {
        // The server is down while the activity is built, so the first home load ends in the retry
        // state.
        XxktServer.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = tab(main, 0).getView();
        await(() -> home.findViewById(R.id.btn_reset).getVisibility() == View.VISIBLE);
        assertEquals("加载失败...", text(home, R.id.tv_loading));
        assertEquals(View.GONE, home.findViewById(R.id.fl_home).getVisibility());
        XxktServer.start();
        // btn_reset reloads after the server is back, and fl_home becomes visible once the data
        // arrives.
        tap(home, R.id.btn_reset);
        await(() -> home.findViewById(R.id.fl_home).getVisibility() == View.VISIBLE);
        ViewGroup gallery = home.findViewById(R.id.mygallery), units = home.findViewById(R.id.lin_dy);
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner_view)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(2, gallery.getChildCount());
        assertEquals(6, units.getChildCount());
        assertEquals("第一单元 识字", text(units.getChildAt(0), R.id.tv_1));

        banner.getChildAt(0).performClick();
        // getIntExtra defaults to 0, so a missing keben_id cannot match 19.
        assertEquals(19, next(main, CourseHotInfoActivity.class).getIntExtra("keben_id", 0));
        gallery.getChildAt(1).findViewById(R.id.lin_course_info1).performClick();
        assertEquals(22, next(main, CourseHotInfoActivity.class).getIntExtra("keben_id", 0));
        units.getChildAt(1).findViewById(R.id.cardView).performClick();
        assertEquals(2, ((CourseEntity) next(main, CourseActivity.class).getSerializableExtra("course")).getId());
        tap(home, R.id.iv_right);
        assertEquals("英语", ((CourseEntity) next(main, CourseActivity.class).getSerializableExtra("course")).getSubject());
        tap(home, R.id.btn_jpkc_more);
        next(main, CourseHotActivity.class);
        tap(home, R.id.iv_search);
        next(main, SearchActivity.class);
        tap(home, R.id.tv_btn_ctb);
        // Nobody is signed in during this test, so tv_btn_ctb leads to LoginActivity.
        next(main, LoginActivity.class);
        tap(home, R.id.pic_home_tk);
        next(main, TestActivity.class);
        CourseActivity math = open(main, home.findViewById(R.id.iv_center));
        await(() -> text(math.getWindow().getDecorView(), R.id.tv_1).equals("学龄前数学上册"));

        // Pull to refresh: drag the page down.
        units.removeAllViews();
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeLayout);
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y coordinate. The drag runs from y 10 down to 1500 at a
        // fixed x of 100, far enough for the layout to start refreshing.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_MOVE, 1500}, {MotionEvent.ACTION_UP, 1500}};
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. All four
        // events share the time t.
        for (int[] m : moves) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
        assertTrue(swipe.isRefreshing());
        // The spinner's slide-in animation ends (no frames are drawn here).
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(swipe.getChildAt(1));
        // Both conditions are required: the rows are back and the spinner has stopped.
        await(() -> units.getChildCount() == 6 && !swipe.isRefreshing());

        // A reply with one study entry leaves the study row out and still shows the rest.
        ((HomeFragment) tab(main, 0)).showHomeData(new Gson().fromJson("{\"jiaofu_list\":[{\"alias\":\"语文\"}],"
                + "\"jingpin_keben_list\":[{\"id\":19}]}", GsonHome.GsonHomeData.class));
        assertEquals(1, gallery.getChildCount());
    }

    /** The words shown in a SearchHistoryView. */
    static String words(View view) {
        ViewGroup flow = view.findViewById(R.id.flow_layout_view);
        StringBuilder sb = new StringBuilder();
        // Children are joined with commas, so an empty flow layout gives "".
        for (int i = 0; i < flow.getChildCount(); i++) sb.append(i > 0 ? "," : "").append(((TextView) flow.getChildAt(i)).getText());
        return sb.toString();
    }

    @Test
    public void testSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchActivity search = open(main, tab(main, 0).getView().findViewById(R.id.iv_search));
        View s = search.getWindow().getDecorView(), history = s.findViewById(R.id.search_history_view), hot = s.findViewById(R.id.search_hot_view);
        EditText box = s.findViewById(R.id.et_search);
        ViewGroup books = s.findViewById(R.id.lin_tbjc), boutique = s.findViewById(R.id.lin_jpkc);
        await(() -> words(hot).equals("拼音,加法,字母"));
        assertEquals(View.GONE, history.getVisibility());

        tap(s, R.id.btn_search);
        assertEquals("请输入关键字...", ShadowToast.getTextOfLatestToast());
        // The toast record is reset so the count below holds only what the Enter key produced.
        // Down and up are both sent, but the empty-keyword toast shows once.
        ShadowToast.reset();
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, ShadowToast.shownToastCount());
        box.setText("火星");
        tap(s, R.id.btn_search);
        // A keyword with no matches gives only a toast and adds nothing to the history, as the
        // history check below confirms.
        await(() -> "没有相关信息...".equals(ShadowToast.getTextOfLatestToast()));

        // A hot word searches itself: results in both lists.
        ((ViewGroup) hot.findViewById(R.id.flow_layout_view)).getChildAt(0).performClick();
        await(() -> books.getChildCount() > 0);
        // Clicking a hot word copies it into the box before searching.
        assertEquals("拼音", box.getText().toString());
        assertEquals("学龄前语文上册", text(books.getChildAt(0), R.id.tv_1));
        assertEquals("共4讲", text(books.getChildAt(0), R.id.tv_2));
        assertEquals("趣味拼音", text(boutique.getChildAt(0), R.id.tv_1));
        books.getChildAt(0).performClick();
        assertEquals("语文", ((CourseEntity) next(search, CourseActivity.class).getSerializableExtra("course")).getSubject());
        boutique.getChildAt(0).performClick();
        assertEquals(19, next(search, CourseHotInfoActivity.class).getIntExtra("keben_id", 0));

        // Signed in, the keyword is searched too (the user's progress comes with the rows).
        login("13800000000", "123456");
        box.setText("口算");
        tap(s, R.id.btn_search);
        // While signed in, 口算 matches one boutique entry and no textbooks, and the boutique row
        // also carries the user's studied count.
        await(() -> boutique.getChildCount() == 1 && books.getChildCount() == 0);
        assertEquals("共3讲 已学0课", text(boutique.getChildAt(0), R.id.tv_3));

        // History: found keywords only, newest first; cleared after the confirmation.
        tap(s, R.id.iv_search_del);
        // 火星 had no results and is absent. 口算 was searched last and comes first.
        assertEquals("口算,拼音", words(history));
        history.findViewById(R.id.iv_del).performClick();
        // The clear only happens through the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", words(history));
        // The stored history is emptied as well, not only the view.
        assertTrue(LocalDataStore.getSearchHistory().isEmpty());
    }

    @Test
    public void testStudyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // btn_2 stores grade 1, which the study tab shows as 一年级.
        tap(dialogView(tab(main, 0).getChildFragmentManager(), "GradeCheckDialog"), R.id.btn_2);
        View study = tab(main, 1).getView();
        await(() -> text(study, R.id.tv_1).equals("一年级语文上册"));
        assertEquals("共4讲 已学0课", text(study, R.id.tv_2));
        assertEquals("免费试学", text(study, R.id.btn_sx_1));
        assertEquals("一年级语文下册", text(study, R.id.tv_2_1));
        assertEquals("一年级数学上册", text(study, R.id.tv_3_1));
        assertEquals("一年级数学下册", text(study, R.id.tv_4_1));
        // lin_3 stays hidden even though its neighbouring rows are filled.
        assertEquals(View.GONE, study.findViewById(R.id.lin_3).getVisibility());
        tap(study, R.id.rel_4);
        assertEquals("一年级数学下册", ((CourseEntity) next(main, CourseActivity.class).getSerializableExtra("course")).getTitle());

        Activity web = open(main, study.findViewById(R.id.iv_btn_rhxx));
        assertEquals("如何学习", text(web.getWindow().getDecorView(), R.id.title_view));
        Activity teacher = open(main, study.findViewById(R.id.iv_btn_tjbzr));
        tap(teacher.getWindow().getDecorView(), R.id.tv_wxh);
        // The teacher screen puts its id text on the clipboard, read back through
        // ClipboardManager.
        assertEquals("example_teacher", clipboard());
        assertEquals("微信号已复制，请手动打开微信进行操作", ShadowToast.getTextOfLatestToast());

        // Signed in: the user's own progress, also after a grade pick on this tab.
        tap(tab(main, 0).getView(), R.id.tv_btn_ctb);
        PapersJobsTest.signIn(main);
        // Progress is recorded on the server for the signed-in user, and the studied count on the
        // tab should then move from 0 to 1.
        serverCall(cb -> XxktApi.studyCourse(1025, AppPrefs.getUserAuth(), LocalDataStore.getUser().getUid(), cb));
        // Picking the grade again on this tab reloads it with the new progress.
        tap(study, R.id.rel_age);
        tap(dialogView(tab(main, 1).getChildFragmentManager(), "GradeCheckDialog"), R.id.btn_2);
        await(() -> text(study, R.id.tv_2).equals("共4讲 已学1课"));
    }

    @Test
    public void testStudyTabRetry() {
        // The grade is stored before the activity is built, so the study tab's first, failing load
        // is for grade 1.
        AppPrefs.setGrade(1);
        XxktServer.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View study = tab(main, 1).getView();
        await(() -> study.findViewById(R.id.btn_reset).getVisibility() == View.VISIBLE);
        XxktServer.start();
        login("13800000000", "123456");
        // Login and progress are set up while the tab is still in its failed state, so only
        // btn_reset can bring the new count.
        serverCall(cb -> XxktApi.studyCourse(1025, AppPrefs.getUserAuth(), LocalDataStore.getUser().getUid(), cb));
        tap(study, R.id.btn_reset);
        await(() -> text(study, R.id.tv_2).equals("共4讲 已学1课"));
    }

    static String clipboard() {
        // A clipboard with no clip would make getText null and throw here.
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    @Test
    public void testCustomerService() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.getWindow().getDecorView(), R.id.tab_me);
        Fragment me = tab(main, 2);
        tap(me.getView(), R.id.rel_8);
        // The dialog lives in the me fragment's child manager under the tag CustomDialog.
        tap(dialogView(me.getChildFragmentManager(), "CustomDialog"), R.id.btn_copy);
        assertEquals("example_service", clipboard());
        assertEquals("微信号已复制，请手动打开微信进行操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testBackgroundSync() {
        // The sign-in happens before the activity exists, so its start-up runs as a signed-in
        // user.
        login("13800000000", "123456");
        // The profile changes on the server; the start brings it here.
        serverCall(cb -> XxktApi.updateUserInfo(AppPrefs.getUserAuth(), LocalDataStore.getUser().getUid(), "小明", "", "", "", cb));
        Robolectric.buildActivity(MainActivity.class).setup();
        // The same start-up also stores four GradeEntity rows through LitePal.
        await(() -> LitePal.findAll(GradeEntity.class).size() == 4 && "小明".equals(LocalDataStore.getUser().getBaby_name()));
    }
}
