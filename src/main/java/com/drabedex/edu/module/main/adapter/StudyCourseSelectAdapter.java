/*
 * Binds selectable lesson rows with a thumbnail, title, learner count in tv_3 and a marker for the
 * lesson matching a stored study record. The selected row and the choice of record are set
 * together through updateSelection, which rebinds every row.
 */
package com.drabedex.edu.module.main.adapter;

import android.content.Context;
import android.view.View;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.model.CourseStudyEntity;
import com.drabedex.edu.module.main.model.StudyCourseRecordEntity;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.drabedex.module.common.widget.recycler.adapter.RecyclerViewHolder;

import java.util.List;

public class StudyCourseSelectAdapter extends BaseRecyclerAdapter<CourseStudyEntity> {

    /**
     * A value of -1 leaves every row unselected until updateSelection sets an index.
     */
    private int selectedPosition = -1;

    /**
     * false marks lessons from LocalDataStore's previous study record, and true marks them from
     * the latest one.
     */
    private boolean useBookRecord;

    public StudyCourseSelectAdapter(Context context, List<CourseStudyEntity> datas, int itemLayoutId) {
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

        // The selected row gets iv_2 and the highlight colour whatever its is_study value. Other
        // rows are recoloured from is_study so recycled holders lose the highlight.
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

        StudyCourseRecordEntity record = LocalDataStore.getPreviousStudyRecord(item.getKeben_id());
        if (useBookRecord) {
            record = LocalDataStore.getLatestStudyRecord(item.getKeben_id());
        }

        // A lesson is marked studied only when the chosen record exists and its kc_id equals the
        // lesson's id.
        if (record != null && record.getKc_id() == item.getId()) {
            holder.setVisibility(R.id.iv_studyed, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_studyed, View.GONE);
        }
        holder.setText(R.id.tv_3,item.getStudy_num()+"人已学");

    }

    /**
     * Sets both fields before one notifyDataSetChanged, so rows are rebound once with a consistent
     * state.
     */
    public void updateSelection(boolean useBookRecord, int position) {
        this.useBookRecord = useBookRecord;
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

}
