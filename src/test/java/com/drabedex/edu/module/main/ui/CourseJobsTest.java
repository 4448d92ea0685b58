/*
 * Walks the course screens from MainActivity through Robolectric against XxktServer: textbook
 * units and lessons, studying a lesson with its video and exercises, boutique courses, the
 * exercise report and the wrong-answer book. Each step taps a view with tap, which also idles the
 * main looper, then builds the activity that screen started with next or open, asserting its
 * class. Texts are found with text, which waits until the reply has put them on screen. Login,
 * LocalDataStore study records and submitted answers carry from one step to the next within a
 * test, so the steps must keep their order.
 */
package com.drabedex.edu.module.main.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.ServerTestBase;
import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.model.CourseInfoEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.ui.course.CourseActivity;
import com.drabedex.edu.module.main.ui.course.CourseHotActivity;
import com.drabedex.edu.module.main.ui.course.CourseHotInfoActivity;
import com.drabedex.edu.module.main.ui.course.CourseInfoActivity;
import com.drabedex.edu.module.main.ui.course.CourseStudyActivity;
import com.drabedex.edu.module.main.ui.pay.PayActivity;
import com.drabedex.edu.module.main.ui.subject.AnswerReportActivity;
import com.drabedex.edu.module.main.ui.subject.SubjectActivity;
import com.drabedex.edu.module.main.ui.user.LoginActivity;
import com.drabedex.edu.module.main.ui.wrong.WrongBookActivity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.young.MainActivity;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.qbvideoplayer.video.QbVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The course jobs from the launcher through the app's screens, against the server stand-in. */
@Config(qualifiers = "w400dp-h1600dp")
public class CourseJobsTest extends ServerTestBase {

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Shortcut for when only the activity is needed, not its controller.
        return open(from, type).get();
    }

    /** Builds the activity that from started last (it must be of that type). */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // Consumes the started intent, so opening twice from the same activity needs two starts.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        // setup runs create through resume with the intent, so the activity reads its extras.
        return Robolectric.buildActivity(type, i).setup();
    }

    static List<TextView> find(View v, String text, List<TextView> out) {
        // Collects every visible TextView containing text into out, depth first. An invisible view
        // skips its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, out);
        return out;
    }

    /** The visible text equal to text, else the first containing it, waiting for the server's reply. */
    static TextView text(View root, String text) {
        // The list stays empty until the pass that first finds a match, so it holds only that
        // pass's matches.
        List<TextView> l = new ArrayList<>();
        await(() -> !find(root, text, l).isEmpty());
        // An exact match beats a substring match, for instance a short title that also appears
        // inside a longer label.
        for (TextView t : l) if (t.getText().toString().equals(text)) return t;
        return l.get(0);
    }

    static TextView text(Activity a, String text) {
        return text(a.getWindow().getDecorView(), text);
    }

    /** Taps the text as a finger would: the nearest view that takes clicks. */
    static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Idling after the click lets posted work and new dialogs appear before the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on top (loading spinners aside). */
    static View dialog() {
        // Gathers every showing dialog and returns the decor view of the last one, treated as the
        // one on top.
        List<Dialog> shown = new ArrayList<>();
        await(() -> {
            // ProgressDialogs are skipped so a loading spinner is not mistaken for the dialog
            // under test.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && !(d instanceof ProgressDialog)) shown.add(d);
            return !shown.isEmpty();
        });
        return shown.get(shown.size() - 1).getWindow().getDecorView();
    }

    static ActivityController<CourseActivity> studyTabCourse(MainActivity main) {
        // Selects tab 1 and waits until rel_1 has a click listener before tapping it. Returning
        // the controller lets callers pause and resume the course screen.
        main.selectTab(1);
        View slot = main.findViewById(R.id.rel_1);
        await(slot::hasOnClickListeners);
        tap(slot);
        return open(main, CourseActivity.class);
    }

    @Test
    public void textbookUnitsAndLessons() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<CourseActivity> cc = studyTabCourse(main);
        CourseActivity course = cc.get();
        text(course, "共2单元");
        // Without login, the first lesson tap opens LoginActivity.
        tap(text(course, "天地人"));
        LoginActivity login = next(course, LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_mobile)).setText("13800000000");
        ((TextView) login.findViewById(R.id.et_pwd)).setText("123456");
        // iv_check is ticked before btn_login, then the test waits for the login screen to finish.
        tap(login.findViewById(R.id.iv_check));
        tap(login.findViewById(R.id.btn_login));
        await(login::isFinishing);

        // Once signed in, the same lesson opens CourseStudyActivity.
        tap(text(course, "天地人"));
        CourseStudyActivity study = next(course, CourseStudyActivity.class);
        text(study, "总共2题");
        // Opening the lesson writes a study record under key 1 in LocalDataStore, and the test
        // waits for that write.
        await(() -> LocalDataStore.getLatestStudyRecord(1) != null);
        // Pausing and resuming the course screen makes it refresh, so tv_studyed appears beside
        // the studied lesson.
        cc.pause().resume();
        await(() -> ((View) text(course, "天地人").getParent()).findViewById(R.id.tv_studyed).getVisibility() == View.VISIBLE);

        tap(text(course, "a o e"));
        // Tapping a o e shows a pay dialog. Its 19.9 button starts a screen given a
        // CourseInfoEntity priced 19.9, compared within 0.001.
        tap(text(dialog(), "¥19.9购买"));
        assertEquals(19.9, ((CourseInfoEntity) shadowOf(course).getNextStartedActivity().getSerializableExtra("entity")).getPrice(), 0.001);

        // rel_1 opens course info with 4 lessons. tv_btn_free starts lesson 1001, and btn_pay
        // starts PayActivity.
        tap(course.findViewById(R.id.rel_1));
        CourseInfoActivity info = next(course, CourseInfoActivity.class);
        text(info, "4课");
        text(info, "19.9元购买");
        tap(info.findViewById(R.id.tv_btn_free));
        assertEquals(1001, next(info, CourseStudyActivity.class).getIntent().getIntExtra("kecheng_id", 0));
        tap(info.findViewById(R.id.btn_pay));
        next(info, PayActivity.class);

        // rel_age opens the term dialog. btn_2, then btn_6, then ok switch the course to the title
        // checked below.
        tap(course.findViewById(R.id.rel_age));
        View term = dialog();
        tap(term.findViewById(R.id.btn_2));
        tap(term.findViewById(R.id.btn_6));
        tap(term.findViewById(R.id.btn_ok));
        text(course, "一年级语文下册");
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the resource id the image's drawable was created from, or 0 when it has none. The
     * tests use this to tell the star and badge icons apart.
     */
    static int res(View image) {
        Drawable d = ((ImageView) image).getDrawable();
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    /** Answers the question on screen by its option numbers and waits for the next question or the report. */
    static void answer(SubjectActivity s, int... options) {
        // Option numbers start at 1: index 0 is a placeholder, so ids[1] is rel1_1.
        int[] ids = {0, R.id.rel1_1, R.id.rel1_2, R.id.rel1_3, R.id.rel1_4};
        TextView title = s.findViewById(R.id.title_view);
        String before = title.getText().toString();
        // Taps each option in turn; answer(s, 1, 2, 4), for example, picks three options of a
        // multi-choice question.
        for (int o : options) tap(s.findViewById(ids[o]));
        await(() -> {
            // Each poll advances the looper by 100 ms until the title changes to the next question
            // or an activity is started for the report. Peeking leaves that intent for next to
            // consume.
            idleFor(100);
            return !title.getText().toString().equals(before) || shadowOf(s).peekNextStartedActivity() != null;
        });
        // Once an answer is handled, no loading dialog may still be showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse("loading left on screen", d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void studyLesson() {
        login("13800000000", "123456");
        CourseActivity course = studyTabCourse(Robolectric.buildActivity(MainActivity.class).setup().get()).get();
        tap(text(course, "天地人"));
        CourseStudyActivity study = next(course, CourseStudyActivity.class);
        text(study, "总共2题");
        // Waits until the record under key 1 points at lesson 1001.
        await(() -> LocalDataStore.getLatestStudyRecord(1) != null && LocalDataStore.getLatestStudyRecord(1).getKc_id() == 1001);
        // Before any exercise, the third star is not the selected icon.
        assertNotEquals(R.drawable.icon_study_fav_sel, res(study.findViewById(R.id.iv_star3)));

        tap(study.findViewById(R.id.iv_start));
        text(study, "播放中");
        // Advances the looper by the player's full play time, so playback ends and the confirm
        // dialog appears.
        idleFor(QbVideoPlayer.PLAY_MS);
        tap(text(dialog(), "确认"));
        SubjectActivity subject = next(study, SubjectActivity.class);
        text(subject, "习题(1/2)");
        // Option 2 on each of the two questions; the report counts both as right.
        answer(subject, 2);
        answer(subject, 2);
        AnswerReportActivity report = next(subject, AnswerReportActivity.class);
        text(report, "共完成2道题，答对2道，答错0道");
        tap(report.findViewById(R.id.iv_toolbar_back));
        // Back from the report finishes both the report and the exercise screen.
        assertTrue(report.isFinishing() && subject.isFinishing());
        await(() -> study.findViewById(R.id.iv_star3).getVisibility() == View.VISIBLE);
        // After the exercises, the third star changes to the selected icon.
        await(() -> res(study.findViewById(R.id.iv_star3)) == R.drawable.icon_study_fav_sel);
    }

    @Test
    public void boutiqueCourses() {
        login("13800000000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A dialog is showing on launch, and 一年级 is picked in it.
        tap(text(dialog(), "一年级"));
        tap(main.findViewById(R.id.btn_jpkc_more));
        CourseHotActivity hot = next(main, CourseHotActivity.class);
        text(hot, "已购买");
        tap(text(hot, "趣味拼音"));
        CourseHotInfoActivity free = next(hot, CourseHotInfoActivity.class);
        text(free, "免费学习");
        text(free, "整体认读音节");
        // Playing the free course marks the first lesson's iv_2. After PLAY_MS the player moves to
        // the next lesson and marks that one too.
        tap(free.findViewById(R.id.iv_start));
        text(free, "播放中");
        View first = (View) text(free, "声母").getParent();
        await(() -> first.findViewById(R.id.iv_2).getVisibility() == View.VISIBLE);
        idleFor(QbVideoPlayer.PLAY_MS);
        text(free, "播放中");
        await(() -> ((View) text(free, "韵母").getParent()).findViewById(R.id.iv_2).getVisibility() == View.VISIBLE);
        // The record under key 19 now points at lesson 1074, the one played second.
        assertEquals(1074, LocalDataStore.getLatestStudyRecord(19).getKc_id());

        tap(hot.findViewById(R.id.btn_2));
        // btn_2 switches the pager to its second page.
        assertEquals(1, ((ViewPager) hot.findViewById(R.id.viewpager)).getCurrentItem());
        tap(text(hot, "口算速算"));
        CourseHotInfoActivity paid = next(hot, CourseHotInfoActivity.class);
        text(paid, "49.0元购买");
        // In the unpaid course, tapping a lesson opens PayActivity for course 20, and nothing
        // shows 播放中.
        tap(text(paid, "破十法"));
        assertEquals(20, ((CourseInfoEntity) next(paid, PayActivity.class).getIntent().getSerializableExtra("entity")).getId());
        assertTrue(find(paid.getWindow().getDecorView(), "播放中", new ArrayList<>()).isEmpty());
    }

    @Test
    public void exercisesAndReport() {
        login("13800000000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(1);
        // rel_3 opens another course, awaited the same way as rel_1 in studyTabCourse.
        View slot = main.findViewById(R.id.rel_3);
        await(slot::hasOnClickListeners);
        tap(slot);
        CourseActivity course = next(main, CourseActivity.class);
        tap(text(course, "1-5的认识"));
        CourseStudyActivity study = next(course, CourseStudyActivity.class);
        text(study, "总共2题");
        tap(study.findViewById(R.id.rel_suject));
        SubjectActivity subject = next(study, SubjectActivity.class);
        text(subject, "下面哪些是双数？");
        // Options 1, 2 and 4 on the multi-choice question. The report below counts one right and
        // one wrong.
        answer(subject, 1, 2, 4);
        text(subject, "习题(2/2)");
        answer(subject, 1);
        AnswerReportActivity report = next(subject, AnswerReportActivity.class);
        text(report, "共完成2道题，答对1道，答错1道");
        // A failed run shows the bg_answer_wtg badge.
        assertEquals(R.drawable.bg_answer_wtg, res(report.findViewById(R.id.iv_star)));
        // The wrong-answer book opened from the report lists the missed question under its btn_2
        // tab.
        tap(report.findViewById(R.id.btn_ctb));
        WrongBookActivity book = next(report, WrongBookActivity.class);
        tap(book.findViewById(R.id.btn_2));
        text(book, "4 + 5 = ?");

        tap(report.findViewById(R.id.btn_reset));
        // Robolectric does not deliver activity results on its own, so the report's result is
        // handed to the exercise screen, which restarts at question 1.
        shadowOf(subject).receiveResult(report.getIntent(), shadowOf(report).getResultCode(), shadowOf(report).getResultIntent());
        text(subject, "习题(1/2)");
        text(subject, "下面哪些是双数？");

        // 一年级数学下册 → 比大小: daan "1,2", picked as 2 then 1.
        tap(course.findViewById(R.id.rel_age));
        View term = dialog();
        tap(term.findViewById(R.id.btn_2));
        tap(term.findViewById(R.id.btn_6));
        tap(term.findViewById(R.id.btn_ok));
        text(course, "一年级数学下册");
        tap(text(course, "比大小"));
        CourseStudyActivity pairs = next(course, CourseStudyActivity.class);
        text(pairs, "总共2题");
        tap(pairs.findViewById(R.id.rel_suject));
        SubjectActivity both = next(pairs, SubjectActivity.class);
        text(both, "下面哪些是双数？");
        // The selection order does not matter: the report counts both questions right.
        answer(both, 2, 1);
        answer(both, 1);
        text(next(both, AnswerReportActivity.class), "共完成2道题，答对2道，答错0道");
    }

    @Test
    public void wrongAnswerBook() {
        // The uid from login and the stored auth let two answers be submitted directly through
        // XxktApi, so the wrong-answer book has entries before any screen opens.
        int uid = login("13800000000", "123456").<UserEntity>result().getUid();
        String auth = AppPrefs.getUserAuth();
        boolean[] sent = new boolean[2];
        XxktApi.submitAnswer(2, 10009, "1", auth, uid, new Done(() -> sent[0] = true));
        XxktApi.submitAnswer(2, 10034, "2", auth, uid, new Done(() -> sent[1] = true));
        // The book is opened only after both submissions have succeeded.
        await(() -> sent[0] && sent[1]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.tv_btn_ctb));
        WrongBookActivity book = next(main, WrongBookActivity.class);
        text(book, "“雨”的拼音是？");
        // The btn_3 tab lists the second question. Tapping it opens a one-question redo.
        tap(book.findViewById(R.id.btn_3));
        tap(text(book, "“香蕉”用英语怎么说？"));
        SubjectActivity redo = next(book, SubjectActivity.class);
        text(redo, "习题(1/1)");
        answer(redo, 1);
        text(next(redo, AnswerReportActivity.class), "共完成1道题，答对1道，答错0道");
    }

    /**
     * Runs r only on success. Failures and net errors do nothing, so a failed submit leaves its
     * flag false and the await in wrongAnswerBook keeps waiting.
     */
    static class Done extends ApiCallback<String> {
        final Runnable r;

        Done(Runnable r) {
            this.r = r;
        }

        @Override public void onSuccess(String s) { r.run(); }
        @Override public void onFailure(String msg) { }
        @Override public void onNetError() { }
        @Override public void onComplete() { }
    }
}
