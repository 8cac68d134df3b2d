/*
 * Binds EditImageBean items to thumbnail rows of a BaseQuickAdapter list: each row shows the
 * bean's original image cropped to fill and copies the bean's selected flag onto the view's
 * selected state. Selection lives in the beans, so changeSelectedItemBackground marks one bean and
 * the rows follow when they are rebound.
 */
package com.velbevio.invoicefolder.features.imagehandle.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbevio.invoicefolder.R;
import com.velbevio.invoicefolder.features.imagehandle.bean.EditImageBean;
import com.velbevio.weinicaishuicommonbusiness.common.utils.VelbevioImgUtils;

import java.util.List;

public class ImageThumbnailAdapter extends BaseQuickAdapter<EditImageBean, BaseViewHolder> {
    public ImageThumbnailAdapter(int layoutResId, @Nullable List<EditImageBean> data) {
        super(layoutResId, data);
    }

    public ImageThumbnailAdapter(@Nullable List<EditImageBean> data) {
        super(data);
    }

    public ImageThumbnailAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, EditImageBean item) {
        ImageView imageView = helper.getView(R.id.iv_thumbnail);

        VelbevioImgUtils.loadCenterCorpImg(mContext, item.getOriginalImagePath(), imageView);
        if (item.isSelected()) {
            imageView.setSelected(true);
        } else {
            imageView.setSelected(false);
        }
    }

    /**
     * Marks only the bean at currentPosition as selected and clears every other one; an
     * out-of-range position such as -1 clears all. Views are not refreshed here, so callers must
     * notify the adapter afterwards.
     */
    public void changeSelectedItemBackground(int currentPosition) {
        List<EditImageBean> data = getData();
        for (int i = 0; i < data.size(); i++) {
            EditImageBean editImageBean = data.get(i);
            if (currentPosition == i) {
                editImageBean.setSelected(true);
            } else {
                editImageBean.setSelected(false);
            }
        }
    }
}
