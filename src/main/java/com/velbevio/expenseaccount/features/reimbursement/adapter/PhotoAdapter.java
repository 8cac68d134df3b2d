/*
 * Renders a list of ImageEven items as photo tiles in a RecyclerView. Unless isNoAdd is set,
 * position 0 is drawn as an add-image button. Every other tile shows the image (server thumbnail
 * preferred over local path), an upload-progress overlay, an error or warning badge and an
 * abandoned marker; items with errors also get a remark editor. Deleting removes the item from the
 * adapter's own list, rebinds all rows and posts an ImageDelEven on the EventBus. Saving a remark
 * sends it to the server through VelbevioAPI and then writes it onto the item.
 */
package com.velbevio.expenseaccount.features.reimbursement.adapter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.velbevio.expenseaccount.R;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseRecyclerViewAdapter;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageDelEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.VelbevioImgUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import org.greenrobot.eventbus.EventBus;


public class PhotoAdapter extends BaseRecyclerViewAdapter<ImageEven, PhotoAdapter.ViewHolder> {

    /**
     * Holds the remark dialog builder that was created last. The confirm action reads the text
     * through this field rather than through its own dialog, so it always sees the latest builder.
     */
    private QMAutoTestDialogBuilder autoTestDialogBuilder;

    /**
     * Set through setDelStatus, which also rebinds every row. While true, no tile shows a delete
     * button.
     */
    public boolean isHideDelBtn;//是否隐藏删除按钮

    /**
     * While false, the first list entry is drawn as the add button and its own fields are ignored.
     * While true, every entry, including the first, is drawn as a photo.
     */
    public boolean isNoAdd= false;


    public PhotoAdapter(Context context) {
        super(context);
    }



    @Override
    protected ViewHolder doOnCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.adapter_photo, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void doOnBindViewHolder(final ViewHolder holder, final int position) {
        // The item at position 0 is read even when the tile is the add button; in that case its
        // fields go unused.
        final ImageEven imageEven = getDatas().get(position);

        if (position == 0 && !isNoAdd) {
            // 第一项为添加图片按钮
            Glide.with(mContext).load(R.mipmap.btn_add_image).into(holder.mIvPhoto);
            // Each view that a photo tile may change is reset here, because a recycled holder can
            // move from a photo tile to the add button.
            holder.mIvDelete.setVisibility(View.INVISIBLE);
            holder.mTvAbnormal.setVisibility(View.GONE);
            holder.mTvProgress.setText("");
            holder.mTvEdit.setVisibility(View.GONE);
            holder.mIvAbandon.setVisibility(View.GONE);
        } else {
            // Items flagged isJs never get a delete button, whatever isHideDelBtn says.
            if (isHideDelBtn || imageEven.isJs) {
                holder.mIvDelete.setVisibility(View.GONE);
            } else {   // 显示删除按钮状态
                holder.mIvDelete.setVisibility(View.VISIBLE);
                holder.mIvDelete.setOnClickListener(v -> {
                    new AlertDialog.Builder(v.getContext())
                            .setTitle("提示")
                            .setMessage("是否确认删除?")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确认", (dialog, which) -> {
                                // Removes by the position captured at bind time.
                                // notifyDataSetChanged then rebinds every row, so later tiles get
                                // listeners for their shifted positions.
                                getDatas().remove(position);
                                notifyDataSetChanged();
                                // The event carries no payload, so listeners learn only that some
                                // image was removed.
                                EventBus.getDefault().post(new ImageDelEven());
                            })
                            .show();
                });
            }


