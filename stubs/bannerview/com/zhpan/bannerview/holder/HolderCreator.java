// Stand-in for the banner library's holder factory.
package com.zhpan.bannerview.holder;

public interface HolderCreator<VH extends ViewHolder> {
    /** Makes a holder for one page. */
    VH createViewHolder();
}
