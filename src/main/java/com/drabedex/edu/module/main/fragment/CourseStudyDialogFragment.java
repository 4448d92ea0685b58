/*
 * Shows a vertical list of lessons with one current entry highlighted, plus a close icon, and
 * reports choices to the host through DialogListener. The list, the current index and a display
 * flag come from the arguments that onCreate reads. initViews builds the adapter and applies the
 * first selection. After that, the host can move the selection with setCurrentIndex, which has no
 * effect before initViews.
 */
package com.drabedex.edu.module.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.adapter.StudyCourseSelectAdapter;
import com.drabedex.edu.module.main.model.CourseStudyEntity;
import com.drabedex.module.common.util.LogUtils;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.widget.recycler.adapter.BaseRecyclerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseStudyDialogFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private List<CourseStudyEntity> studyList = new ArrayList<>();
    private StudyCourseSelectAdapter adapter;
    /**
     * Set to -1 when the "current" argument is absent.
     */
    private int currentIndex;
    /**
     * Read from the "flag" argument and passed to the adapter with each selection update.
     */
    private boolean showNumbers;
    /**
     * Set in onAttach when the host implements DialogListener. If it does not, the cast exception
     * is caught and the field keeps its old value.
     */
    public DialogListener listener;

    /**
     * The list is cast to Serializable here, so the caller has to pass a serializable List
     * implementation.
     */
    public static CourseStudyDialogFragment newInstance(boolean showIndex, List<CourseStudyEntity> data, int current) {
        CourseStudyDialogFragment fragment = new CourseStudyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) data);
        bundle.putInt("current", current);
        bundle.putBoolean("flag", showIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (DialogListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (DialogListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        showNumbers = bundle.getBoolean("flag");
        currentIndex = bundle.getInt("current", -1);
        studyList = (List<CourseStudyEntity>) bundle.getSerializable("list");
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_hot_info_list;
    }

    /**
     * When adapter is still null, the whole call is ignored and currentIndex is not stored, so the
     * index from the arguments is the one used later.
     */
    public void setCurrentIndex(int currentIndex) {
        if (adapter != null) {
            LogUtils.debug("====index=2200=" + currentIndex);
            this.currentIndex = currentIndex;
            // The adapter's selection state changes first, and notifyDataSetChanged then redraws
            // the rows with the new highlight.
            adapter.updateSelection(showNumbers, currentIndex);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Unlike the other fragments, the adapter is built here in initViews, so setCurrentIndex
        // can work as soon as the views exist.
        adapter = new StudyCourseSelectAdapter(getContext(), studyList, R.layout.item_dialog_course_hot_info);
        recyclerView.setAdapter(adapter);
        // Applies the starting highlight taken from the arguments.
        adapter.updateSelection(showNumbers, currentIndex);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CourseStudyEntity>() {
            @Override
            public void onItemClick(View view, int viewType, int position, CourseStudyEntity entity) {
                // The host gets the chosen position before the close request, in that order.
                listener.onItemSelected(position);
                listener.onCloseClicked();
            }
        });
        ImageView imageView = rootView.findViewById(R.id.iv_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the host to close without choosing a lesson.
                listener.onCloseClicked();
            }
        });
    }

    /**
     * Implemented by the host, which both applies a chosen position and closes the list.
     */
    public interface DialogListener {
        void onItemSelected(int position);
        void onCloseClicked();
    }
}
