/*
 * Adds nothing of its own. The only constructor passes the context on to the business module's
 * base class of the same name.
 */
package com.velbevio.worldscan.common.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView适配器基类，与业务模块的同名基类相同（数据列表、整项点击）
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder>
        extends com.velbevio.weinicaishuicommonbusiness.common.base.BaseRecyclerViewAdapter<T, VH> {

    public BaseRecyclerViewAdapter(Context context) {
        super(context);
    }
}
