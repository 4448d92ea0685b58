/*
 * Shows the user's downloads for task 100 as two pages, "已下载" and "下载中", with a count of rows, a
 * bulk resume action and a bulk delete action. Every count and list is read straight from
 * DownloadDatabase by status, where status 5 counts as downloaded and any other status as
 * downloading. Tab buttons, swipes and onPageSelected all funnel into currentTab and then
 * updateTabs, which repaints the buttons and re-queries the count for the visible page. onCreate
 * must build downloadDatabase before any query runs, and must build the fragments before the
 * delete button can reach them.
 */
package com.drabedex.edu.module.main.ui.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrarel.module.download.db.sql.WhereClause;
import com.zenrarel.module.download.db.sql.SqlValues;
import com.zenrarel.module.download.db.sql.DownloadQuery;
import com.zenrarel.module.download.db.DownloadDatabase;
import com.zenrarel.module.download.ExecutorProvider;
import com.zenrarel.module.download.DownloadManager;
import com.zenrarel.module.download.model.DownloadInfo;
import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.fragment.DownloadedFragment;
import com.drabedex.edu.module.main.fragment.DownloadingFragment;
import com.drabedex.edu.module.main.adapter.MainPagerAdapter;
import com.drabedex.edu.module.main.model.MyTestEntity;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.module.common.util.LogUtils;
import com.drabedex.module.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Both buttons, the pager and the fragment list share one index: 0 is the downloaded page and 1 is
 * the downloading page, in the same order as tabTitles.
 */
public class MyTestActivity extends BackBaseActivity implements DownloadedFragment.DownloadedListener, DownloadingFragment.DownloadingListener {

