/*
 * Drives the account and settings screens as a user would: the launcher's 我的 tab leads to login,
 * registration, password reset, password change, profile editing, settings and the agreement
 * pages, with XxktServer answering the network calls. Each step clicks or types on a real view,
 * idles the main looper, and then opens the next screen from the intent the previous one started,
 * so one screen's started intent is the next screen's input. Network results arrive off the main
 * thread, so tests wait with await until a toast, a finish or a started intent shows up. The main
 * field holds the launcher across steps, and server state is restarted before every test.
 */
package com.drabedex.edu.young;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.ServerTestBase;
import com.drabedex.edu.module.main.fragment.MeFragment;
import com.drabedex.edu.module.main.fragment.MyCourseFragment;
import com.drabedex.edu.module.main.jobs.PapersJobsTest;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.ui.SettingActivity;
import com.drabedex.edu.module.main.ui.WebActivity;
import com.drabedex.edu.module.main.ui.my.MyCourseActivity;
import com.drabedex.edu.module.main.ui.user.*;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.server.XxktServer;
import com.zenrarel.module.download.util.FileNameUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The account and settings jobs, from the launcher through the app's screens, against the server stand-in. */
public class AccountJobsTest extends ServerTestBase {
    /**
     * The launcher's controller, set by openLogin; openSettings, me and meText all read it, so
     * every test must open the login screen first, directly or through logInThroughScreens.
     */
    private ActivityController<MainActivity> main;

    /**
     * Restarts XxktServer so that accounts, SMS codes and passwords changed by an earlier test do
     * not leak into this one.
     */
    @Before
    public void freshServer() {
        XxktServer.stop();
        XxktServer.start();
    }

    @Test
    public void register() throws Exception {
        LoginActivity login = openLogin();
        RegisterWelcomeActivity welcome = next(login, RegisterWelcomeActivity.class, R.id.btn_register);
        type(welcome, R.id.et_mobile, "13912345678");
        click(welcome, R.id.btn_next);
        // The agreement box is unticked at first, so the first Next is refused locally with the
        // agreement toast and nothing is sent.
        assertEquals("请您同意相关用户协议、隐私政策...", ShadowToast.getTextOfLatestToast());
        click(welcome, R.id.iv_check);
        click(welcome, R.id.btn_next);
        // Waits for both the server to have recorded a code for the number and the welcome screen
        // to have started its successor, since the next line takes that started intent.
        await(() -> XxktServer.smsCode("13912345678") != null && shadowOf(welcome).peekNextStartedActivity() != null);
        RegisterCodeActivity codeScreen = next(welcome, RegisterCodeActivity.class, 0);
        // Moves the main looper's clock 61 seconds ahead before the resend click, so that any
        // countdown the code screen runs has expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(codeScreen, R.id.tv_btn_reset);
        await(() -> "短信发送成功...".equals(ShadowToast.getTextOfLatestToast()));
        // Read after the resend, so this is the newest code the server issued for the number.
        String code = XxktServer.smsCode("13912345678");
        int[] boxes = {R.id.et_num1, R.id.et_num2, R.id.et_num3, R.id.et_num4};
        // One digit per box; filling the last box is what starts the password screen, which next
        // then picks up with 0 as its target.
        for (int i = 0; i < 4; i++) type(codeScreen, boxes[i], code.substring(i, i + 1));
        RegisterPwdActivity pwd = next(codeScreen, RegisterPwdActivity.class, 0);
        type(pwd, R.id.et_pwd, "abc123");
        // A mismatched confirmation first, to check the local "passwords differ" toast before the
        // real submission.
        type(pwd, R.id.et_pwd2, "abc124");
        click(pwd, R.id.btn_next);
        assertEquals("密码不一致...", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.et_pwd2, "abc123");
        click(pwd, R.id.btn_next);
        await(() -> shadowOf(pwd).peekNextStartedActivity() != null);
        RegisterSuccessActivity success = next(pwd, RegisterSuccessActivity.class, 0);
        assertEquals("13912345678", LocalDataStore.getUser().getMobile());
        assertEquals(LocalDataStore.getUser().getAuth(), AppPrefs.getUserAuth());
        // The baby-profile screen is built straight from the intent btn_add starts; type 1 in its
        // extras marks it as opened from registration.
        ActivityController<UpdateBabyActivity> baby = Robolectric.buildActivity(UpdateBabyActivity.class, nextOf(success, R.id.btn_add)).setup();
        assertEquals(1, baby.getIntent().getIntExtra("type", 0));
        click(baby.get(), R.id.back_view);
        baby.destroy();
        click(success, R.id.back_view);
        // Back on the success screen finishes the whole registration chain including login, while
        // the launcher stays open.
        for (Activity a : new Activity[]{success, pwd, codeScreen, welcome, login}) assertTrue(a.isFinishing());
        assertFalse(main.get().isFinishing());
        // The name line is the default nickname followed by the mobile with its middle four digits
        // masked, 13912345678 becoming 139****5678.
        assertEquals("星星139****5678", meText(R.id.tv_name));
    }

