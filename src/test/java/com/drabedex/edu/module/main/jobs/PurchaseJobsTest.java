/*
 * Drives three purchase flows end to end through Robolectric, starting from MainActivity and
 * talking to XxktServer: redeeming an exchange code, buying courses and a test paper on the pay
 * screen with both payment options, and using the my-courses screen. Each step clicks a view,
 * takes the Intent that screen started with next, builds that activity with start, and uses await
 * where a server reply must arrive before asserting on toasts, texts or intents. The payment
 * helpers keep static paid flags, so unpaid clears them after every test. The package-private
 * static helpers below locate views and fragments and fail a payment on purpose.
 */
package com.drabedex.edu.module.main.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.ServerTestBase;
import com.drabedex.edu.module.main.dialog.CoursePayDialog;
import com.drabedex.edu.module.main.fragment.HomeFragment;
import com.drabedex.edu.module.main.fragment.MeFragment;
import com.drabedex.edu.module.main.fragment.MyCourseFragment;
import com.drabedex.edu.module.main.fragment.MyCourseHotFragment;
import com.drabedex.edu.module.main.fragment.TestFragment;
import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.presenter.PurchasePresenter;
import com.drabedex.edu.module.main.ui.course.CourseActivity;
import com.drabedex.edu.module.main.ui.course.CourseExchangeActivity;
import com.drabedex.edu.module.main.ui.user.LoginActivity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.young.MainActivity;
import com.drabedex.edu.server.XxktServer;
import com.drabedex.edu.young.wx.WxPayHelper;
import com.drabedex.pay.zhifubao.AlipayHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** J15 buy a course, J21 exchange code, J20 my courses: each from MainActivity against the server stand-in. */
@Config(qualifiers = "h2000dp")
public class PurchaseJobsTest extends ServerTestBase {

    /**
     * Runs after each test. buyCourse sets AlipayHelper's paid flag, and because the flags are
     * static they would otherwise make payments in later tests succeed.
     */
    @After
    public void unpaid() {
        AlipayHelper.setPaidForTest(false);
        WxPayHelper.setPaidForTest(false);
    }

    @Test
    public void exchangeCode() {
        // setup() takes the activity through create, start and resume, so its tabs and fragments
        // exist before any click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        View me = fragment(main, MeFragment.class).getView();
        // Before login, rel_5 starts LoginActivity instead of the exchange screen. Only the
        // started intent is checked; that activity is never built.
        me.findViewById(R.id.rel_5).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        // Once signed in, the same click on rel_5 starts CourseExchangeActivity.
        login("13800000000", "123456");
        me.findViewById(R.id.rel_5).performClick();
        Activity ex = start(next(main));
        assertTrue(ex instanceof CourseExchangeActivity);
        ex.findViewById(R.id.btn_exchange).performClick();
        // This toast is asserted without await, so it appears synchronously on the click.
        assertEquals("请输入兑换码...", ShadowToast.getTextOfLatestToast());
        ((EditText) ex.findViewById(R.id.et_exchange)).setText("ABCD1234");
        ex.findViewById(R.id.btn_exchange).performClick();
        // A code the server rejects produces its error toast only after the reply, so the test
        // waits until that text is the latest toast.
        await(() -> "兑换码无效或已被使用...".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code leaves the screen open for another attempt.
        assertFalse(ex.isFinishing());
        // With the stored auth emptied, the click shows the re-login toast at once, again without
        // waiting.
        AppPrefs.setUserAuth("");
        ex.findViewById(R.id.btn_exchange).performClick();
        assertEquals("请重新登录...", ShadowToast.getTextOfLatestToast());
        // Closing the rel_1 notice hides it and the choice persists: a freshly built
        // CourseExchangeActivity also starts with rel_1 GONE.
        ex.findViewById(R.id.tv_btn_close).performClick();
        assertEquals(View.GONE, ex.findViewById(R.id.rel_1).getVisibility());
        Activity again = Robolectric.buildActivity(CourseExchangeActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.rel_1).getVisibility());
    }

