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
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.ServerTestBase;
import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.edu.module.main.ui.course.CourseActivity;
import com.drabedex.edu.module.main.ui.course.CourseHotActivity;
import com.drabedex.edu.module.main.ui.search.SearchActivity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.young.MainActivity;
import com.drabedex.edu.server.XxktServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J8–J11, J25–J28: grade, home page, search, study tab, class teacher, customer service and sync, from MainActivity. */
public class HomeJobsTest extends ServerTestBase {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Fragment tab(FragmentActivity a, int i) {
        return a.getSupportFragmentManager().getFragments().get(i);
    }

    static View dialogView(FragmentManager fm, String tag) {
        idle();
        DialogFragment d = (DialogFragment) fm.findFragmentByTag(tag);
        assertNotNull(tag, d);
        return d.getDialog().getWindow().getDecorView();
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    @Test
    public void testChooseGrade() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = tab(main, 0).getView(), study = tab(main, 1).getView();
        // First run: the home screen asks for the grade.
        tap(dialogView(tab(main, 0).getChildFragmentManager(), "GradeCheckDialog"), R.id.btn_3);
        assertEquals(2, AppPrefs.getGrade());
        assertEquals("二年级", text(home, R.id.tv_age));
        ViewGroup gallery = home.findViewById(R.id.mygallery);
        await(() -> gallery.getChildCount() == 3);
        await(() -> text(study, R.id.tv_1).equals("二年级语文上册"));
        assertEquals("二年级", text(study, R.id.tv_age));

        // Study tab: 一年级.
        tap(study, R.id.rel_age);
        tap(dialogView(tab(main, 1).getChildFragmentManager(), "GradeCheckDialog"), R.id.btn_2);
        await(() -> text(study, R.id.tv_1).equals("一年级语文上册"));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        await(() -> gallery.getChildCount() == 3 && text(home, R.id.tv_age).equals("一年级"));

        // Boutique: 三年级.
        CourseHotActivity hot = open(main, home.findViewById(R.id.btn_jpkc_more));
        tap(hot.getWindow().getDecorView(), R.id.rel_age);
        tap(dialogView(hot.getSupportFragmentManager(), "GradeCheckDialog"), R.id.btn_4);
        assertEquals(3, AppPrefs.getGrade());
        assertEquals("三年级", text(hot.getWindow().getDecorView(), R.id.tv_age));
        await(() -> gallery.getChildCount() == 2);

        // Textbook screen: grade and term.
        tap(study, R.id.rel_1);
        CourseActivity course = started(main);
        View c = course.getWindow().getDecorView();
        await(() -> text(c, R.id.tv_1).equals("三年级语文上册"));
        tap(c, R.id.rel_age);
        View term = dialogView(course.getSupportFragmentManager(), "TermCheckDialog");
        tap(term, R.id.btn_3);
        tap(term, R.id.btn_ok);
        assertEquals("请选择上下册...", ShadowToast.getTextOfLatestToast());
        tap(term, R.id.btn_6);
        tap(term, R.id.btn_ok);
        assertEquals(2, AppPrefs.getGrade());
        await(() -> text(c, R.id.tv_1).equals("二年级语文下册"));
        assertEquals("二年级", text(c, R.id.tv_age));
        await(() -> gallery.getChildCount() == 3);
    }
}
