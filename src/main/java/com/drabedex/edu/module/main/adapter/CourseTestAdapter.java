/*
 * Binds each course row to its title and a nested vertical list of that course's tests. A tap on a
 * nested test becomes one onTestClick call that carries the test's index within its course, the
 * course and the test.
 */
package com.drabedex.edu.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.model.CourseTestEntity;
import com.drabedex.edu.module.main.model.TestEntity;
import com.drabedex.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.drabedex.module.common.widget.recycler.adapter.RecyclerViewHolder;

import java.util.List;

public class CourseTestAdapter extends BaseRecyclerAdapter<CourseTestEntity> {
    /**
     * This is read only when a test is tapped, so it may be set after rows are bound; while it is
     * null, taps do nothing.
     */
    private OnTestClickListener listener;

    public interface OnTestClickListener {
        void onTestClick(int position, CourseTestEntity course, TestEntity test);
    }

    public CourseTestAdapter(Context context, List<CourseTestEntity> studys, int... layoutId) {
        super(context, studys, layoutId);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, int position, CourseTestEntity item) {
        super.convert(holder, position, item);
        holder.setText(R.id.tv_title, item.getTitle());
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
        // A new child adapter and layout manager are made on every bind, so a recycled row shows
        // only the current course's tests. getIs_buy is handed through as the child's buyState.
        TestChildAdapter adapter = new TestChildAdapter(this.mContext, item.getIs_buy(), item.getTiku_list(), R.layout.item_test_child);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<TestEntity>() {
            @Override
            public void onItemClick(View itemView, int viewType, int childPosition, TestEntity test) {
                if (CourseTestAdapter.this.listener != null) {
                    // childPosition counts within this course's tests, not the outer rows: tapping
                    // the second test of any course passes 1.
                    CourseTestAdapter.this.listener.onTestClick(childPosition, item, test);
                }
            }
        });
    }

    public void setListener(OnTestClickListener listener) {
        this.listener = listener;
    }
}
