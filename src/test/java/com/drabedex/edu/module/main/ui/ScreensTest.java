/*
 * Opens every activity once with the extras its callers pass, checks that it reaches RESUMED and,
 * where a title is given, what title_view shows, then destroys it. A second test clicks each
 * MainActivity tab and checks the pager page and the tab highlight. Screens that need server data
 * are opened after login, using entities fetched through XxktApi with fetch. settle advances the
 * main looper in steps with short real sleeps, so replies and delayed posts get handled.
 */
package com.drabedex.edu.module.main.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.ServerTestBase;
import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.fragment.HomeFragment;
import com.drabedex.edu.module.main.fragment.MeFragment;
import com.drabedex.edu.module.main.fragment.StudyFragment;
import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.edu.module.main.model.CourseInfoEntity;
import com.drabedex.edu.module.main.model.CourseTestEntity;
import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.edu.module.main.model.SubjectEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.ui.course.*;
import com.drabedex.edu.module.main.ui.kf.TjbzrActivity;
import com.drabedex.edu.module.main.ui.my.*;
import com.drabedex.edu.module.main.ui.pay.PayActivity;
import com.drabedex.edu.module.main.ui.search.SearchActivity;
import com.drabedex.edu.module.main.ui.subject.AnswerReportActivity;
import com.drabedex.edu.module.main.ui.subject.SubjectActivity;
import com.drabedex.edu.module.main.ui.test.TestActivity;
import com.drabedex.edu.module.main.ui.user.*;
import com.drabedex.edu.module.main.ui.wrong.WrongBookActivity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.young.MainActivity;
import com.drabedex.module.common.base.ApiCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

/** Every activity of the manifest opens with its callers' extras; the launcher reaches each tab. */
public class ScreensTest extends ServerTestBase {

    private static <T> T fetch(Consumer<ApiCallback<T>> call) {
        // box[0] holds the result and box[1] marks onComplete. The return value is null if
        // onComplete ran without onSuccess.
        Object[] box = new Object[2];
        call.accept(new ApiCallback<T>() {
            @Override public void onSuccess(T result) { box[0] = result; }
            @Override public void onComplete() { box[1] = true; }
        });
        // Waits on onComplete rather than onSuccess, so a failed call still ends the wait.
        await(() -> box[1] != null);
        @SuppressWarnings("unchecked") T t = (T) box[0];
        return t;
    }

    /** Lets replies and delayed posts run: a few seconds of looper time. */
    private static void settle() throws InterruptedException {
        // 15 rounds of 300 ms looper time and a 40 ms real sleep: 4.5 s of looper time, about 0.6
        // s of real time.
        for (int k = 0; k < 15; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(40);
        }
    }

    /** Opens c with the extras (key, value, ...), asserts RESUMED and the title (if given), then closes it. */
    private static void open(String title, Class<? extends Activity> c, Object... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        // Extras come in key/value pairs, and each value is put as a Serializable. An odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int k = 0; k < extras.length; k += 2) intent.putExtra((String) extras[k], (Serializable) extras[k + 1]);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
        settle();
        Activity a = controller.get();
        // The activity must be a LifecycleOwner. The class name labels the failure message.
        assertEquals(c.getSimpleName(), Lifecycle.State.RESUMED, ((LifecycleOwner) a).getLifecycle().getCurrentState());
        // null skips the title check, while "" expects title_view to exist and show no text.
        if (title != null) assertEquals(c.getSimpleName(), title, ((TextView) a.findViewById(R.id.title_view)).getText().toString());
        // Destroying each activity before the next one opens keeps only one open at a time.
        controller.pause().stop().destroy();
    }

