/*
 * Runs a three-tab question-bank screen where three buttons and a swipeable ViewPager of
 * TestFragment pages stay in step. Both paths write the selected index into currentTab and then
 * call updateTabButtons to restyle the buttons. A button click moves the pager to that index, and
 * a swipe reports the new page through onPageSelected. setupViewPager relies on viewPager having
 * been found in initViews before onCreate reaches it.
 */
package com.drabedex.edu.module.main.ui.test;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.adapter.MainPagerAdapter;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.fragment.TestFragment;
import com.drabedex.module.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库页面
 */
public class TestActivity extends BackBaseActivity {

    /**
     * Selected tab index: 0, 1 or 2, matching the button order and the fragment order. Click
     * handlers and the page listener both write it, and updateTabButtons reads it.
     */
    private int currentTab = 0;
    private Button chineseButton, mathButton, englishButton;
    private ViewPager viewPager;
    /**
     * Refilled by setupViewPager, which clears it first so the list always holds exactly three
     * pages.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Page titles handed to the adapter, matching fragment indexes 0, 1 and 2 in the same order.
     */
    private String titles[] = {"语文", "数学", "英语"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public void initViews() {
        chineseButton = findViewById(R.id.btn_1);
        mathButton = findViewById(R.id.btn_2);
        englishButton = findViewById(R.id.btn_3);
        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    public void initListeners() {
        // Each handler calls updateTabButtons itself as well as moving the pager. When the tapped
        // page is already showing, the ViewPager does not fire onPageSelected, so the restyle
        // would otherwise not happen.
        chineseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = 0;
                viewPager.setCurrentItem(currentTab);
                updateTabButtons();
            }
        });
        mathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = 1;
                viewPager.setCurrentItem(currentTab);
                updateTabButtons();
            }
        });
        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = 2;
                viewPager.setCurrentItem(currentTab);
                updateTabButtons();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViewPager uses viewPager, which only initViews assigns, so that assignment must
        // already have happened by this point.
        titleView.setText("题库");
        setupViewPager();
    }

    private void setupViewPager() {
        fragments.clear();
        fragments.add(TestFragment.newInstance(0));
        fragments.add(TestFragment.newInstance(1));
        fragments.add(TestFragment.newInstance(2));
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), viewPager, fragments, titles);
        viewPager.setAdapter(mainPagerAdapter);
        // Converts the dimension to whole pixels and uses it as the gap between neighbouring pages
        // while swiping.
        int pageMargin = getResources().getDimensionPixelOffset(R.dimen.size_5dp);
        viewPager.setPageMargin(pageMargin);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Keeps the buttons in step when the user swipes, for example a swipe to page 1 sets
            // currentTab to 1 and highlights the math button.
            @Override
            public void onPageSelected(int position) {
                LogUtils.debug("====i==" + position);
                currentTab = position;
                updateTabButtons();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Resets all three buttons to the normal style and then highlights one. Any value other than 1
     * or 2 falls to the last branch, so 0 (or any unexpected value) highlights the Chinese button.
     */
    private void updateTabButtons() {
        chineseButton.setBackgroundResource(R.drawable.btn_course_hot);
        chineseButton.setTextColor(getResources().getColor(R.color.gray_33));
        mathButton.setBackgroundResource(R.drawable.btn_course_hot);
        mathButton.setTextColor(getResources().getColor(R.color.gray_33));
        englishButton.setBackgroundResource(R.drawable.btn_course_hot);
        englishButton.setTextColor(getResources().getColor(R.color.gray_33));
        if (currentTab == 2) {
            englishButton.setBackgroundResource(R.drawable.btn_grade_check_sel);
            englishButton.setTextColor(getResources().getColor(R.color.grade_check_sel));
        } else if (currentTab == 1) {
            mathButton.setBackgroundResource(R.drawable.btn_grade_check_sel);
            mathButton.setTextColor(getResources().getColor(R.color.grade_check_sel));

        } else {
            chineseButton.setBackgroundResource(R.drawable.btn_grade_check_sel);
            chineseButton.setTextColor(getResources().getColor(R.color.grade_check_sel));

        }
    }
}
