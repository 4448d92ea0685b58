/*
 * Lists the signed-in user's orders in the "精品课程" category, following the same flow as
 * MyCourseFragment with its own adapter, item layout and fragment layout. initViews binds the list
 * and the overlay views, onActivityCreated creates the adapter over courses, attaches an
 * OrderListPresenter and starts a load, and the presenter answers through showOrders or
 * onLoadError. Code outside the fragment can start a fresh request through reload. The presenter
 * is detached in onDestroy.
 */
package com.drabedex.edu.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.adapter.OrderHotInfoAdapter;
import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.presenter.OrderListPresenter;
import com.drabedex.edu.module.main.ui.my.MyCourseInfoActivity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.module.main.view.OrderListView;
import com.drabedex.module.common.base.AppManager;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.widget.recycler.adapter.BaseRecyclerAdapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MyCourseHotFragment extends BaseFragment implements OrderListView {

    private RecyclerView recyclerView;
    private OrderHotInfoAdapter adapter;
    private OrderListPresenter presenter;
    /**
     * Single list instance kept for the fragment's life; showOrders clears and refills it, and
     * onLoadError checks its size to decide whether old rows stay visible.
     */
    private List<OrderEntity> courses = new ArrayList<>();
    private LinearLayout loadingLayout;
    private ImageView emptyIcon;
    private TextView emptyText;
    private Button addCourseButton;
    private TextView loadingText;
    private Button retryButton;

    private static final String ARG_TYPE = "type";
    private int type;

    /**
     * Stores type in the arguments so a fragment recreated by the framework still has it; onCreate
     * reads it back, and getArguments() is null if the fragment was created without this factory.
     */
    public static MyCourseHotFragment newInstance(int type) {
        MyCourseHotFragment fragment = new MyCourseHotFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt(ARG_TYPE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_course_hot;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        loadingLayout = rootView.findViewById(R.id.lin_loading);
        emptyIcon = rootView.findViewById(R.id.iv_msg);
        emptyText = rootView.findViewById(R.id.tv_msg);
        addCourseButton = rootView.findViewById(R.id.btn_add_course);
        addCourseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the current activity first, then broadcasts this action so whatever
                // registered for it can take the user on to add a course.
                AppManager.getInstance().finishCurrentActivity();
                Intent broadcast = new Intent();
                broadcast.setAction("com.drabedex.edu.young.ADD_COURSE");
                context.sendBroadcast(broadcast);
            }
        });
        loadingText = rootView.findViewById(R.id.tv_loading);
        retryButton = rootView.findViewById(R.id.btn_reset);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the overlay to its loading look, hiding the empty-state and failure
                // controls, before the new request is made.
                loadingLayout.setVisibility(View.VISIBLE);
                emptyIcon.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                addCourseButton.setVisibility(View.GONE);
                loadingText.setText("加载中...");
                retryButton.setVisibility(View.GONE);
                loadHotCourses();
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after initViews, so recyclerView is already bound; the presenter must be attached
        // before loadHotCourses, which calls it directly.
        adapter = new OrderHotInfoAdapter(context, courses, R.layout.item_my_course_hot);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener<OrderEntity>() {
            @Override
            public void onItemClick(View view, int viewType, int position, final OrderEntity data) {
                Intent intent = new Intent(context, MyCourseInfoActivity.class);
                // Passing the order as an extra requires OrderEntity to be Serializable or
                // Parcelable.
                intent.putExtra("entity",data);
                startActivity(intent);
            }
        });
        presenter = new OrderListPresenter();
        presenter.attachView(this);

        loadHotCourses();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * Does nothing until onActivityCreated has created the presenter, so a call made earlier is
     * dropped instead of failing; later calls request again like the retry button, but without
     * resetting the overlay.
     */
    public void reload() {
        if (presenter != null) {
            loadHotCourses();
        }
    }

    @Override
    public void onLoadError() {
        super.onLoadError();
        // If rows from an earlier load are on screen, a failure only hides the overlay; otherwise
        // the failure text and retry button appear and the empty-state controls are hidden.
        if (courses != null && courses.size() > 0) {
            loadingLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            addCourseButton.setVisibility(View.GONE);
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText("加载失败...");
            retryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs both a stored user and a non-empty auth token: a missing user requests nothing
     * silently, a missing token shows a re-login toast, and in both cases the overlay stays as it
     * was. Otherwise it asks the presenter for orders of this category, and the reply arrives in
     * showOrders or onLoadError.
     */
    private void loadHotCourses() {
        UserEntity userEntity = LocalDataStore.getUser();
        if (userEntity != null) {
            String ticket = AppPrefs.getUserAuth();
            if (StringUtils.isEmpty(ticket)) {
                ToastUtils.show("请重新登录...");
                return;
            }
            presenter.loadOrders("精品课程", ticket, userEntity.getUid());
        }
    }

    @Override
    public void showOrders(List<OrderEntity> orders) {
        // A non-empty result replaces the whole list. A null or empty one empties it and shows the
        // empty icon, text and add-course button instead.
        if (orders != null && orders.size() > 0) {
            loadingLayout.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            addCourseButton.setVisibility(View.GONE);
            courses.clear();
            courses.addAll(orders);
            adapter.notifyDataSetChanged();
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            addCourseButton.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
            loadingText.setText("没有相关信息...");
            retryButton.setVisibility(View.GONE);
            courses.clear();
            adapter.notifyDataSetChanged();
        }
    }
}
