/*
 * Shows each course unit as a title plus a nested vertical list of its chapters, built with a new
 * CourseChapterAdapter on every bind. Chapter clicks go up through OnUnitItemClickListener with
 * the chapter's position, the unit and the chapter.
 */
package com.drabedex.edu.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.model.CourseUnitEntity;
import com.drabedex.edu.module.main.model.CourseUnitKcEntity;
import com.drabedex.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.drabedex.module.common.widget.recycler.adapter.RecyclerViewHolder;

import java.util.List;

public class CourseUnitAdapter extends BaseRecyclerAdapter<CourseUnitEntity> {

    /**
     * Here position is the chapter's index inside its unit, not the unit's index.
     */
    public interface OnUnitItemClickListener {
        public void onItemClick(int position, CourseUnitEntity unit, CourseUnitKcEntity unitKc);
    }

    private OnUnitItemClickListener listener;

    public CourseUnitAdapter(Context context, List<CourseUnitEntity> datas, int... itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    public void setListener(OnUnitItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, int pos, CourseUnitEntity item) {
        super.convert(holder, pos, item);
        holder.setText(R.id.tv_dy, item.getTitle());
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler);
        // A new layout manager and child adapter are built on each bind, so a recycled holder
        // never keeps the previous unit's chapters. The unit's is_buy value goes to the child
        // adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        CourseChapterAdapter chapterAdapter = new CourseChapterAdapter(mContext, item.getIs_buy(), item.getKecheng(), R.layout.item_course_child);
        recyclerView.setAdapter(chapterAdapter);
        chapterAdapter.setOnItemClickListener(new OnItemClickListener<CourseUnitKcEntity>() {
            @Override
            public void onItemClick(View view, int parentPosition, int childPosition, CourseUnitKcEntity unitKc) {
                // The listener is read at click time, so setListener still takes effect after rows
                // are bound. parentPosition is ignored.
                if (listener != null) {
                    listener.onItemClick(childPosition, item, unitKc);
                }
            }
        });
    }

}
