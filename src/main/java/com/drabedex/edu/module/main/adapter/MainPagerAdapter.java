/*
 * Serves a fixed list of fragments to a ViewPager. Each fragment is added without a container the
 * first time it is shown, and after that only its root view moves in and out of the pager. The
 * constructor attaches this adapter and its page listener to the pager itself. On each page change
 * the old page is paused, the new one resumed and its index recorded, and events go on to an
 * optional PageChangeListener.
 */
package com.drabedex.edu.module.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MainPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private int currentPage = 0;
    private String[] titles;

    public MainPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments, String[] titles) {
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
        this.viewPager = viewPager;
        this.titles = titles;

        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the fragment's root view as the page key.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as there are fragments.
        return titles[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached and the fragment stays added. The next instantiateItem
        // therefore skips the transaction and reattaches the same view.
        container.removeView(fragments.get(position).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commit();
            // Runs the commit at once so the fragment has created its view before getView() is
            // read below.
            fragmentManager.executePendingTransactions();
        }

        // Skips addView when the view already has a parent, since Android throws when a view is
        // added to a second parent.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }

        return fragment.getView();
    }

    public int getCurrentPage() {
        return currentPage;
    }


    private PageChangeListener pageListener;

    public PageChangeListener getPageListener() {
        return pageListener;
    }

    public void setPageListener(PageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // currentPage starts at 0, so the first selection pauses fragment 0.
        fragments.get(currentPage).onPause();

        if (fragments.get(position).isAdded()) {
            fragments.get(position).onResume();
        }
        currentPage = position;

        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * The empty defaults let a subclass override only the events it needs. Being an inner class,
     * it is created through an adapter instance.
     */
    public class PageChangeListener {

        public void onPageSelected(int position) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }
}
