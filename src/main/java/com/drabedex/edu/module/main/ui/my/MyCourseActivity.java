/*
 * Hosts two course lists in a ViewPager, with two buttons above it acting as tabs. A button tap
 * and a page swipe both write the chosen page into currentIndex and then call updateTabStyle, so
 * the highlighted button follows the page however it changed. The fragments and adapter are built
 * in onCreate after super.onCreate, relying on the pager view already being looked up.
 */
package com.drabedex.edu.module.main.ui.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.adapter.MainPagerAdapter;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.fragment.MyCourseFragment;
import com.drabedex.edu.module.main.fragment.MyCourseHotFragment;
import com.drabedex.module.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCourseActivity extends BackBaseActivity {

    private Button syncButton;
    private Button featuredButton;
    private ViewPager viewPager;

    /**
     * Page titles handed to the adapter; their order matches the fragments list, index 0 then 1.
     */
    private String[] titles = new String[]{"同步教辅", "精品课程"};
    /**
     * Selected page, 0 or 1; updateTabStyle treats any value other than 1 as the first page.
     */
    private int currentIndex = 0;

    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_course;
    }

    @Override
    public void initViews() {
        syncButton = findViewById(R.id.btn_1);
        featuredButton = findViewById(R.id.btn_2);

        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    public void initListeners() {
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentIndex = 0;
                // The buttons are restyled here directly rather than waiting for the pager's
                // page-change callback.
                viewPager.setCurrentItem(currentIndex);
                updateTabStyle();
            }
        });

        featuredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentIndex = 1;
                viewPager.setCurrentItem(currentIndex);
                updateTabStyle();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewPager();
    }

    private void initViewPager() {
        // Clearing first keeps the list at exactly two fragments if this runs more than once.
        fragments.clear();
        fragments.add(MyCourseFragment.newInstance(0));
        fragments.add(MyCourseHotFragment.newInstance(1));
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(
                getSupportFragmentManager(), viewPager, fragments, titles);
        viewPager.setAdapter(mainPagerAdapter);

        // Gap between pages in pixels, converted from the size_5dp dimension.
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.size_5dp));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.debug("====i==" + position);
                // Keeps currentIndex in step with swipes, so the next restyle matches the visible
                // page.
                currentIndex = position;
                updateTabStyle();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Resets both buttons to the unselected background and gray text, then highlights only the one
     * for currentIndex: index 1 highlights the second button, any other value the first.
     */
    private void updateTabStyle() {
        syncButton.setBackgroundResource(R.drawable.btn_course_hot);
        syncButton.setTextColor(getResources().getColor(R.color.gray_33));

        featuredButton.setBackgroundResource(R.drawable.btn_course_hot);
        featuredButton.setTextColor(getResources().getColor(R.color.gray_33));

        if (currentIndex == 1) {
            featuredButton.setBackgroundResource(R.drawable.btn_grade_check_sel);
            featuredButton.setTextColor(getResources().getColor(R.color.grade_check_sel));
        } else {
            syncButton.setBackgroundResource(R.drawable.btn_grade_check_sel);
            syncButton.setTextColor(getResources().getColor(R.color.grade_check_sel));
        }
    }
}
