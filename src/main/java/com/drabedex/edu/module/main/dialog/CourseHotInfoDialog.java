/*
 * Shows a closable list of courses with one entry marked as current, and reports the index of the
 * entry the user taps. newInstance packs the list and the current index into the arguments, and
 * onCreate unpacks them and sets the dialog style. bindView builds a vertical list over the
 * courses, marks the current index and wires the item and close handlers. Picking an entry closes
 * the dialog before the listener gets the position.
 */
package com.drabedex.edu.module.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabedex.edu.module.main.adapter.StudyCourseSelectAdapter;
import com.drabedex.edu.module.main.model.CourseStudyEntity;
import com.drabedex.module.common.R;
import com.drabedex.module.common.base.BaseDialog;
import com.drabedex.module.common.base.DialogViewHolder;
import com.drabedex.module.common.widget.recycler.adapter.BaseRecyclerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseHotInfoDialog extends BaseDialog {
    private StudyCourseSelectAdapter adapter;
    private int currentIndex = -1;
    /**
     * This is replaced in onCreate by the list from the arguments, so the empty list applies only
     * before then.
     */
    private List<CourseStudyEntity> courses = new ArrayList<>();
    private OnInfoSelectedListener listener;
    private RecyclerView recyclerView;

    public interface OnInfoSelectedListener {
        void onInfoSelected(int position);
    }

    public static CourseHotInfoDialog newInstance(List<CourseStudyEntity> list, int current) {
        CourseHotInfoDialog dialog = new CourseHotInfoDialog();
        Bundle args = new Bundle();
        // The cast needs a list class that implements Serializable, such as ArrayList; any other
        // List throws ClassCastException here.
        args.putSerializable("list", (Serializable) list);
        args.putInt("current", current);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The animation style comes from the common module's R, while layout and ids use the main
        // module's R, hence the full names.
        setStyle(STYLE_NO_TITLE, R.style.grade_Animation);
        Bundle bundle = getArguments();
        // -1 is used when the key is absent, which is the same default as the field.
        this.currentIndex = bundle.getInt("current", -1);
        this.courses = (List) bundle.getSerializable("list");
    }

    @Override
    public int getLayoutId() {
        return com.drabedex.edu.module.main.R.layout.dialog_course_hot_info_list;
    }

    class ItemClickListener implements BaseRecyclerAdapter.OnItemClickListener<CourseStudyEntity> {
        ItemClickListener() {
        }

        @Override
        public void onItemClick(View itemView, int viewType, int position, CourseStudyEntity item) {
            CourseHotInfoDialog.this.dismiss();
            // position comes from the adapter's click callback and is passed on unchanged.
            if (CourseHotInfoDialog.this.listener != null) {
                CourseHotInfoDialog.this.listener.onInfoSelected(position);
            }
        }
    }

    class CloseClickListener implements View.OnClickListener {
        CloseClickListener() {
        }

        @Override
        public final void onClick(View v) {
            CourseHotInfoDialog.this.dismiss();
        }
    }

    @Override
    public void bindView(DialogViewHolder holder, BaseDialog dialog) {
        this.recyclerView = (RecyclerView) holder.getView(com.drabedex.edu.module.main.R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(layoutManager);
        this.adapter = new StudyCourseSelectAdapter(getContext(), this.courses, com.drabedex.edu.module.main.R.layout.item_dialog_course_hot_info);
        this.recyclerView.setAdapter(this.adapter);
        // This is called after setAdapter, with the index taken from the arguments; -1 reaches it
        // when none was passed.
        this.adapter.updateSelection(false, this.currentIndex);
        this.adapter.setOnItemClickListener(new ItemClickListener());
        holder.getView(com.drabedex.edu.module.main.R.id.iv_close).setOnClickListener(new CloseClickListener());
    }

    public void setListener(OnInfoSelectedListener listener) {
        this.listener = listener;
    }
}
