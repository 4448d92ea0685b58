/*
 * Shows each MyTestEntity's title, and a second line that joins its creation date from
 * DateUtils.formatDate and its PDF size from FileSizeUtils.formatFileSize with two spaces.
 */
package com.drabedex.edu.module.main.adapter;

import android.content.Context;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.model.MyTestEntity;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.FileSizeUtils;
import com.drabedex.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.drabedex.module.common.widget.recycler.adapter.RecyclerViewHolder;

import java.util.List;

public class MyTestAdapter extends BaseRecyclerAdapter<MyTestEntity> {
    private String tag;

    public MyTestAdapter(Context context, String type, List<MyTestEntity> lists, int... layoutId) {
        super(context, lists, layoutId);
        this.tag = type;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, int position, MyTestEntity item) {
        super.convert(holder, position, item);
        holder.setText(R.id.tv_4, item.getTitle());
        // getPdf_filesize must hold a decimal integer string, because Long.parseLong throws
        // NumberFormatException for null or for any other text.
        holder.setText(R.id.tv_time, DateUtils.formatDate(item.getCreate_at()) + "  " + FileSizeUtils.formatFileSize(Long.parseLong(item.getPdf_filesize())));
    }
}
