/*
 * Shows course pages in a ViewPager: one page per subject, plus a purchased-courses page when a
 * user is stored, with a row of buttons kept in step with the pager. selectedIndex is the shared
 * state. Button taps set it and move the pager, swipes set it through the page-change listener,
 * and updateTabStyles redraws every button from it. onCreate builds the pages once, and onResume
 * refreshes the grade label. Picking a grade in the dialog saves it, updates every page and sends
 * a broadcast.
 */
package com.drabedex.edu.module.main.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.adapter.MainPagerAdapter;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.dialog.GradeCheckDialog;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.module.main.fragment.CourseHotFragment;
import com.drabedex.edu.module.main.fragment.MyCourseHotFragment;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.module.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseHotActivity extends BackBaseActivity {
    private ViewPager viewPager;
    /**
     * Starts with three titles. setupViewPager swaps in a four-title array when it adds the
     * purchased page, so the adapter always gets as many titles as fragments.
     */
    private String[] titles = new String[]{"语文", "数学", "英语"};
    private RelativeLayout ageLayout;
    private TextView ageText;
    private Button chineseTab;
    private Button mathTab;
    private Button englishTab;
    private Button purchasedTab;
    /**
     * Ranges over 0–3 and matches the pager position once a tap or a swipe has set it.
     */
    private int selectedIndex = 0;
    /**
     * Positions 0–2 hold CourseHotFragment instances created with types 0–2, and position 3 holds
     * the MyCourseHotFragment. The grade listener casts each entry by its position, so this order
     * must not change.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_hot;
    }

    @Override
    public void initViews() {
        ageLayout = findViewById(R.id.rel_age);
        ageText = findViewById(R.id.tv_age);
        chineseTab = findViewById(R.id.btn_1);
        mathTab = findViewById(R.id.btn_2);
        englishTab = findViewById(R.id.btn_3);
        purchasedTab = findViewById(R.id.btn_4);
        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    public void initListeners() {
        ageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the grade currently stored in AppPrefs.
                GradeCheckDialog dialog = GradeCheckDialog.newInstance(AppPrefs.getGrade());
                dialog.setSize(327, 200).show(getSupportFragmentManager());
                dialog.setListener(new GradeCheckDialog.GradeListener() {
                    @Override
                    public void onSelected(int grade) {
                        // The new grade is saved before the pages refresh, so they can read the
                        // updated value.
                        AppPrefs.setGrade(grade);
                        refreshAgeText();
                        for (int i = 0; i < fragments.size(); i++) {
                            Fragment fragment = fragments.get(i);
                            // the fourth page holds the purchased courses
                            if (i == 3) {
                                ((MyCourseHotFragment) fragment).reload();
                            } else {
                                ((CourseHotFragment) fragment).setType(i);
                            }
                        }

                        // Sends an implicit broadcast with this action, so any receiver registered
                        // for it can react to the grade change.
                        Intent intent = new Intent();
                        intent.setAction("com.drabedex.edu.young.USER_LOGINED");
                        sendBroadcast(intent);
                    }
                });
            }
        });
        chineseTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCurrentItem also triggers onPageSelected when the page actually changes. That
                // sets the same index and restyles a second time, with the same result.
                selectedIndex = 0;
                viewPager.setCurrentItem(selectedIndex);
                updateTabStyles();
            }
        });
        mathTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 1;
                viewPager.setCurrentItem(selectedIndex);
                updateTabStyles();
            }
        });
        englishTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 2;
                viewPager.setCurrentItem(selectedIndex);
                updateTabStyles();
            }
        });
        purchasedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is only visible when the fourth fragment was added, so index 3 is
                // only reachable when that page exists.
                selectedIndex = 3;
                viewPager.setCurrentItem(selectedIndex);
                updateTabStyles();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("精品课程");
        // setupViewPager uses purchasedTab and viewPager, so it has to run after super.onCreate
        // has bound the views.
        setupViewPager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the grade name on every resume, so the label also picks up changes made while
        // another screen was in front.
        refreshAgeText();
    }

    /**
     * 切换年龄对应的名字
     */
    public void refreshAgeText() {
        // Guards against the label not being bound yet.
        if (ageText != null) {
            ageText.setText(AppPrefs.getGradeName());
        }
    }

    private void setupViewPager() {
        // Clearing first keeps a second call from appending duplicate pages.
        fragments.clear();
        fragments.add(CourseHotFragment.newInstance(0));
        fragments.add(CourseHotFragment.newInstance(1));
        fragments.add(CourseHotFragment.newInstance(2));
        // The user check runs only here, when the screen is built. A login that happens later adds
        // no purchased page until the activity is created again.
        UserEntity user = LocalDataStore.getUser();
        if (user != null) {
            purchasedTab.setVisibility(View.VISIBLE);
            titles = new String[]{"语文", "数学", "英语", "已购买"};
            fragments.add(MyCourseHotFragment.newInstance(1));
        } else {
            purchasedTab.setVisibility(View.GONE);
        }
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), viewPager,  fragments, titles);
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.size_5dp));
        // Keeps selectedIndex and the button styles correct when the user swipes instead of
        // tapping a button.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.debug("====i==" + position);
                selectedIndex = position;
                updateTabStyles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Resets all four buttons to the unselected style, then highlights one. For example,
     * selectedIndex 2 highlights englishTab. Any value other than 1–3, including 0, falls to the
     * last branch and highlights chineseTab.
     */
    private void updateTabStyles() {
        chineseTab.setBackgroundResource(R.drawable.btn_course_hot);
        chineseTab.setTextColor(getResources().getColor(R.color.gray_33));
        mathTab.setBackgroundResource(R.drawable.btn_course_hot);
        mathTab.setTextColor(getResources().getColor(R.color.gray_33));
        englishTab.setBackgroundResource(R.drawable.btn_course_hot);
        englishTab.setTextColor(getResources().getColor(R.color.gray_33));
        purchasedTab.setBackgroundResource(R.drawable.btn_course_hot);
        purchasedTab.setTextColor(getResources().getColor(R.color.gray_33));
        if (selectedIndex == 3) {
            purchasedTab.setBackgroundResource(R.drawable.btn_grade_check_sel);
            purchasedTab.setTextColor(getResources().getColor(R.color.grade_check_sel));
        } else if (selectedIndex == 2) {
            englishTab.setBackgroundResource(R.drawable.btn_grade_check_sel);
            englishTab.setTextColor(getResources().getColor(R.color.grade_check_sel));
        } else if (selectedIndex == 1) {
            mathTab.setBackgroundResource(R.drawable.btn_grade_check_sel);
            mathTab.setTextColor(getResources().getColor(R.color.grade_check_sel));
        } else {
            chineseTab.setBackgroundResource(R.drawable.btn_grade_check_sel);
            chineseTab.setTextColor(getResources().getColor(R.color.grade_check_sel));
        }
    }
}
