/*
 * Binds CourseEntity rows through BaseRecyclerAdapter and adds no binding of its own. The
 * constructor hands the context, list and layout ids to the base class, and convert only calls up
 * to it.
 */
package com.drabedex.edu.module.main.adapter;

import android.content.Context;

import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.drabedex.module.common.widget.recycler.adapter.RecyclerViewHolder;

import java.util.List;

public class CourseAdapter extends BaseRecyclerAdapter<CourseEntity> {

    public CourseAdapter(Context context, List<CourseEntity> datas, int... itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, int pos, CourseEntity item) {
        super.convert(holder, pos, item);

    }

}