    @Test
    public void buyCourse() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = fragment(main, HomeFragment.class).getView();
        // The home list fills from the server, so the entry is awaited before it is tapped.
        await(() -> withText(home, "自然拼读") != null);
        tap(home, "自然拼读");
        Activity hot = start(next(main));
        // The pay button's label ends with 元购买 only after the course details have loaded.
        await(() -> text(hot, R.id.btn_pay).endsWith("元购买"));
        hot.findViewById(R.id.btn_pay).performClick();
        // Without login, the first pay click routes to LoginActivity instead of the pay screen.
        assertEquals(LoginActivity.class.getName(), next(hot).getComponent().getClassName());
        login("13800000000", "123456");
        hot.findViewById(R.id.btn_pay).performClick();
        // The paid flags are off, so a WeChat attempt (rel_wx) must fail.
        payUnpaid(start(next(hot)), R.id.rel_wx);
        // Checks the exact remark string that the last order sent to the server carried.
        assertEquals("v1.0-official-59.0", XxktServer.lastOrderRemark());

        // Second path: iv_left opens CourseActivity, where tapping the lesson a o e shows
        // CoursePayDialog.
        home.findViewById(R.id.iv_left).performClick();
        Activity course = start(next(main));
        await(() -> withText(course.getWindow().getDecorView(), "a o e") != null);
        tap(course.getWindow().getDecorView(), "a o e");
        // Idling lets the dialog fragment commit, so fragment() can find it.
        idle();
        CoursePayDialog dialog = fragment(course, CoursePayDialog.class);
        dialog.getDialog().findViewById(R.id.tv_btn_pay).performClick();
        // An Alipay attempt (rel_zfb) from the dialog also fails.
        payUnpaid(start(next(course)), R.id.rel_zfb);

        // Third path: rel_1 opens the course info page, which has its own pay button.
        course.findViewById(R.id.rel_1).performClick();
        Activity info = start(next(course));
        await(() -> text(info, R.id.btn_pay).endsWith("元购买"));
        info.findViewById(R.id.btn_pay).performClick();
        payUnpaid(start(next(info)), R.id.rel_wx);

        // Fourth path: the test-paper bank reached from pic_home_tk.
        home.findViewById(R.id.pic_home_tk).performClick();
        Activity tests = start(next(main));
        // The first tab (语文) only: the 数学 tab beside it lists the same titles and may load first.
        TestFragment chinese = fragment(tests, TestFragment.class);
        await(() -> withText(chinese.getView(), "第二单元测试卷") != null);
        // The paper flow runs with both storage permissions granted.
        shadowOf(tests.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(chinese.getView(), "第二单元测试卷");
        idle();
        // Here the pay dialog is a child fragment of TestFragment, so it is looked up in the child
        // fragment manager, not in the activity's.
        fragment(chinese.getChildFragmentManager().getFragments(), CoursePayDialog.class)
                .getDialog().findViewById(R.id.tv_btn_pay).performClick();
        Intent paper = next(tests);
        // The intent carries keben_id 1 for this paper. 0 is only the default that getIntExtra
        // returns when the extra is absent.
        assertEquals(1, paper.getIntExtra("keben_id", 0));
        Activity pay = start(paper);
        payUnpaid(pay, R.id.rel_zfb);
        // The pay screen shows the paper's book title in tv_1.
        assertEquals("学龄前语文上册", text(pay, R.id.tv_1));

        // With Alipay's paid flag on, the same pay screen succeeds and finishes itself.
        AlipayHelper.setPaidForTest(true);
        pay.findViewById(R.id.btn_pay).performClick();
        await(pay::isFinishing);
        assertEquals("支付成功...", ShadowToast.getTextOfLatestToast());
        // After the paper is paid for, the course info page reached from rel_1 still shows the
        // purchase label at 19.9.
        course.findViewById(R.id.rel_1).performClick();
        Activity closed = start(next(course));
        await(() -> text(closed, R.id.btn_pay).endsWith("元购买"));
        assertEquals("19.9元购买", text(closed, R.id.btn_pay));
    }

    @Test
    public void myCourses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        View me = fragment(main, MeFragment.class).getView();
        // rel_1 on the Me page leads to login first, then to the course list screen once signed
        // in.
        me.findViewById(R.id.rel_1).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        // The UserEntity from login supplies the uid that the order request below needs.
        UserEntity user = login("13800000000", "123456").result();
        me.findViewById(R.id.rel_1).performClick();
        Activity my = start(next(main));
        assertEquals("我的课程", text(my, R.id.title_view));
        my.findViewById(R.id.btn_2).performClick();
        MyCourseFragment books = fragment(my, MyCourseFragment.class);
        MyCourseHotFragment hot = fragment(my, MyCourseHotFragment.class);
        await(() -> books.getView().findViewById(R.id.btn_add_course).isShown() && hot.getView().findViewById(R.id.btn_add_course).isShown());
        // The pager belongs to MainActivity. Item 2 is current because the Me tab was selected
        // before opening this screen.
        ViewPager tabs = main.findViewById(R.id.view_pager);
        assertEquals(2, tabs.getCurrentItem());
        // The add-course button finishes the my-courses screen and switches the main pager back to
        // item 0.
        hot.getView().findViewById(R.id.btn_add_course).performClick();
        idle();
        assertTrue(my.isFinishing());
        assertEquals(0, tabs.getCurrentItem());

