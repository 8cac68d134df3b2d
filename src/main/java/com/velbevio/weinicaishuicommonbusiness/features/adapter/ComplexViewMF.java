/*
 * Turns each Reimbursement record into one scrolling item for the MarqueeFactory base class. The
 * inflater is created once in the constructor and reused for every item. Each record's status, its
 * company, type and remark joined by commas, and its creation time fill the three text views.
 */
package com.velbevio.weinicaishuicommonbusiness.features.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeFactory;
import com.velbevio.weinicaishuicommonbusiness.R;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;

/**
 * @description: 多样式 例：信息无序滚动
 */
public class ComplexViewMF extends MarqueeFactory<View, Reimbursement> {
    private LayoutInflater inflater;

    public ComplexViewMF(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View generateMarqueeItemView(Reimbursement reimbursement) {
        // With a null parent the view is not attached, so the marquee can add it itself, but
        // layout params from the layout's root are not applied.
        View view = inflater.inflate(R.layout.adapter_ad, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(reimbursement.statusStr);
        ((TextView) view.findViewById(R.id.tv_desc)).setText(reimbursement.companyName + "," + reimbursement.typeName + "," + reimbursement.remark);
        ((TextView) view.findViewById(R.id.tv_date)).setText(reimbursement.createTs);
        return view;
    }
}