    @Test
    public void everyScreenOpens() throws Exception {
        open(null, MainActivity.class);
        open("设置", SettingActivity.class);
        open("如何学习", WebActivity.class, "title", "如何学习", "loadURL", "https://learn.example/app/xxkt/howtostudy");
        open("精品课程", CourseHotActivity.class);
        open(null, CourseHotInfoActivity.class, "keben_id", 20);
        open(null, SearchActivity.class);
        open("题库", TestActivity.class);
        open("添加班主任", TjbzrActivity.class);
        open("", LoginActivity.class);
        open("", RegisterWelcomeActivity.class);
        open("", RegisterCodeActivity.class, "mobile", "13900000000");
        open("", RegisterPwdActivity.class, "mobile", "13900000000", "code", "1234");
        open("", RegisterSuccessActivity.class);
        open("找回密码", ForgetPswCodeActivity.class);
        open("重置密码", ForgetPswActivity.class, "mobile", "13800000000", "code", "1234");

        // From here the stored auth and uid feed the fetches and the screens that need a signed-in
        // user.
        int uid = login("13800000000", "123456").<UserEntity>result().getUid();
        String auth = AppPrefs.getUserAuth();
        List<CourseEntity> books = fetch(cb -> XxktApi.getCourseList(auth, uid, "学龄前", "语文", "同步教辅", cb));
        CourseEntity book = books.get(0);
        List<SubjectEntity> subjects = fetch(cb -> XxktApi.getSubjects(1001, cb));
        CourseInfoEntity info = fetch(cb -> XxktApi.getCourseInfo(20, cb));
        OrderEntity order = fetch(cb -> XxktApi.createOrder("1", "", auth, uid, 20, cb));
        List<CourseTestEntity> tests = fetch(cb -> XxktApi.getTests("一年级", "语文", auth, uid, cb));
        // Saves the first test's first paper locally, so MyTestActivity and MyPDFActivity have an
        // item to show.
        LocalDataStore.saveMyTest(tests.get(0).getId(), tests.get(0).getTiku_list().get(0));
        open("同步教辅", CourseActivity.class, "type", 1, "course", book);
        open("同步教辅", CourseActivity.class, "course", book);
        open(null, CourseInfoActivity.class, "keben_id", book.getId(), "kecheng_id", 1001);
        open(book.getTitle(), CourseStudyActivity.class, "keben_id", book.getId(), "kecheng_id", 1001);
        open(null, SubjectActivity.class, "kecheng_id", 1001);
        // postion 1 with the fetched list opens the second of the two questions, which gives the
        // title 习题(2/2).
        open("习题(2/2)", SubjectActivity.class, "type", 1, "postion", 1, "list", (Serializable) subjects);
        open(null, AnswerReportActivity.class, "total", 2, "right", 1);
        open("课程购买", PayActivity.class, "entity", info);
        // PayActivity also opens from keben_id with type 1 instead of an entity.
        open("课程购买", PayActivity.class, "keben_id", 20, "type", 1);
        open("课程兑换", CourseExchangeActivity.class);
        open(null, MyCourseActivity.class);
        open("课程详情", MyCourseInfoActivity.class, "entity", order);
        open(null, MyTestActivity.class);
        open(tests.get(0).getTiku_list().get(0).getTitle(), MyPDFActivity.class, "item", LocalDataStore.getMyTests().get(0));
        open("我的学习报告", MyStudyReportActivity.class);
        open("错题本", WrongBookActivity.class);
        open("宝宝资料", UpdateBabyActivity.class);
        open("宝宝资料", UpdateBabyActivity.class, "type", 1);
        open("修改密码", UpdatePwdActivity.class);
        open("账号绑定/设置", AccountSettingActivity.class);
    }

    @Test
    public void launcherReachesEveryTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // tabs and pages are aligned by index. Visiting 1, 2, then 0 makes each click change the
        // page.
        int[] tabs = {R.id.tab_home, R.id.tab_study, R.id.tab_me};
        Class<?>[] pages = {HomeFragment.class, StudyFragment.class, MeFragment.class};
        for (int i : new int[]{1, 2, 0}) {
            activity.findViewById(tabs[i]).performClick();
            settle();
            assertEquals(i, pager.getCurrentItem());
            // Pages are looked up by a tag equal to their class's simple name.
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag(pages[i].getSimpleName());
            View view = page.getView();
            // The page's view must be a direct child of the pager.
            assertEquals(pager, view.getParent());
            assertEquals(View.VISIBLE, view.getVisibility());
            // The selected tab's text takes red_checked_color.
            assertEquals(activity.getResources().getColor(R.color.red_checked_color), ((TextView) activity.findViewById(tabs[i])).getCurrentTextColor());
        }
    }
}
