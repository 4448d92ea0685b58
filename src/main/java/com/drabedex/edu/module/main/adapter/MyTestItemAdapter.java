/*
 * Fills each row with a MyTestEntity's title and one line made of the formatted creation date, two
 * spaces and the formatted PDF size.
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

public class MyTestItemAdapter extends BaseRecyclerAdapter<MyTestEntity> {
    private String tag;

    public MyTestItemAdapter(Context context, String tag, List<MyTestEntity> datas, int... layoutId) {
        super(context, datas, layoutId);
        this.tag = tag;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, int position, MyTestEntity item) {
        super.convert(holder, position, item);
        holder.setText(R.id.tv_4, item.getTitle());
        // The size text is parsed with Long.parseLong before formatting, so it must be a plain
        // integer string; null or other text throws NumberFormatException.
        holder.setText(R.id.tv_time, DateUtils.formatDate(item.getCreate_at()) + "  " + FileSizeUtils.formatFileSize(Long.parseLong(item.getPdf_filesize())));
    }
}