    private Button btnDownloaded, btnDownloading;
    private TextView totalText, downloadText, deleteText;
    private ViewPager viewPager;
    private String[] tabTitles = new String[]{"已下载", "下载中"};
    /**
     * Changed by the tab clicks and by onPageSelected; the resume and delete handlers read it to
     * decide which page they act on.
     */
    private int currentTab = 0;
    private List<Fragment> fragments = new ArrayList<>();
    private DownloadedFragment downloadedFragment;
    private DownloadingFragment downloadingFragment;
    private DownloadDatabase downloadDatabase;
    /**
     * Filled only by loadEntities and read by the resume click, so it holds whatever the last
     * resume click loaded.
     */
    private List<MyTestEntity> entities = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_test;
    }

    @Override
    public void initViews() {
        btnDownloaded = findViewById(R.id.btn_1);
        btnDownloading = findViewById(R.id.btn_2);

        totalText = findViewById(R.id.tv_total);
        downloadText = findViewById(R.id.tv_btn_download);
        deleteText = findViewById(R.id.tv_btn_del);
        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    public void initListeners() {
        btnDownloaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentTab = 0;
                viewPager.setCurrentItem(currentTab);
                updateTabs();
            }
        });
        btnDownloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentTab = 1;
                viewPager.setCurrentItem(currentTab);
                updateTabs();
            }
        });
        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The resume action runs only on the downloading page; the button is also hidden
                // on the other page by updateTabs.
                if (currentTab == 1) {
                    loadEntities(100);
                    DownloadInfo[] infos = queryDownloading(100);
                    // The toast shows when no downloading row maps to a stored MyTestEntity, even
                    // if unfinished rows exist.
                    if (entities != null && entities.size() > 0) {
                        for (MyTestEntity entity : entities) {
                            if (infos != null && infos.length > 0) {
                                for (DownloadInfo info : infos) {
                                    // Links a download row to an entity by parsing extra1 as an
                                    // integer; a non-numeric extra1 throws NumberFormatException.
                                    // If two entities share one my_id, the same download is
                                    // resumed twice.
                                    if (Integer.valueOf(info.getExtra1()) == entity.getMy_id()) {
                                        // Only rows with status 3 or 4 are resumed; rows in any
                                        // other unfinished status are left as they are.
                                        if (info.getStatus() == 3 || info.getStatus() == 4) {
                                            //重新下载
                                            DownloadManager.getInstance(context).resume(info.getId());
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        ToastUtils.show("没有相关信息...");
                    }
                }
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTab == 1) {
                    // The page on screen receives setAllChecked(2) and then deleteChecked in that
                    // order; any tab other than 1 is sent to the downloaded fragment.
                    downloadingFragment.setAllChecked(2);
                    downloadingFragment.deleteChecked();
                } else {
                    downloadedFragment.setAllChecked(2);
                    downloadedFragment.deleteChecked();
                }
            }
        });
    }

    /**
     * 查询下载中信息
     *
     * @param task_id
     */
    private DownloadInfo[] queryDownloading(int task_id) {
        //查询下载中的任务
        DownloadQuery downloadQuery = new DownloadQuery();
        // Matches every row of the task whose status is not 5, so every unfinished state counts as
        // downloading. The task id is compared as a string, so 100 becomes "100".
        downloadQuery.setWhere(new WhereClause()
                .where("task_status", SqlValues.notEqual(), 5)
                .and().where("task_id", SqlValues.equal(), String.valueOf(task_id)));
        return downloadDatabase.query(downloadQuery);
    }

    /**
     * 查询下载完成信息
     *
     * @param task_id
     */
    private DownloadInfo[] queryDownloaded(int task_id) {
        //查询下载完成的任务
        DownloadQuery downloadQuery = new DownloadQuery();
        // The exact complement of queryDownloading for the same task: only rows with status 5
        // match.
        downloadQuery.setWhere(new WhereClause()
                .where("task_status", SqlValues.equal(), 5)
                .and().where("task_id", SqlValues.equal(), String.valueOf(task_id)));
        return downloadDatabase.query(downloadQuery);
    }

    /**
     * 加载下载中任务对应的数据
     *
     * @param task_id
     */
    private void loadEntities(int task_id) {
        // Rebuilds entities from scratch on each call; a row whose extra1 has no stored
        // MyTestEntity is skipped.
        DownloadInfo[] downloadings = queryDownloading(task_id);
        // Clearing first stops entities from the previous click piling up or being resumed again.
        entities.clear();
        if (downloadings != null && downloadings.length > 0) {
            for (DownloadInfo info : downloadings) {
                MyTestEntity entity = LocalDataStore.getMyTest(Integer.parseInt(info.getExtra1()));
                if (entity != null) {
                    entities.add(entity);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the first query below, because every query helper reads
        // downloadDatabase.
        downloadDatabase = new DownloadDatabase(context, ExecutorProvider.getExecutor());
        // Sets the first count for tab 0, the starting value of currentTab, before any tab has
        // been selected; totalText must already be bound at this point.
        DownloadInfo[] downloadeds = queryDownloaded(100);
        if (downloadeds != null && downloadeds.length > 0) {
            totalText.setVisibility(View.VISIBLE);
            // For example, 3 finished rows give "共3条"; zero rows hide the label instead of showing
            // a zero count.
            totalText.setText("共" + downloadeds.length + "条");
        } else {
            totalText.setVisibility(View.GONE);
        }
        // Runs after the count is shown; it is also what first assigns the two fragments the
        // delete handler calls.
        setupViewPager();
    }

    /**
     * 加载fragment
     */
    private void setupViewPager() {
        // Clearing before adding keeps the list at exactly two pages if this method is called
        // again.
        fragments.clear();
        downloadedFragment = DownloadedFragment.newInstance(0);
        downloadingFragment = DownloadingFragment.newInstance(1);
        fragments.add(downloadedFragment);
        fragments.add(downloadingFragment);
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), viewPager, fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.size_5dp));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.debug("====i==" + position);
                // Keeps currentTab in step when the user swipes instead of pressing a button, so
                // the resume and delete handlers act on the page that is visible.
                currentTab = position;
                updateTabs();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * 更新按钮和数量显示
     */
    private void updateTabs() {
        // Both buttons are first reset to the unselected look, so only the branch below has to
        // highlight the active one.
        btnDownloaded.setBackgroundResource(R.drawable.btn_course_hot);
        btnDownloaded.setTextColor(getResources().getColor(R.color.gray_33));
        btnDownloading.setBackgroundResource(R.drawable.btn_course_hot);
        btnDownloading.setTextColor(getResources().getColor(R.color.gray_33));
        // Tab 1 counts unfinished rows and shows the resume button; any other value counts
        // finished rows and hides it. The count is re-queried each time, so it follows database
        // changes between tab switches.
        if (currentTab == 1) {
            DownloadInfo[] downloadings = queryDownloading(100);
            //改变UI
            if (downloadings != null && downloadings.length > 0) {
                totalText.setVisibility(View.VISIBLE);
                totalText.setText("共" + downloadings.length + "条");
            } else {
                totalText.setVisibility(View.GONE);
            }
            downloadText.setVisibility(View.VISIBLE);
            btnDownloading.setBackgroundResource(R.drawable.btn_grade_check_sel);
            btnDownloading.setTextColor(getResources().getColor(R.color.grade_check_sel));
        } else {
            DownloadInfo[] downloadeds = queryDownloaded(100);
            //改变UI
            if (downloadeds != null && downloadeds.length > 0) {
                totalText.setVisibility(View.VISIBLE);
                totalText.setText("共" + downloadeds.length + "条");
            } else {
                totalText.setVisibility(View.GONE);
            }
            downloadText.setVisibility(View.GONE);
            btnDownloaded.setBackgroundResource(R.drawable.btn_grade_check_sel);
            btnDownloaded.setTextColor(getResources().getColor(R.color.grade_check_sel));
        }
    }

    /**
     * Selection and status counts reported by the fragments leave this screen unchanged; totalText
     * changes only in onCreate and updateTabs.
     */
    @Override
    public void onSelectionChanged(int count) {

    }

    public void onDownloadStatusChanged(int count) {

    }
}
