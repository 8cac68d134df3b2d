/*
 * Base adapter in which subclasses build and fill rows through the two abstract hooks, while it
 * owns the item list and whole-row clicks. onCreateViewHolder gives each holder one click
 * listener, and that listener reads the holder's position only when the click happens, so it still
 * points at the right item after rows move. Every method that changes the list then calls
 * notifyDataSetChanged, which redraws all rows.
 */
package com.velbevio.weinicaishuicommonbusiness.common.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView适配器基类：持有数据列表（setDatas保留调用方的列表），整项点击回调(数据, 位置)
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;

    /**
     * Never null, because it starts empty and setDatas swaps a null argument for a new list.
     * addData and clear change it in place, so after setDatas they also change the list the caller
     * passed in.
     */
    private List<T> mDatas = new ArrayList<>();

    private OnItemClickListener<T> mOnItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    protected abstract VH doOnCreateViewHolder(ViewGroup parent, int viewType);

    protected abstract void doOnBindViewHolder(VH holder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder = doOnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not at bind time. It is NO_POSITION while the
            // row is removed or a full refresh is waiting for layout, and then the click is
            // dropped.
            int position = holder.getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(mDatas.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        doOnBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<T> getDatas() {
        // Returns the live list rather than a copy, so a change made through it shows only after a
        // notify call.
        return mDatas;
    }

    /**
     * 使用调用方的列表（不复制），之后对该列表的修改notify后即可显示
     */
    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    public void addData(List<T> datas) {
        // A null argument changes nothing and triggers no redraw.
        if (datas != null) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }
}