        // The server lists paid orders only and marks none paid: the list is handed the server's own order.
        Views v = new Views();
        PurchasePresenter purchase = new PurchasePresenter();
        purchase.attachView(v);
        // Orders course 1 with the stored auth and the user's uid. The reply reaches the attached
        // v, and v.await() returns it.
        purchase.createOrder("android-支付宝", "v1.0-test-19.9", AppPrefs.getUserAuth(), user.getUid(), 1);
        OrderEntity order = v.await().result();
        // Hands the order straight to the list, which then shows its entry with the 继续学习 button.
        books.showOrders(Collections.singletonList(order));
        idle();
        // 继续学习 opens CourseActivity with the ordered course, id 1, as a serializable extra.
        withText(books.getView(), "继续学习").performClick();
        Intent open = next(my);
        assertEquals(CourseActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, ((CourseEntity) open.getSerializableExtra("course")).getId());
        // Tapping the book title opens the order detail screen.
        tap(books.getView(), "学龄前语文上册");
        Activity detail = start(next(my));
        // rel_copy puts the order number on the clipboard and shows a confirmation toast.
        detail.findViewById(R.id.rel_copy).performClick();
        assertEquals(order.getOrdersn(), ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("订单号已复制成功...", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.rel_1).performClick();
        assertEquals(CourseActivity.class.getName(), next(detail).getComponent().getClassName());

        // An empty reply empties the list; a failed reload after an empty one shows its message.
        books.showOrders(Collections.<OrderEntity>emptyList());
        idle();
        assertNull(withText(books.getView(), "继续学习"));
        // With XxktServer stopped, hot.reload fails and tv_loading becomes visible. The server is
        // then started again.
        XxktServer.stop();
        hot.reload();
        await(() -> hot.getView().findViewById(R.id.tv_loading).getVisibility() == View.VISIBLE);
        XxktServer.start();
    }

    /**
     * Selects the payment method by view id and asserts a failure: the latest toast starts with
     * 支付失败... and the screen stays open. It relies on that method's paid flag being false.
     */
    static void payUnpaid(Activity pay, int method) {
        await(() -> pay.findViewById(R.id.btn_pay).isShown());
        pay.findViewById(method).performClick();
        // Clearing toasts first makes the await below wait for a toast from this click, not one
        // left by an earlier step.
        ShadowToast.reset();
        pay.findViewById(R.id.btn_pay).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Runs pending main-looper work, so any finish the failure triggered would be visible
        // before isFinishing is checked.
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("支付失败..."));
        assertFalse(pay.isFinishing());
    }

    /**
     * Returns "" when the view is missing, so endsWith checks inside await keep waiting instead of
     * throwing while layouts load.
     */
    static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    /**
     * Runs every task queued on the main looper that is already due.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the nearest clickable view around the text s. */
    static void tap(View root, String s) {
        // Climbs from the matched text to the nearest ancestor with a click listener. It fails if
        // the text is not found.
        View v = withText(root, s);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static <T extends Fragment> T fragment(Activity a, Class<T> type) {
        // Looks only among the activity's top-level support fragments, so the activity must be a
        // FragmentActivity.
        return fragment(((FragmentActivity) a).getSupportFragmentManager().getFragments(), type);
    }

    static <T extends Fragment> T fragment(List<Fragment> list, Class<T> type) {
        // Returns the first match in list order, so when two fragments share a type the earlier
        // one wins.
        for (Fragment f : list) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    static Intent next(Activity a) {
        // Pops the next started intent, so each call consumes one intent. It asserts that one was
        // started.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("no activity started", i);
        return i;
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent i) {
        try {
            // Builds and sets up the class named by the intent's component, passing the intent
            // along so the activity sees its extras.
            return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The first visible view under root whose text contains s. */
    static View withText(View root, String s) {
        // A view that is not VISIBLE cuts off its whole subtree.
        if (root.getVisibility() != View.VISIBLE) return null;
        // Matches by substring, depth first with children in order, so a longer label containing s
        // also matches and the earliest view wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(s)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), s);
                if (v != null) return v;
            }
        }
        return null;
    }
}
