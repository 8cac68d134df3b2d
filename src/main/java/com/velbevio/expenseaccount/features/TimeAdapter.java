/*
 * Binds TimeBean labels into grid cells and shows one selection through styling. setSelect clears
 * the flag on every item, sets it on the given bean and redraws all rows. doOnBindViewHolder then
 * gives the selected bean the accent style and every other bean the normal style.
 */
package com.velbevio.expenseaccount.features;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbevio.expenseaccount.R;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseRecyclerViewAdapter;
import com.velbevio.weinicaishuicommonbusiness.common.bean.TimeBean;

public class TimeAdapter extends BaseRecyclerViewAdapter<TimeBean, TimeAdapter.ViewHolder> {
    public TimeAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder doOnCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = mLayoutInflater.inflate(R.layout.adapter_time, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    protected void doOnBindViewHolder(ViewHolder holder, int position) {
        TimeBean timeBean = getDatas().get(position);
        if (timeBean.isSelect) {
            holder.mTvTime.setBackgroundResource(R.drawable.bg_empty_btn);
            holder.mTvTime.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        } else {
            holder.mTvTime.setBackgroundResource(R.drawable.bg_normal_btn);
            holder.mTvTime.setTextColor(mContext.getResources().getColor(R.color.color_text_normal));
        }
        holder.mTvTime.setText(timeBean.time);
    }

    /**
     * Only the passed object is flagged, so it must be one of the getDatas() items; any other
     * object leaves no shown item marked.
     */
    public void setSelect(TimeBean timeBean) {
        for (TimeBean bean : getDatas()) {
            bean.isSelect = false;
        }
        timeBean.isSelect = true;
        notifyDataSetChanged();

    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTime;

        ViewHolder(View itemView) {
            super(itemView);
            mTvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
