/*
 * Wraps an inflated view so that child views can be looked up by id.
 */
package com.drabedex.module.common.base;

import android.view.View;

public class ViewHolder {
    private final View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    /**
     * Searches the view tree on every call; nothing is cached.
     */
    public View getView(int viewId) {
        return convertView.findViewById(viewId);
    }
}
