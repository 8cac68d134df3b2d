/*
 * Shows a list of TimeBean entries as text cells, of which setSelect marks at most one as
 * selected. doOnBindViewHolder reads the bean at the position from getDatas and styles the cell
 * only from its isSelect flag, so the look follows the flags rather than any state kept in a
 * holder. setSelect rewrites the flags across the whole list and then redraws every row.
 */
package com.velbevio.worldscan.features.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velbevio.worldscan.R;
import com.velbevio.worldscan.common.base.BaseRecyclerViewAdapter;
import com.velbevio.weinicaishuicommonbusiness.common.bean.TimeBean;

import java.util.Iterator;

/**
 * 时间选择
 */
public class TimeAdapter extends BaseRecyclerViewAdapter<TimeBean, TimeAdapter.ViewHolder> {

    public TimeAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder doOnCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.adapter_time, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void doOnBindViewHolder(ViewHolder holder, int position) {
        TimeBean bean = getDatas().get(position);
        // Both branches set the background and the text color, so a reused holder never keeps the
        // previous row's style: selected cells get bg_empty_btn with the accent color, and others
        // get the normal background and text color.
        if (bean.isSelect) {
            holder.mTvTime.setBackgroundResource(R.drawable.bg_empty_btn);
            holder.mTvTime.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        } else {
            holder.mTvTime.setBackgroundResource(R.drawable.bg_normal_btn);
            holder.mTvTime.setTextColor(mContext.getResources().getColor(R.color.color_text_normal));
        }
        holder.mTvTime.setText(bean.time);
    }

    public void setSelect(TimeBean selectBean) {
        Iterator<TimeBean> iterator = getDatas().iterator();
        while (iterator.hasNext()) {
            iterator.next().isSelect = false;
        }
        // If selectBean is not one of the listed beans, every shown cell ends up unselected.
        selectBean.isSelect = true;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_time)
        TextView mTvTime;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
