/*
 * Shows UnusualBean entries as numbered messages. The number is coloured red for a failed check
 * with no warning, or yellow for a warning.
 */
package com.velbevio.invoicefolder.features.imgmanage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.velbevio.invoicefolder.R;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseRecyclerViewAdapter;
import com.velbevio.weinicaishuicommonbusiness.common.bean.UnusualBean;

public class UnusualAdapter extends BaseRecyclerViewAdapter<UnusualBean, UnusualAdapter.ViewHolder> {

    public UnusualAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected ViewHolder doOnCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.adapter_unusual, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void doOnBindViewHolder(UnusualAdapter.ViewHolder holder, int position) {
        // The label is one-based, so position 0 shows "[1]".
        holder.mTvNo.setText("[" + (position + 1) + "]");
        // ObjectUtils.isEmpty treats null and "" alike, so responseMsg is shown whenever errorDes
        // is either of these.
        if (!ObjectUtils.isEmpty(getDatas().get(position).errorDes)) {
            holder.mTvContent.setText(getDatas().get(position).errorDes);
        }else {
            holder.mTvContent.setText(getDatas().get(position).responseMsg);
        }
        // Red needs both checkStatus and isWarn to be 0, while isWarn 1 gives yellow whatever
        // checkStatus is. Other combinations set no colour, so the number keeps whatever colour
        // the layout or the holder's last binding gave it.
        if (getDatas().get(position).checkStatus == 0 && getDatas().get(position).isWarn == 0) {
            holder.mTvNo.setTextColor(mContext.getResources().getColor(R.color.red));
        } else if (getDatas().get(position).isWarn == 1) {
            holder.mTvNo.setTextColor(mContext.getResources().getColor(R.color.yellow));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvNo;
        TextView mTvContent;

        ViewHolder(View view) {
            super(view);
            mTvNo = view.findViewById(R.id.tv_no);
            mTvContent = view.findViewById(R.id.tv_content);
        }
    }
}
