/*
 * Binds each entry-service bean to a row: the bean's name becomes the row's text and its drawable
 * resource is shown above it.
 */
package com.velbevio.travel.features.travel.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbevio.travel.R;
import com.velbevio.travel.features.travel.bean.EnterServiceBean;

import java.util.List;

public class EnterServiceAdapter extends BaseQuickAdapter<EnterServiceBean,BaseViewHolder> {

    public EnterServiceAdapter(int layoutResId, @Nullable List<EnterServiceBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EnterServiceBean item) {

        TextView view = helper.getView(R.id.tv_plane_reserve);
        view.setText(item.getName());
        // The second argument is the top slot, so the icon sits above the name at its intrinsic
        // size; an unknown resource id makes the lookup throw.
        view.setCompoundDrawablesWithIntrinsicBounds(null, helper
                .getConvertView().getContext().getResources().getDrawable(item.getResId()),null, null);
    }
}
