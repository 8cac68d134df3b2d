/*
 * Binds ImageEven items into horizontal photo cells. Each cell loads the image at imagePath with
 * Glide and can show three marks: a red or yellow abnormality badge, a strike line for abandoned
 * or unrecognised images, and a box when the item is selected. The base adapter supplies the
 * inflater, the context and the data list through getDatas().
 */
package com.velbevio.invoicefolder.features.imgmanage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velbevio.invoicefolder.R;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseRecyclerViewAdapter;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;

public class HorPhotoAdapter extends BaseRecyclerViewAdapter<ImageEven, HorPhotoAdapter.ViewHolder> {

    public HorPhotoAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder doOnCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.adapter_hor_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void doOnBindViewHolder(ViewHolder holder, final int position) {
        Glide.with(mContext).load(getDatas().get(position).imagePath).into(holder.mIvPhoto);
        ImageEven imageEven = getDatas().get(position);
        // Only the value 1 counts for either flag. An error outranks a warning, so an item with
        // both hasError and hasWarn set to 1 shows the red badge. Every branch sets visibility,
        // because holders are recycled and a badge from an earlier item would otherwise stay on
        // screen.
        if (imageEven.hasError == 1) {
            //有异常
            holder.mTvAbnormal.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.mTvAbnormal.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.mipmap.ic_abnormal), null, null);
            holder.mTvAbnormal.setVisibility(View.VISIBLE);
        } else if (imageEven.hasWarn == 1) {//有警告
            holder.mTvAbnormal.setTextColor(mContext.getResources().getColor(R.color.yellow));
            holder.mTvAbnormal.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.mipmap.ic_abnormal_yellow), null, null);
            holder.mTvAbnormal.setVisibility(View.VISIBLE);
        } else {
            holder.mTvAbnormal.setVisibility(View.GONE);
        }

        // This is checked apart from the badge, so one cell can show both a badge and the line.
        if (imageEven.isAbandoned == 1 || imageEven.recognitionError == 1) {
            //废弃图片
            holder.mIvLine.setVisibility(View.VISIBLE);
        } else {
            holder.mIvLine.setVisibility(View.GONE);
        }
        // INVISIBLE, unlike GONE, keeps the box's space in the layout when it is not selected.
        if (getDatas().get(position).isSelect) {
            holder.mBoxView.setVisibility(View.VISIBLE);
        } else {
            holder.mBoxView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up the four views once per inflated cell, and the ids must exist in adapter_hor_photo.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvPhoto;
        View mBoxView;
        ImageView mIvLine;
        TextView mTvAbnormal;

        ViewHolder(View view) {
            super(view);
            mIvPhoto = view.findViewById(R.id.iv_photo);
            mTvAbnormal = view.findViewById(R.id.tv_abnormal);
            mIvLine = view.findViewById(R.id.iv_line);
            mBoxView = view.findViewById(R.id.view_box);
        }
    }
}