            // hasError is tested before hasWarn, so an item with both flags shows the red badge.
            // Only the error case makes the remark button visible.
            if (imageEven.hasError == 1) {
                holder.mTvAbnormal.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.mTvAbnormal.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.mipmap.ic_abnormal), null, null);
                holder.mTvAbnormal.setVisibility(View.VISIBLE);
                UpdateRemarkView(holder, View.VISIBLE, imageEven);
            } else if (imageEven.hasWarn == 1) {
                holder.mTvAbnormal.setTextColor(mContext.getResources().getColor(R.color.yellow));
                holder.mTvAbnormal.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.mipmap.ic_abnormal_yellow), null, null);
                holder.mTvAbnormal.setVisibility(View.VISIBLE);
                UpdateRemarkView(holder, View.GONE, imageEven);
            } else {
                holder.mTvAbnormal.setVisibility(View.GONE);
                UpdateRemarkView(holder, View.GONE, imageEven);
            }

            // Either flag shows the abandon marker; any value other than 1 counts as unset.
            if (imageEven.isAbandoned == 1
                    || imageEven.recognitionError==1) {
                holder.mIvAbandon.setVisibility(View.VISIBLE);
            } else {
                holder.mIvAbandon.setVisibility(View.GONE);
            }

            // The overlay and percentage appear only mid-upload. For example, progress 45 shows
            // "45%", while 0 and 100 hide both.
            if (imageEven.progress != 100 && imageEven.progress != 0) {
                holder.itemView.findViewById(R.id.bg_photo).setVisibility(View.VISIBLE);
                holder.mTvProgress.setText(imageEven.progress + "%");
            } else {
                holder.mTvProgress.setText("");
                holder.itemView.findViewById(R.id.bg_photo).setVisibility(View.GONE);
            }

            // When a server thumbnail URL exists it is shown instead of the local file, so
            // uploaded items display the remote copy.
            if (ObjectUtils.isNotEmpty(imageEven.imageThumbUrl)) {
                VelbevioImgUtils.loadImgWithPalcelholder(mContext, imageEven.imageThumbUrl, R.mipmap.bg_image_gray, R.mipmap.bg_image_gray, holder.mIvPhoto);
            } else {
                VelbevioImgUtils.loadImgWithPalcelholder(mContext, imageEven.imagePath, R.mipmap.bg_image_gray, R.mipmap.bg_image_gray, holder.mIvPhoto);
            }


        }

        if (isNoAdd){
            if (ObjectUtils.isNotEmpty(imageEven.imageThumbUrl)) {
                VelbevioImgUtils.loadImgWithPalcelholder(mContext, imageEven.imageThumbUrl, R.mipmap.bg_image_gray, R.mipmap.bg_image_gray, holder.mIvPhoto);
            } else {
                VelbevioImgUtils.loadImgWithPalcelholder(mContext, imageEven.imagePath, R.mipmap.bg_image_gray, R.mipmap.bg_image_gray, holder.mIvPhoto);
            }
        }


    }

    /**
     * 根据状态更新备注样式
     *
     * @param holder        holder
     * @param visibility    是否显示
     * @param imageEven     数据对象
     */
    private void UpdateRemarkView(ViewHolder holder, int visibility, ImageEven imageEven) {
        // When remarks are disabled in VelbevioConfig, mTvEdit is not touched at all, so it keeps
        // whatever state the layout or an earlier bind gave it.
        if (!VelbevioConfig.getInstance().getCanShowRemark()) {
            return;
        }
        holder.mTvEdit.setVisibility(visibility);
        // The label and click handler are set only when showing. Hiding changes visibility alone.
        if (visibility == View.VISIBLE) {
            if (ObjectUtils.isNotEmpty(imageEven.remark)) {
                holder.mTvEdit.setText("已编辑");
            } else {
                holder.mTvEdit.setText("待编辑");
            }

            holder.mTvEdit.setOnClickListener(v -> {
                // Each click builds a new dialog builder and overwrites the field with it.
                autoTestDialogBuilder = new QMAutoTestDialogBuilder(mContext)
                        .addAction("取消", (dialog, index) -> {
                            dialog.dismiss();
                        }).addAction("确定", (dialog, index) -> {
                            String msg = autoTestDialogBuilder.getEditText().getText().toString();
                            // Returning without dismissing keeps the dialog open so the user can
                            // still enter a remark.
                            if (ObjectUtils.isEmpty(msg)) {
                                ToastUtils.showShort("备注不能为空");
                                return;
                            }
                            // The endpoint is read from shared preferences under the key
                            // updateAttachmentRemarkUrl each time the user confirms.
                            String updateAttachmentRemarkUrl = SPUtils.getInstance().getString("updateAttachmentRemarkUrl");
                            // Both outcomes dismiss the dialog, but only success updates the item
                            // and the label.
                            VelbevioAPI.updateRemark(updateAttachmentRemarkUrl, imageEven.id, msg).subscribe((LzyResponse<Object> response) -> {
                                ToastUtils.showShort("备注添加成功");
                                // The remark is kept on the item, so a later rebind or reopened
                                // dialog shows it.
                                imageEven.remark = msg;
                                holder.mTvEdit.setText("已编辑");
                                dialog.dismiss();
                            }, (throwable) -> {
                                ToastUtils.showShort("备注添加失败");
                                dialog.dismiss();
                            });

                        });
                // An existing remark is handed to the builder before create(), because
                // onBuildContent copies mHolderMsg into the EditText while the content is built.
                if (ObjectUtils.isNotEmpty(imageEven.remark)) {
                    autoTestDialogBuilder.setHolderMsg(imageEven.remark);
                }
                autoTestDialogBuilder.create().show();
                // mEditText is assigned only in onBuildContent, which runs during create(). This
                // call, and the confirm action's getEditText, therefore depend on create() having
                // run first.
                QMUIKeyboardHelper.showKeyboard(autoTestDialogBuilder.getEditText(), true);
            });
        }
    }

    /**
     * Rebinds all rows so the delete buttons appear or vanish at once.
     */
    public void setDelStatus(boolean delStatus) {
        this.isHideDelBtn = delStatus;
        notifyDataSetChanged();
    }

    /**
     * Unlike setDelStatus, this does not rebind. The new value applies only to rows bound
     * afterwards.
     */
    public void setNoAdd(boolean noAdd) {
        isNoAdd = noAdd;
    }

    /**
     * Looks up the tile's child views once per inflated row. bg_photo is not cached and is found
     * again on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvPhoto;
        ImageView mIvDelete;
        TextView mTvProgress;
        TextView mTvAbnormal;
        ImageView mIvAbandon;
        TextView mTvEdit;

        ViewHolder(View itemView) {
            super(itemView);
            mIvPhoto = itemView.findViewById(R.id.iv_photo);
            mIvDelete = itemView.findViewById(R.id.iv_delete);
            mTvProgress = itemView.findViewById(R.id.tv_progress);
            mTvAbnormal = itemView.findViewById(R.id.tv_abnormal);
            mIvAbandon = itemView.findViewById(R.id.iv_abandon);
            mTvEdit = itemView.findViewById(R.id.tv_edit);
        }
    }

    /**
     * Builds the remark dialog body: a vertical LinearLayout with 20dp padding holding a single
     * EditText, 200px tall, with a 15dp bottom margin. The EditText is prefilled from mHolderMsg
     * when that is set.
     */
    class QMAutoTestDialogBuilder extends QMUIDialog.AutoResizeDialogBuilder {

        private EditText mEditText;

        /**
         * Shadows the adapter's mContext; the builder uses the context it was constructed with.
         */
        private Context mContext;

        private String mHolderMsg;

        public QMAutoTestDialogBuilder(Context context) {
            super(context);
            mContext = context;

        }

        public EditText getEditText() {
            return mEditText;
        }

        public void setHolderMsg(String holderMsg) {
            mHolderMsg = holderMsg;
        }

        @Override
        public View onBuildContent(QMUIDialog dialog, ScrollView parent) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            linearLayout.setLayoutParams(params);
            int padding = QMUIDisplayHelper.dp2px(mContext, 20);
            linearLayout.setPadding(padding, padding, padding, padding);

            mEditText = new EditText(mContext);
            // Swaps in the themed bottom-border background while keeping the EditText's padding.
            QMUIViewHelper.setBackgroundKeepingPadding(mEditText, QMUIResHelper.getAttrDrawable(mContext, R.attr.qmui_list_item_bg_with_border_bottom));
            mEditText.setHint("请输入备注");

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    QMUIDisplayHelper.dpToPx(200)
            );
            params2.bottomMargin = QMUIDisplayHelper.dp2px(mContext, 15);
            mEditText.setLayoutParams(params2);
            if (ObjectUtils.isNotEmpty(mHolderMsg)) {
                mEditText.setText(mHolderMsg);
            }
            linearLayout.addView(mEditText);

            return linearLayout;
        }
    }

}
