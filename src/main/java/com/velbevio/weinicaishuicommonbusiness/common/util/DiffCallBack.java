/*
 * Compares two lists for RecyclerView's DiffUtil: an item counts as the same when both elements
 * share a class, and as unchanged when equals says so.
 */
package com.velbevio.weinicaishuicommonbusiness.common.util;

import android.support.v7.util.DiffUtil;

import com.blankj.utilcode.util.ObjectUtils;

import java.util.List;

public class DiffCallBack<T> extends DiffUtil.Callback {
    List<T> mOldBeans;
    List<T> mNewBeans;

    public DiffCallBack(List<T> oldBeans, List<T> newBeans) {
        mOldBeans = oldBeans;
        mNewBeans = newBeans;
    }

    @Override
    public int getOldListSize() {
        // A null list reports size 0, so DiffUtil never asks for positions in it and the get calls
        // below cannot reach a null list.
        return mOldBeans != null ? mOldBeans.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return mNewBeans != null ? mNewBeans.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        T oldBean = mOldBeans.get(oldItemPosition);
        T newBean = mNewBeans.get(newItemPosition);
        // Only classes are compared, so elements must be non-null; in a list of one class every
        // pair matches, and changes show as content updates, not moves.
        return ObjectUtils.equals(oldBean.getClass(), newBean.getClass());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        T oldBean = mOldBeans.get(oldItemPosition);
        T newBean = mNewBeans.get(newItemPosition);
        return ObjectUtils.equals(oldBean, newBean);
    }
}
