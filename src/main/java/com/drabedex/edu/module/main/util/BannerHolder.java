/*
 * Binds one home banner entry to its item view by loading the entry's photo URL into an image.
 */
package com.drabedex.edu.module.main.util;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.model.GsonHome;
import com.drabedex.module.common.glide.ImageLoader;
import com.zhpan.bannerview.holder.ViewHolder;

/**
 * 主页Banner
 */
public class BannerHolder implements ViewHolder<GsonHome.HomeBannerEntity> {

    @Override
    public int getLayoutId() {
        return R.layout.item_banner_net;
    }


    @Override
    public void onBind(View v, GsonHome.HomeBannerEntity data, int i, int size) {
        // The photo URL is logged, then ImageLoader loads it into banner_image, with
        // red_background_image passed alongside it.
        ImageView imageView = v.findViewById(R.id.banner_image);
        Log.e("====tag==",data.getPhoto());
        ImageLoader.load(data.getPhoto(),R.drawable.red_background_image,imageView);
    }
}
