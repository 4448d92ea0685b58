/*
 * Shows the entries for one subject type and opens SubjectActivity on a tap, using the same
 * loading-panel layout as the tests list. onActivityCreated resolves the subject name once, builds
 * the adapter and presenter, and makes the first load. The presenter answers through showSubjects
 * or onLoadError, which refill the shared subjects list or show the empty or failure state. A
 * request is sent only for a stored user with a non-empty auth token.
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
import com.drabedex.edu.module.main.adapter.SubjectAdapter;
import com.drabedex.edu.module.main.presenter.SubjectPresenter;
import com.drabedex.edu.module.main.view.SubjectListView;
import com.drabedex.edu.module.main.model.SubjectEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.ui.subject.SubjectActivity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.widget.recycler.adapter.BaseRecyclerAdapter.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WrongBookFragment extends BaseFragment implements SubjectListView {

    private static final String TYPE_KEY = "type";
    private int subjectType;
    private RecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView loadingText;
    private Button resetButton;
    private SubjectAdapter adapter;
    private SubjectPresenter presenter;
    private String subjectName = "语文";
    /**
     * Shared with the adapter and sent whole to SubjectActivity on a tap. showSubjects refills it
     * in place.
     */
    private List<SubjectEntity> subjects = new ArrayList<>();


    /**
     * onCreate reads the type back from these arguments, so the fragment must be created through
     * here.
     */
    public static WrongBookFragment newInstance(int subjectType) {
        WrongBookFragment fragment = new WrongBookFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, subjectType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subjectType = getArguments().getInt(TYPE_KEY);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wrong_book;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        loadingLayout = rootView.findViewById(R.id.lin_loading);
        emptyImage = rootView.findViewById(R.id.iv_msg);
        emptyText = rootView.findViewById(R.id.tv_msg);
        loadingText = rootView.findViewById(R.id.tv_loading);
        resetButton = rootView.findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry: resets the panel to its loading text and hides the button, then repeats
                // the same request.
                loadingLayout.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                loadingText.setText("加载中...");
                resetButton.setVisibility(View.GONE);
                loadSubjects();

            }
        });


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike the tests list, subjectName is resolved only here, so every later loadSubjects
        // call reuses it: 1 gives 数学, 2 gives 英语, anything else keeps 语文.
        if (subjectType == 2) {
            subjectName = "英语";
        } else if (subjectType == 1) {
            subjectName = "数学";
        }
        adapter = new SubjectAdapter(context, subjects, R.layout.item_wrong_book);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener<SubjectEntity>() {
            @Override
            public void onItemClick(View v, int viewType, int position, SubjectEntity subjectEntity) {
                // Sends the whole subjects list, cast to Serializable, along with the tapped index
                // under the key "postion", so the opened screen gets every entry and not only the
                // tapped one.
                Intent intent = new Intent(context, SubjectActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("postion", position);
                intent.putExtra("list", (Serializable) subjects);
                getActivity().startActivity(intent);

            }
        });

        // Attached before loadSubjects, which calls the presenter directly.
        presenter = new SubjectPresenter();
        presenter.attachView(this);
        loadSubjects();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }


    @Override
    public void onLoadError() {
        super.onLoadError();
        // When entries are already shown, a failure only hides the panel. An empty list shows the
        // failure text and the retry button.
        if (subjects != null && subjects.size() > 0) {
            loadingLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            loadingText.setText("加载失败...");
            resetButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a stored user nothing is sent, and the panel stays as it is. A user whose auth is
     * empty gets a toast asking to log in again, and no request is sent.
     */
    private void loadSubjects() {
        UserEntity user = LocalDataStore.getUser();
        if (user != null) {
            String auth = AppPrefs.getUserAuth();
            if (StringUtils.isEmpty(auth)) {
                ToastUtils.show("请重新登录...");
            } else {
                presenter.loadSubjects(subjectName, auth,user.getUid());
            }
        }
    }


    @Override
    public void showSubjects(List<SubjectEntity> subjectEntities) {
        // A null or empty answer keeps the old subjects and shows the empty image and text, with
        // the retry button hidden.
        if (subjectEntities != null && subjectEntities.size() > 0) {
            loadingLayout.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            subjects.clear();
            subjects.addAll(subjectEntities);
            adapter.notifyDataSetChanged();
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
            loadingText.setText("没有相关信息...");
            resetButton.setVisibility(View.GONE);
        }

    }


}
