/*
 * Generic RecyclerView adapter: viewType is used as an index into the layout ids given to the
 * constructor, so the default type 0 uses the first layout. Subclasses that use more layouts
 * override getItemViewType to return those indexes. convert fills each bound row, and taps on a
 * row go to the optional listener.
 */
package com.drabedex.module.common.widget.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Rows from itemLayoutIds[viewType], filled by convert; row taps go to the OnItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    private final int[] itemLayoutIds;
    private OnItemClickListener<T> listener;

    public interface OnItemClickListener<T> {
        void onItemClick(View itemView, int viewType, int position, T item);
    }

    public BaseRecyclerAdapter(Context context, List<T> datas, int... itemLayoutIds) {
        this.mContext = context;
        this.mDatas = datas;
        this.itemLayoutIds = itemLayoutIds;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    protected void convert(RecyclerViewHolder holder, int position, T item) {
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerViewHolder holder = new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(itemLayoutIds[viewType], parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, so it stays right after inserts
                // or removals. NO_POSITION, given while a row is leaving, is ignored.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, holder.getItemViewType(), position, mDatas.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, position, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mDatas == null ? 0 : mDatas.size();
    }
}
