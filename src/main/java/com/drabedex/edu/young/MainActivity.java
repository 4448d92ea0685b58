/*
 * Builds the app's main screen: a ViewPager of three pages (HomeFragment, StudyFragment,
 * MeFragment) with three tab labels kept in step with it. A tap on a label or a swipe changes the
 * page, and the adapter's page listener recolours the labels. The two fragments never call each
 * other: each one reports to this activity, which refreshes the other fragment and then switches
 * the page. A broadcast receiver is registered in initViews and unregistered in onDestroy, and
 * grade and user data are synced once per creation.
 */
package com.drabedex.edu.young;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.adapter.MainPagerAdapter;
import com.drabedex.edu.module.main.fragment.HomeFragment;
import com.drabedex.edu.module.main.fragment.MeFragment;
import com.drabedex.edu.module.main.fragment.StudyFragment;
import com.drabedex.edu.module.main.util.Constants;
import com.drabedex.edu.module.main.util.DataSync;
import com.drabedex.module.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面：首页、学习、我的三个标签。收到 ADD_COURSE 时回到首页选课。
 */
public class MainActivity extends BaseActivity implements HomeFragment.OnGradeSelectedListener, StudyFragment.StudyListener {
    private ViewPager viewPager;
    private TextView[] tabs;
    private MainPagerAdapter adapter;
    private HomeFragment home;
    private StudyFragment study;

    /**
     * Only moves the pager to page 0. Unlike selectTab(0), it does not reload the home page's
     * grade text or data.
     */
    private final BroadcastReceiver addCourseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            viewPager.setCurrentItem(0);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
        viewPager = findViewById(R.id.view_pager);
        // The label order must match the fragment order below, because an array index is used
        // directly as the page index by showTab and by the click listeners.
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_study), findViewById(R.id.tab_me)};
        List<Fragment> fragments = new ArrayList<>();
        // home and study are kept in fields so that the cross-fragment callbacks below can call
        // them directly.
        fragments.add(home = new HomeFragment());
        fragments.add(study = new StudyFragment());
        fragments.add(new MeFragment());
        adapter = new MainPagerAdapter(getSupportFragmentManager(), viewPager, fragments, new String[]{"首页", "学习", "我的"});
        // Each page change that the adapter reports recolours the labels, so the highlight also
        // follows swipes, not only label taps.
        adapter.setPageListener(adapter.new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        // Colours the starting page by hand, since no selection event marks the first page.
        showTab(0);
        registerReceiver(addCourseReceiver, new IntentFilter(Constants.ACTION_ADD_COURSE));
        DataSync.syncGrades();
        DataSync.syncUser();
    }

    @Override
    public void initListeners() {
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
    }

    /**
     * Walks every label, so the label highlighted before loses its red colour while the selected
     * one gains it.
     */
    private void showTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.red_checked_color : R.color.gray_33));
        }
    }

    /** The study tab sends the user home after a grade change: the home tab reloads for it. */
    @Override
    public void selectTab(int position) {
        // Only a return to page 0 needs the home page's grade text and data reloaded. Other
        // positions just switch the page.
        if (position == 0) {
            home.updateGradeText();
            home.loadHomeData();
        }
        viewPager.setCurrentItem(position);
    }

    /** The home tab changed the grade: the study tab reloads for it. */
    @Override
    public void onGradeSelected(int position) {
        study.updateAgeLabel();
        study.refreshUserState();
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(addCourseReceiver);
        super.onDestroy();
    }
}