    @Test
    public void logIn() {
        LoginActivity login = openLogin();
        // Each row is mobile, password and the expected toast; the agreement box is ticked only
        // before row 1, so row 0 is refused for the agreement and the later rows for an empty
        // mobile, a ten-digit mobile, an empty password and a five-character password.
        String[][] checks = {{"", "", "请您同意相关用户协议、隐私政策..."}, {"", "", "请输入手机号码..."},
                {"1380000000", "", "手机号码11位..."}, {"13800000000", "", "请输入密码..."}, {"13800000000", "12345", "6-10位数字和字母组合..."}};
        for (int i = 0; i < checks.length; i++) {
            if (i == 1) click(login, R.id.iv_check);
            type(login, R.id.et_mobile, checks[i][0]);
            type(login, R.id.et_pwd, checks[i][1]);
            click(login, R.id.btn_login);
            assertEquals(checks[i][2], ShadowToast.getTextOfLatestToast());
        }
        // A well-formed but wrong password passes the local checks, so the refusal comes from the
        // server and the login screen stays open.
        type(login, R.id.et_pwd, "654321");
        click(login, R.id.btn_login);
        await(() -> "手机号或密码错误...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.btn_login);
        await(login::isFinishing);
        assertEquals("星星", meText(R.id.tv_name));
        // After login the second line of the 我的 tab shows the grade name instead of a mobile
        // number.
        assertEquals("一年级", meText(R.id.tv_mobile));
        MyCourseActivity courses = next(main.get(), MyCourseActivity.class, me().getView().findViewById(R.id.rel_1));
        View empty = fragment(courses, MyCourseFragment.class).getView().findViewById(R.id.btn_add_course);
        // A fresh account has no courses, so the course list ends on its empty state with the
        // add-course button shown once loading completes.
        await(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void forgottenPassword() {
        ForgetPswCodeActivity codeScreen = next(openLogin(), ForgetPswCodeActivity.class, R.id.btn_forget_psw);
        type(codeScreen, R.id.et_mobile, "13800000000");
        click(codeScreen, R.id.tv_btn_code);
        await(() -> "短信发送成功...".equals(ShadowToast.getTextOfLatestToast()));
        // Uses the code the server recorded for the number, so the reset only works if the send
        // really reached the server.
        type(codeScreen, R.id.et_code, XxktServer.smsCode("13800000000"));
        ForgetPswActivity reset = next(codeScreen, ForgetPswActivity.class, R.id.btn_next);
        type(reset, R.id.et_pwd, "newpw1");
        type(reset, R.id.et_pwd2, "newpw1");
        click(reset, R.id.btn_ok);
        await(reset::isFinishing);
        assertEquals("修改成功...", ShadowToast.getTextOfLatestToast());
        // login here is a direct server call that bypasses the screens: the new password yields a
        // user and the old one is refused with the usual message.
        assertNotNull(login("13800000000", "newpw1").result);
        assertEquals("手机号或密码错误...", login("13800000000", "123456").message);
    }

    @Test
    public void changePassword() {
        logInThroughScreens();
        UpdatePwdActivity screen = next(openSettings(), UpdatePwdActivity.class, R.id.tv_update_pwd);
        assertEquals("138****0000", ((TextView) screen.findViewById(R.id.tv_mobile)).getText().toString());
        // A wrong current password is rejected by the server, which the awaited toast confirms
        // before the right one is tried.
        type(screen, R.id.et_pwd, "1234567");
        type(screen, R.id.et_pwd1, "abcdef");
        type(screen, R.id.et_pwd2, "abcdef");
        click(screen, R.id.btn_ok);
        await(() -> "原密码错误...".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.et_pwd, "123456");
        click(screen, R.id.btn_ok);
        await(() -> "修改成功...".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(login("13800000000", "abcdef").result);
        assertNull(login("13800000000", "123456").result);
    }

    @Test
    public void editProfile() throws Exception {
        logInThroughScreens();
        UpdateBabyActivity baby = next(main.get(), UpdateBabyActivity.class, me().getView().findViewById(R.id.rel_top));
        click(baby, R.id.tv_name);
        // Dialogs are found by their fragment tag after the click's transaction has been run.
        View d = dialog(baby, "UpdateNameDialog");
        ((EditText) d.findViewById(R.id.et_name)).setText("小明");
        d.findViewById(R.id.tv_ok).performClick();
        click(baby, R.id.tv_sex);
        dialog(baby, "SexDialog").findViewById(R.id.sex_1_btn).performClick();
        click(baby, R.id.tv_birthday);
        d = dialog(baby, "BirthdayDialog");
        ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(2018, 4, 6);
        d.findViewById(R.id.tv_btn_ok).performClick();
        // Lets the birthday dialog's result reach the screen before the sex label is read.
        idle();
        assertEquals("女", ((TextView) baby.findViewById(R.id.tv_sex)).getText().toString());

        click(baby, R.id.iv_head);
        // Tapping the avatar asks the system for content; the test answers that request itself
        // with a small file in the cache directory.
        Intent pick = shadowOf(baby).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File jpg = new File(baby.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        shadowOf(baby).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        await(() -> "头像已更新".equals(ShadowToast.getTextOfLatestToast()));
        click(baby, R.id.btn_save);
        await(baby::isFinishing);

        // The profile is read back from the server by logging in again: the name, sex code "1" for
        // the 女 choice, birthday and uploaded avatar path must all match, and the locally stored
        // user must carry the same avatar.
        UserEntity server = login("13800000000", "123456").result();
        assertEquals("小明", server.getBaby_name());
        assertEquals("1", server.getSex());
        assertEquals("2018-05-06", server.getBirthday());
        assertTrue(server.getAvater().contains("avatar/1.jpg"));
        assertEquals(server.getAvater(), LocalDataStore.getUser().getAvater());
        assertEquals("小明", meText(R.id.tv_name));
    }

    @Test
    public void settings() {
        logInThroughScreens();
        SettingActivity setting = openSettings();
        // Ticking the mobile-data box both sets the AppPrefs flag and makes the download module
        // read a policy of 100.
        click(setting, R.id.cb_3g4g);
        assertTrue(AppPrefs.is3g4gDownloadEnabled());
        assertEquals(100, FileNameUtils.getMobileDataPolicy(setting));
        // A second settings screen must show the box ticked, proving the state is read back from
        // storage; unticking it there drops the policy to 0.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.cb_3g4g)).isChecked());
        click(again, R.id.cb_3g4g);
        assertEquals(0, FileNameUtils.getMobileDataPolicy(setting));
        again.finish();
        AccountSettingActivity account = next(setting, AccountSettingActivity.class, R.id.tv_account);
        assertEquals("账号绑定/设置", ((TextView) account.findViewById(R.id.title_view)).getText().toString());
        // Logging out finishes settings, clears the stored user and auth string, and turns the 我的
        // tab back into a login prompt whose course entry now leads to LoginActivity.
        click(setting, R.id.btn_logout);
        assertTrue(setting.isFinishing());
        assertNull(LocalDataStore.getUser());
        assertEquals("", AppPrefs.getUserAuth());
        assertEquals("点击登录", meText(R.id.tv_name));
        assertEquals(LoginActivity.class.getName(), nextOf(main.get(), me().getView().findViewById(R.id.rel_1)).getComponent().getClassName());
    }

    @Test
    public void agreementPages() {
        LoginActivity login = openLogin();
        // Pairs of title and URL, in order: login's two links, then the welcome screen's two
        // links.
        String[] pages = {"用户协议", "http://www.kidsedu.example/info/c/agreement.html", "隐私政策", "http://m.cartoonkids.example/about/c/privacy.html",
                "用户协议", "http://www.kids-edu.example/info/c/agreement.html", "隐私政策", "http://m.kids-video.example/about/c/privacy.html"};
        Activity[] screens = {login, next(login, RegisterWelcomeActivity.class, R.id.btn_register)};
        // i / 2 picks the screen and i % 2 picks its first or second link span, so entry 2i is the
        // expected title and 2i+1 the expected URL.
        for (int i = 0; i < 4; i++) {
            TextView links = screens[i / 2].findViewById(R.id.tv_xy);
            ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[i % 2].onClick(links);
            WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(screens[i / 2]).getNextStartedActivity()).setup().get();
            assertEquals(pages[2 * i], ((TextView) web.findViewById(R.id.title_view)).getText().toString());
            // The page load is checked only after the looper has run for a second, allowing for a
            // delayed load.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            WebView view = web.findViewById(R.id.webView);
            assertEquals(pages[2 * i + 1], shadowOf(view).getLastLoadedUrl());
            // Reports a name-resolution failure to the page's WebViewClient; after the looper runs
            // on, the error panel must show, and btn_reset must hide it and reload exactly once.
            shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", pages[2 * i + 1]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(View.VISIBLE, web.findViewById(R.id.lin_msg).getVisibility());
            click(web, R.id.btn_reset);
            assertEquals(View.INVISIBLE, web.findViewById(R.id.lin_msg).getVisibility());
            assertEquals(1, shadowOf(view).getReloadInvocations());
            PapersJobsTest.web(view);
        }
    }

    // ---- steps

    private LoginActivity openLogin() {
        // Starts the launcher, switches to the 我的 tab and taps its top row, which for a logged-out
        // user opens LoginActivity.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.tab_me);
        return next(main.get(), LoginActivity.class, me().getView().findViewById(R.id.rel_top));
    }

    /**
     * Logs in through the screens with the account the server already knows, then waits for the
     * login screen to finish.
     */
    private void logInThroughScreens() {
        LoginActivity login = openLogin();
        click(login, R.id.iv_check);
        type(login, R.id.et_mobile, "13800000000");
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.btn_login);
        await(login::isFinishing);
    }

    private SettingActivity openSettings() {
        return next(main.get(), SettingActivity.class, me().getView().findViewById(R.id.rel_7));
    }

    private MeFragment me() {
        return fragment(main.get(), MeFragment.class);
    }

    /** The 我的 tab as it shows when the launcher comes back to the front. */
    private String meText(int id) {
        main.pause().resume();
        return ((TextView) me().getView().findViewById(id)).getText().toString();
    }

    /**
     * Returns the first attached fragment of that class and fails the test when there is none.
     */
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static View dialog(FragmentActivity a, String tag) {
        // Idles first so the transaction that shows the dialog has been committed and the tag
        // lookup finds it.
        idle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** Clicks id (or view; 0 = nothing) and opens the screen that this starts, which must be cls. */
    private static <T extends Activity> T next(Activity from, Class<T> cls, Object what) {
        // A View or a nonzero id is clicked to start the screen; 0 means the previous step already
        // started it, so the pending intent is taken as it is.
        Intent intent = what instanceof View || (Integer) what != 0 ? nextOf(from, what) : shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Builds and fully sets up the target screen from that intent, so extras reach it as they
        // would on a device.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent nextOf(Activity from, Object what) {
        View v = what instanceof View ? (View) what : from.findViewById((Integer) what);
        v.performClick();
        idle();
        // Returns null if the click started nothing, which then fails in next at the component
        // check.
        return shadowOf(from).getNextStartedActivity();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        // Idles after typing so text watchers and any work they post run before the next step.
        idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
