// Stand-in for the banner library's page holder.
package com.zhpan.bannerview.holder;

import android.view.View;

public interface ViewHolder<T> {
    /** The layout inflated for each page. */
    int getLayoutId();

    /** Fills the inflated page with one item. */
    void onBind(View itemView, T data, int position, int size);
}
