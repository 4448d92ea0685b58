/*
 * Binds each subject row to its course name, its title and an optional cover photo. It also works
 * out an image size once, in the constructor, from the screen width.
 */
package com.drabedex.edu.module.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.model.SubjectEntity;
import com.drabedex.module.common.glide.ImageLoader;
import com.drabedex.module.common.util.DimenUtil;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.drabedex.module.common.widget.recycler.adapter.RecyclerViewHolder;

import java.util.List;

public class SubjectAdapter extends BaseRecyclerAdapter<SubjectEntity> {
    private int imageHeight;
    private int imageWidth;

    public SubjectAdapter(Context context, List<SubjectEntity> studys, int... layoutId) {
        super(context, studys, layoutId);
        this.imageWidth = 0;
        this.imageHeight = 0;
        // Half the screen width minus 15dp, using integer division: on a 1080px screen at 3x
        // density, 15dp is 45px, so the width is 540 - 45 = 495.
        this.imageWidth = (DimenUtil.getScreenWidth(this.mContext) / 2) - ((int) DimenUtil.dp2px(context.getResources(), 15.0f));
        // This keeps a 480:270 ratio. The product is an int but the division is a float, and the
        // cast truncates, so 495 * 270 / 480 = 278.4375 becomes 278.
        this.imageHeight = (int) (this.imageWidth * 270 / 480.0f);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, int position, SubjectEntity item) {
        super.convert(holder, position, item);
        holder.setText(R.id.tv_1, item.getKecheng_name());
        holder.setText(R.id.tv_2, item.getTitle());
        ImageView imageView = (ImageView) holder.getView(R.id.iv_subject);
        String image = item.getContent_photo();
        if (!StringUtils.isEmpty(image)) {
            // Visibility is set in both branches because holders are recycled. GONE removes
            // the image space when the photo URL is empty.
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.load(image, R.drawable.red_background_image, imageView);
            return;
        }
        imageView.setVisibility(View.GONE);
    }
}
