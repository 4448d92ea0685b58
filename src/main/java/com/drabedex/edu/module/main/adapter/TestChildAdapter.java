package com.drabedex.edu.module.main.adapter;

import android.content.Context;
import android.view.View;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.model.TestEntity;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.FileSizeUtils;
import com.drabedex.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.drabedex.module.common.widget.recycler.adapter.RecyclerViewHolder;

import java.util.List;

/**
 * Lists one course's tests; CourseTestAdapter passes buyState from getIs_buy.
 */
public class TestChildAdapter extends BaseRecyclerAdapter<TestEntity> {
    private String buyState;

    public TestChildAdapter(Context context, String buyState, List<TestEntity> datas, int... layoutId) {
        super(context, datas, layoutId);
        this.buyState = buyState;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, int position, TestEntity item) {
        super.convert(holder, position, item);
        // hide the divider below the last item
        if (position == this.mDatas.size() - 1) {
            // INVISIBLE keeps the last row the same height as the others. The else branch is
            // needed because recycled holders may still carry the hidden state.
            holder.setVisibility(R.id.lineView, View.INVISIBLE);
        } else {
            holder.setVisibility(R.id.lineView, View.VISIBLE);
        }
        holder.setText(R.id.tv_4, item.getTitle());
        // getPdf_filesize must parse as a long, or the bind throws.
        holder.setText(R.id.tv_time, DateUtils.formatDate(item.getCreate_at()) + "  " + FileSizeUtils.formatFileSize(Long.parseLong(item.getPdf_filesize())));
    }
}
