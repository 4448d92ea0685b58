/*
 * Lists bought courses from OrderEntity rows with a thumbnail, name, lesson counts and a
 * continue-study button. Pressing the button rebuilds a CourseEntity from the order's fields and
 * opens CourseActivity with it.
 */
package com.drabedex.edu.module.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.edu.module.main.ui.course.CourseActivity;
import com.drabedex.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.drabedex.module.common.widget.recycler.adapter.RecyclerViewHolder;

import java.util.List;

public class OrderAdapter extends BaseRecyclerAdapter<OrderEntity> {

    public OrderAdapter(Context context, List<OrderEntity> datas, int... itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, int pos, final OrderEntity item) {
        super.convert(holder, pos, item);

        holder.loadImage(R.id.iv_1, item.getThumb(), R.drawable.red_background_image);

        holder.setText(R.id.tv_1, item.getKeben_name());

        // Joins course_num and study_num into one label. For example, 12 and 3 give "共12讲 已学3课".
        holder.setText(R.id.tv_2, "共" + item.getCourse_num() + "讲 已学" + item.getStudy_num() + "课");

        final Button btn = (Button) holder.getView(R.id.btn_sx_1);
        // Background, text and colour are reset on each bind so a recycled button never keeps
        // another row's style.
        btn.setBackgroundResource(R.drawable.btn_study_jxxx);
        btn.setText("继续学习");
        btn.setTextColor(mContext.getResources().getColor(R.color.study_jxxx));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only id, title, thumb, xueqi, subject, grade and type are copied, so the other
                // CourseEntity fields keep their defaults.
                CourseEntity course = new CourseEntity();
                course.setId(item.getKeben_id());
                course.setTitle(item.getKeben_name());
                course.setThumb(item.getThumb());
                course.setXueqi(item.getXueqi());
                course.setSubject(item.getSubject());
                course.setGrade(item.getGrade());
                course.setType(item.getType());

                Intent intent = new Intent(mContext, CourseActivity.class);
                // CourseActivity receives type 1 and the course object. putExtra only takes the
                // object because it is Serializable or Parcelable.
                intent.putExtra("type", 1);
                intent.putExtra("course", course);
                mContext.startActivity(intent);
            }
        });

    }

}
