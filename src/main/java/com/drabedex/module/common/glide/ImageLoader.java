/*
 * Static helpers that load images into an ImageView with Glide, tied to the view's own context.
 */
package com.drabedex.module.common.glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide loads into an ImageView; the placeholder also shows on error.
 */
public class ImageLoader {
    public static void load(String url, int placeholderRes, ImageView view) {
        Glide.with(view.getContext()).load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes)).into(view);
    }

    /** A drawable, cut to a circle. */
    public static void loadHead(Integer drawableRes, ImageView view) {
        // Integer rather than int, so Glide treats the value as a drawable resource id.
        Glide.with(view.getContext()).load(drawableRes).apply(RequestOptions.circleCropTransform()).into(view);
    }

    public static void loadResource(int drawableRes, ImageView view) {
        Glide.with(view.getContext()).load(drawableRes).into(view);
    }
}
