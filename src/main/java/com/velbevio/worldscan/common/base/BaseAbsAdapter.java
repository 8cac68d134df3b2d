/*
 * ListView adapter base that keeps its items in an ArrayList of its own and calls
 * notifyDataSetChanged after each change it makes, leaving getView to subclasses.
 */
package com.velbevio.worldscan.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 采用了元素的形式来管理数据
 *
 * @param <T> 数据对象类
 */

public abstract class BaseAbsAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;

    /**
     * setDataSource copies into this list rather than keeping the caller's list, so later changes
     * to that list do not reach the adapter.
     */
    protected ArrayList<T> mDataSource = new ArrayList<T>();

    public BaseAbsAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount(){
        return mDataSource == null ? 0 : mDataSource.size();
    }

    @Override
    public T getItem(int position){
        // A position at or past the end returns null instead of throwing; for example with 3
        // items, position 3 gives null.
        return mDataSource.size() <= position ? null : mDataSource.get(position);
    }

    @Override
    public long getItemId(int position){
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }


    /**
     * @return 数据源本身（不是副本）
     */
    public List<T> getDataSource(){
        return mDataSource;
    }

    /**
     * 设置整体数据源
     *
     * @param dataSouce
     */
    public void setDataSource(List<T> dataSouce){
        // A null list simply leaves the adapter empty.
        mDataSource.clear();
        if (dataSouce != null){
            mDataSource.addAll(dataSouce);
        }
        notifyDataSetChanged();
    }

    /**
     * 向数据源里面增加一个元素
     *
     * @param item
     */
    public void addItem(T item){
        mDataSource.add(item);
        notifyDataSetChanged();
    }

    /**
     * 在指定位置前插入元素
     *
     * @param position
     * @param item
     */
    public void addItem(int position, T item){
        // Positions past the end are clamped so the item is appended; for example with 2 items,
        // position 5 inserts at index 2.
        int index = position;
        if (index > mDataSource.size()){
            index = mDataSource.size();
        }
        mDataSource.add(index, item);
        notifyDataSetChanged();
    }

    /**
     * 删除处于索引下标的元素
     *
     * @param position
     */
    public void removeItem(int position){
        mDataSource.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 删除指定元素
     *
     * @param item
     */
    public void removeItem(T item){
        // A null item is ignored without notifying; otherwise only the first equal element is
        // removed.
        if (item != null){
            mDataSource.remove(item);
            notifyDataSetChanged();
        }
    }

    /**
     * 向数据源里面增加一个元素集合
     *
     * @param items
     */
    public void addItemSet(List<T> items){
        mDataSource.addAll(items);
        notifyDataSetChanged();
    }
}
