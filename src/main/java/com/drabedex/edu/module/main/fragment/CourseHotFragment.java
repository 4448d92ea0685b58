/*
 * Shows a two-column grid of courses for one subject, picked from the integer type given at
 * creation. Loading starts in onActivityCreated through the presenter. The presenter answers
 * through showCourses or onLoadError, which switch between the grid and a shared panel used for
 * loading, failure and empty states. courseList is the same list the adapter draws, and subject is
 * set by loadCourses and reused by the reset button. initViews must run before onActivityCreated,
 * because the adapter and the first load both need the RecyclerView it finds.
 */
package com.drabedex.edu.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.adapter.CourseGridAdapter;
import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.edu.module.main.presenter.BoutiqueCoursePresenter;
import com.drabedex.edu.module.main.ui.course.CourseHotInfoActivity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.view.CourseListView;
import com.drabedex.module.common.base.AppManager;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.widget.recycler.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CourseHotFragment extends BaseFragment implements CourseListView {
    /**
     * Bundle key that newInstance writes and onCreate reads back.
     */
    private static final String TYPE_KEY = "type";
    private int type;
    /**
     * Type 2 selects "英语", type 1 selects "数学" and any other type "语文".
     */
    private String subject = "语文";
    /**
     * This list instance is handed to the adapter, so showCourses changes its contents in place
     * instead of replacing it.
     */
    private List<CourseEntity> courseList = new ArrayList<>();
    private RecyclerView recyclerView;
    private CourseGridAdapter adapter;
    /**
     * Stays null until onActivityCreated, and setType uses that null to decide whether it may load
     * yet.
     */
    private BoutiqueCoursePresenter presenter;

    private LinearLayout loadingLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private Button addCourseButton;
    private TextView loadingText;
    private Button resetButton;

    /**
     * Keeping type in the arguments lets onCreate read it again when the system recreates the
     * fragment.
     */
    public static CourseHotFragment newInstance(int type) {
        CourseHotFragment fragment = new CourseHotFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 when the key is absent, which leads loadCourses to its last branch.
        type = getArguments().getInt(TYPE_KEY);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_hot;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        loadingLayout = rootView.findViewById(R.id.lin_loading);
        emptyImage = rootView.findViewById(R.id.iv_msg);
        emptyText = rootView.findViewById(R.id.tv_msg);
        addCourseButton = rootView.findViewById(R.id.btn_add_course);
        // Finishes the current activity first, then broadcasts the action so that any receiver
        // registered for it can react.
        addCourseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getInstance().finishCurrentActivity();
                Intent intent = new Intent();
                intent.setAction("com.drabedex.edu.young.ADD_COURSE");
                context.sendBroadcast(intent);
            }
        });
        loadingText = rootView.findViewById(R.id.tv_loading);
        resetButton = rootView.findViewById(R.id.btn_reset);
        // Puts the screen back into its loading state and retries with the subject last set by
        // loadCourses, without mapping type again.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                addCourseButton.setVisibility(View.GONE);
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText("加载中...");
                resetButton.setVisibility(View.GONE);
                presenter.loadBoutiqueCourses(AppPrefs.getGradeName(), subject);
            }
        });
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // The span count of 2 gives two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new BoutiqueCoursePresenter();
        presenter.attachView(this);
        // Built here rather than in initViews, and it shares courseList so later in-place updates
        // reach the grid.
        adapter = new CourseGridAdapter(context, courseList, R.layout.item_course_hot);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CourseEntity>() {
            @Override
            public void onItemClick(View view, int viewType, int position, CourseEntity entity) {
                Intent intent = new Intent(context, CourseHotInfoActivity.class);
                // The tapped entity's id is sent under the "keben_id" extra.
                intent.putExtra("keben_id", entity.getId());
                startActivity(intent);
            }
        });
        // The first request goes out only now, once the presenter exists and has the view
        // attached.
        loadCourses();
    }


    /**
     * Maps type to a subject and requests courses for the saved grade name. For example, type 1
     * gives "数学", while type 0 or 5 gives "语文".
     */
    private void loadCourses() {
        if (type == 2) {
            subject = "英语";
        } else if (type == 1) {
            subject = "数学";
        } else {
            subject = "语文";
        }
        presenter.loadBoutiqueCourses(AppPrefs.getGradeName(), subject);
    }

    /**
     * While presenter is null, this only stores type, and the later loadCourses call reads it.
     * Once loaded, it reloads right away, with loadCourses mapping subject from type again.
     */
    public void setType(int type) {
        this.type = type;
        if (presenter != null) {
            if (type == 2) {
                subject = "英语";
            } else if (type == 1) {
                subject = "数学";
            }
            loadCourses();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view that was attached to the presenter in onActivityCreated.
        presenter.detachView();
    }

    @Override
    public void onLoadError() {
        super.onLoadError();
        // When a list is already on screen, a failed reload keeps it shown. For example, six
        // courses from an earlier load stay visible.
        if (courseList != null && courseList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            addCourseButton.setVisibility(View.GONE);
            // With nothing to show, the panel shows the failure text and offers the reset button
            // to retry.
            loadingText.setText("加载失败...");
            resetButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCourses(List<CourseEntity> courses) {
        // On a non-empty result, the list is cleared and refilled rather than reassigned, because
        // the adapter holds this same list reference.
        if (courses != null && courses.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            addCourseButton.setVisibility(View.GONE);
            courseList.clear();
            courseList.addAll(courses);
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
            loadingText.setText("没有相关信息...");
            resetButton.setVisibility(View.GONE);
        }
    }
}
