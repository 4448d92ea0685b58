/*
 * Lists orders as cards with a thumbnail, name and subtitle. Each card has a continue-study button
 * that opens CourseHotInfoActivity for the order's keben_id.
 */
package com.drabedex.edu.module.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.edu.module.main.ui.course.CourseHotInfoActivity;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.drabedex.module.common.widget.recycler.adapter.RecyclerViewHolder;

import java.util.List;

public class OrderHotInfoAdapter extends BaseRecyclerAdapter<OrderEntity> {

    public OrderHotInfoAdapter(Context context, List<OrderEntity> datas, int... itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, int pos, final OrderEntity item) {
        super.convert(holder, pos, item);

        holder.loadImage(R.id.iv_1, item.getThumb(), R.drawable.red_background_image);

        holder.setText(R.id.tv_1, item.getKeben_name());

        // When StringUtils.isEmpty reports the subtitle empty, an empty string is passed instead,
        // so tv_2 is always overwritten on recycled rows.
        String title2 = item.getTitle2();

        if(StringUtils.isEmpty(title2)){
            title2 = "";
        }
        holder.setText(R.id.tv_2, title2);




        final Button btn = (Button) holder.getView(R.id.btn_sx_1);
        // Styling is reapplied on every bind so a recycled button cannot keep another row's look.
        btn.setBackgroundResource(R.drawable.btn_study_jxxx);
        btn.setText("继续学习");
        btn.setTextColor(mContext.getResources().getColor(R.color.study_jxxx));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries only keben_id, under a key of the same name. item is final so
                // the click handler can read it.
                Intent intent = new Intent(mContext,CourseHotInfoActivity.class);
                intent.putExtra("keben_id",item.getKeben_id());
                mContext.startActivity(intent);
            }
        });

    }

}
