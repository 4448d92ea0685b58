/*
 * Wraps one RecyclerView row and sets its child views by id: each setter finds the child with
 * findViewById on the row and casts it to the widget type it needs. An id that is missing fails
 * with a NullPointerException, and an id that names another widget type fails with a
 * ClassCastException.
 */
package com.drabedex.module.common.widget.recycler.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.common.glide.ImageLoader;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    /**
     * colorRes is a color resource id, which the row's context turns into a color value before it
     * is set.
     */
    public void setTextColorRes(int id, int colorRes) {
        ((TextView) getView(id)).setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
    }

    public void setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
    }

    public void loadImage(int id, String url, int placeholderRes) {
        // ImageLoader gets the url, the placeholder resource and the found view, cast to
        // ImageView.
        ImageLoader.load(url, placeholderRes, (ImageView) getView(id));
    }
}
