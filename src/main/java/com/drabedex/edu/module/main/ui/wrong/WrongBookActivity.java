/*
 * Shows a wrong-answer book split into three subject pages in a ViewPager, with three buttons
 * acting as tabs. selectedIndex is shared state: a button click sets it and moves the pager, and a
 * swipe sets it through onPageSelected. Both paths then call updateTabs, which restyles the
 * buttons from that index. Page i holds WrongBookFragment.newInstance(i) and is titled by
 * subjectNames[i].
 */
package com.drabedex.edu.module.main.ui.wrong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.adapter.MainPagerAdapter;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.fragment.WrongBookFragment;
import com.drabedex.module.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题本
 */

public class WrongBookActivity extends BackBaseActivity {
    private Button chineseBtn;
    private Button mathBtn;
    private Button englishBtn;
    private ViewPager viewPager;
    /**
     * Index order matches the fragments and the buttons: 0, 1, 2.
     */
    private String[] subjectNames = {"语文", "数学", "英语"};
    /**
     * Starts at 0, but updateTabs is not called until the first selection, so the buttons first
     * appear with the styles from the layout.
     */
    private int selectedIndex=0;
    private List<Fragment> fragments=new ArrayList<>();
    @Override
    public int getLayoutId() {
        return R.layout.activity_wrong_book;
    }

    @Override
    public void initViews() {
        chineseBtn=findViewById(R.id.btn_1);
        mathBtn=findViewById(R.id.btn_2);
        englishBtn=findViewById(R.id.btn_3);
        viewPager=findViewById(R.id.viewpager);
    }

    @Override
    public void initListeners() {
        chineseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex=0;
                // When the page actually changes, setCurrentItem also fires onPageSelected, which
                // repeats updateTabs with the same index.
                viewPager.setCurrentItem(selectedIndex);
                updateTabs();
            }
        });
        mathBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex=1;
                viewPager.setCurrentItem(selectedIndex);
                updateTabs();
            }
        });
        englishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex=2;
                viewPager.setCurrentItem(selectedIndex);
                updateTabs();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("错题本");
        // Needs viewPager to have been found by initViews before it runs.
        initViewPager();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initViewPager() {
        // Cleared first so that a repeated call does not stack extra fragments in the list.
        fragments.clear();
        fragments.add(WrongBookFragment.newInstance(0));
        fragments.add(WrongBookFragment.newInstance(1));
        fragments.add(WrongBookFragment.newInstance(2));
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), viewPager, fragments, subjectNames);
        viewPager.setAdapter(mainPagerAdapter);
        // The gap between pages comes from R.dimen.size_5dp, converted to whole pixels.
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.size_5dp));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int position) {
                LogUtils.debug("====i=="+position);
                // Keeps selectedIndex in step with swipes so the highlighted button matches the
                // visible page.
                selectedIndex=position;
                updateTabs();
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }
    // 高亮当前选中的科目按钮
    private void updateTabs(){
        // Every button is first reset to the unselected look, then only the selected one is
        // restyled; any index other than 1 or 2 highlights the first button.
        chineseBtn.setBackgroundResource(R.drawable.btn_course_hot);
        chineseBtn.setTextColor(getResources().getColor(R.color.gray_33));
        mathBtn.setBackgroundResource(R.drawable.btn_course_hot);
        mathBtn.setTextColor(getResources().getColor(R.color.gray_33));
        englishBtn.setBackgroundResource(R.drawable.btn_course_hot);
        englishBtn.setTextColor(getResources().getColor(R.color.gray_33));
        if (selectedIndex==2){
            englishBtn.setBackgroundResource(R.drawable.btn_grade_check_sel);
            englishBtn.setTextColor(getResources().getColor(R.color.grade_check_sel));
        }else if (selectedIndex==1){
            mathBtn.setBackgroundResource(R.drawable.btn_grade_check_sel);
            mathBtn.setTextColor(getResources().getColor(R.color.grade_check_sel));
        }else {
            chineseBtn.setBackgroundResource(R.drawable.btn_grade_check_sel);
            chineseBtn.setTextColor(getResources().getColor(R.color.grade_check_sel));
        }
    }
}
