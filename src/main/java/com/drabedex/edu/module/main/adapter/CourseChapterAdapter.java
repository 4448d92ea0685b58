/*
 * Binds one chapter row of a course unit: title, divider, title colour, a free-trial label and the
 * tv_studyed marker. The isBuy flag, passed down for the whole unit, decides whether the free
 * label may appear. LocalDataStore's latest study record for the item's keben_id picks the one
 * chapter that keeps the marker. Each visibility is set on every bind because rows are recycled.
 */
package com.drabedex.edu.module.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.model.CourseUnitKcEntity;
import com.drabedex.edu.module.main.model.StudyCourseRecordEntity;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.drabedex.module.common.widget.recycler.adapter.RecyclerViewHolder;

import java.util.List;

public class CourseChapterAdapter extends BaseRecyclerAdapter<CourseUnitKcEntity> {

    /**
     * Only the exact string "1" counts as bought, so a null or empty value takes the not-bought
     * path.
     */
    private String isBuy;

    public CourseChapterAdapter(Context context, String isBuy, List<CourseUnitKcEntity> datas, int... itemLayoutId) {
        super(context, datas, itemLayoutId);
        this.isBuy = isBuy;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, int pos, CourseUnitKcEntity item) {
        super.convert(holder, pos, item);
        holder.setText(R.id.tv_title, item.getTitle());
        // Both branches set the divider because holders are recycled. INVISIBLE keeps the last
        // row's divider space.
        if (pos == mDatas.size() - 1) {
            holder.setVisibility(R.id.lineView, View.INVISIBLE);
        } else {
            holder.setVisibility(R.id.lineView, View.VISIBLE);
        }
        if (item.getIs_study() == 1) {
            // Studied chapters get the lighter grey title, and the else branch resets the colour
            // on recycled rows.
            holder.setTextColorRes(R.id.tv_title, R.color.bg_999999);

        } else {
            holder.setTextColorRes(R.id.tv_title, R.color.gray_33);
        }
        TextView freeText = (TextView) holder.getView(R.id.tv_isfree);

        // When the unit is not bought, free chapters show the label with the trial background and
        // text. A bought unit never shows it.
        if (StringUtils.isEmpty(isBuy) || !isBuy.equals("1")) {
            if (item.getIs_free() == 1) {
                freeText.setVisibility(View.VISIBLE);
                freeText.setBackgroundResource(R.drawable.bg_course_no_free);
                freeText.setText("免费试学");
                holder.setVisibility(R.id.tv_studyed, View.GONE);
            } else {
                freeText.setVisibility(View.GONE);
                if (item.getIs_study() == 1) {
                    holder.setVisibility(R.id.tv_studyed, View.VISIBLE);
                }
            }

        } else {
            freeText.setVisibility(View.GONE);
            if (item.getIs_study() == 1) {
                holder.setVisibility(R.id.tv_studyed, View.VISIBLE);
            }
        }

        // Runs after the purchase branches, so it sets tv_studyed last. The chapter whose id
        // equals the record's kc_id loses the free label and shows the marker, and every other
        // chapter ends with the marker GONE.
        StudyCourseRecordEntity bookRecord = LocalDataStore.getLatestStudyRecord(item.getKeben_id());
        if (bookRecord != null && bookRecord.getKc_id() == item.getId()) {
            freeText.setVisibility(View.GONE);
            holder.setVisibility(R.id.tv_studyed, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_studyed, View.GONE);
        }

    }

}
