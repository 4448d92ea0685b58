// Stand-in for the banner library's page holder, under the name the code calls.
package com.zhpan.bannerview.d;

import android.view.View;

public interface b_2<T> {
    /** The layout inflated for each page. */
    int a();

    /** Fills the inflated page with one item. */
    void a(View itemView, T data, int position, int size);
}
