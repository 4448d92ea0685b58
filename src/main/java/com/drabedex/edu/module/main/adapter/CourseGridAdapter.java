/*
 * Lays out CourseEntity cards in a two-column grid, sizing each image from the screen width and
 * giving even and odd positions mirrored margins. Sizes are computed once in the constructor and
 * reused on every bind. On each bind the image gets fresh layout params, the two text views have
 * their existing params changed in place, and then the thumbnail and titles are loaded.
 */
package com.drabedex.edu.module.main.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.module.common.util.ScreenUtils;
import com.drabedex.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.drabedex.module.common.widget.recycler.adapter.RecyclerViewHolder;

import java.util.List;

public class CourseGridAdapter extends BaseRecyclerAdapter<CourseEntity> {

    int itemWidth = 0;
    int itemHeight = 0;
    int outerMargin = 0;
    int innerMargin = 0;

    public CourseGridAdapter(Context context, List<CourseEntity> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
        // Half the screen width after 32dp is taken off. For example, a 1080px screen at density 3
        // gives (1080 - 96) / 2 = 492px.
        itemWidth = (int) ((ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dpToPx(mContext, 32)) / 2f);
        // Keeps a 240:140 aspect, multiplying before dividing so int math loses little. For
        // example, 492 * 140 / 240 = 287.
        itemHeight = itemWidth * 140 / 240;
        outerMargin = (int) ScreenUtils.dpToPx(mContext, 16);
        innerMargin = (int) ScreenUtils.dpToPx(mContext, 6);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, int pos, CourseEntity item) {
        super.convert(holder, pos, item);

        ImageView image = (ImageView) holder.getView(R.id.iv_left1);
        TextView titleText = (TextView) holder.getView(R.id.tv_1);
        TextView subtitleText = (TextView) holder.getView(R.id.tv_2);
        // The image gets a new params object on each bind, so no margins carry over. The text
        // params are reused, which is why each branch below sets both margins.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        RelativeLayout.LayoutParams subtitleParams = (RelativeLayout.LayoutParams) subtitleText.getLayoutParams();
        // Left column gets the outer margin on the left, right column on the right
        if (pos % 2 == 0) {
            imageParams.leftMargin = outerMargin;
            imageParams.rightMargin = innerMargin;

            titleParams.leftMargin = outerMargin;
            titleParams.rightMargin = innerMargin;
            subtitleParams.leftMargin = outerMargin;
            subtitleParams.rightMargin = innerMargin;


        } else {
            imageParams.leftMargin = innerMargin;
            imageParams.rightMargin = outerMargin;

            titleParams.leftMargin = innerMargin;
            titleParams.rightMargin = outerMargin;
            subtitleParams.leftMargin = innerMargin;
            subtitleParams.rightMargin = outerMargin;

        }

        image.setLayoutParams(imageParams);
        titleText.setLayoutParams(titleParams);
        subtitleText.setLayoutParams(subtitleParams);

        holder.loadImage(R.id.iv_left1, item.getThumb(), R.drawable.red_background_image);
        holder.setText(R.id.tv_1, item.getTitle());
        holder.setText(R.id.tv_2, item.getTitle2());
    }

}
