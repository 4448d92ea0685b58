/*
 * Lists a course's lessons with thumbnail and title, highlights one selected row and marks the
 * lesson that matches a locally stored study record. selectPosition and setUseBookRecord change
 * that state and rebind every row through notifyDataSetChanged.
 */
package com.drabedex.edu.module.main.adapter;

import android.content.Context;
import android.view.View;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.model.CourseStudyEntity;
import com.drabedex.edu.module.main.model.StudyCourseRecordEntity;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.module.common.util.LogUtils;
import com.drabedex.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.drabedex.module.common.widget.recycler.adapter.RecyclerViewHolder;

import java.util.List;

public class StudyCourseAdapter extends BaseRecyclerAdapter<CourseStudyEntity> {

    /**
     * A value of -1 means no row is selected, since bound positions are never negative.
     */
    private int selectedPosition = -1;

    /**
     * Chooses which stored record marks a lesson: false uses the previous record and true the
     * latest one for the keben_id.
     */
    private boolean useBookRecord;

    public StudyCourseAdapter(Context context, List<CourseStudyEntity> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, int pos, CourseStudyEntity item) {
        super.convert(holder, pos, item);

        holder.loadImage(R.id.iv_1, item.getThumb(), R.drawable.red_background_image);
        holder.setText(R.id.tv_1, item.getTitle());
        if (item.getIs_study() == 1) {
            holder.setTextColorRes(R.id.tv_1, R.color.bg_999999);
        } else {
            holder.setTextColorRes(R.id.tv_1, R.color.gray_33);
        }

        // Selection wins over study state, so the selected row always gets iv_2 and the highlight
        // colour. Other rows go back to the is_study colour.
        if (pos == selectedPosition) {
            holder.setVisibility(R.id.iv_2, View.VISIBLE);
            holder.setTextColorRes(R.id.tv_1, R.color.course_hot_info_txt1);
        } else {
            holder.setVisibility(R.id.iv_2, View.GONE);
            if (item.getIs_study() == 1) {
                holder.setTextColorRes(R.id.tv_1, R.color.bg_999999);
            } else {
                holder.setTextColorRes(R.id.tv_1, R.color.gray_33);
            }

        }
        LogUtils.debug(useBookRecord + "====item==" + item.getId());
        // The previous record is always read and then replaced when useBookRecord is set. A lesson
        // is marked only when the record's kc_id equals its id.
        StudyCourseRecordEntity record = LocalDataStore.getPreviousStudyRecord(item.getKeben_id());
        if (useBookRecord) {
            record = LocalDataStore.getLatestStudyRecord(item.getKeben_id());
        }

        if (record != null && record.getKc_id() == item.getId()) {
            holder.setVisibility(R.id.iv_studyed, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_studyed, View.GONE);
        }

    }

    public void selectPosition(int position) {
        this.selectedPosition = position;
        // Picking a row switches marking back to the previous record.
        useBookRecord = false;
        notifyDataSetChanged();
    }

    public void setUseBookRecord(boolean useBookRecord) {
        this.useBookRecord = useBookRecord;
        notifyDataSetChanged();
    }

}
