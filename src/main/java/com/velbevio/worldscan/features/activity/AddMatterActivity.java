/*
 * Shows a full-screen menu headed by today's date, the stored login name and the number of updated
 * expense reports, taken from the "extra:num" extra (0 when absent). Tapping an entry does one of
 * three things: it opens the invoice or expense-report screen and closes this menu, shows a
 * placeholder toast, or just closes the menu.
 */
package com.velbevio.worldscan.features.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.velbevio.expenseaccount.features.reimbursement.CreateExpenseAccountActivity;
import com.velbevio.invoicefolder.features.imagehandle.AddInvoiceActivity;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.utils.DataString;
import com.velbevio.worldscan.R;

public class AddMatterActivity extends BaseActivity {


    @BindView(R.id.tv_day)
    TextView mTvDay;
    @BindView(R.id.tv_week)
    TextView mTvWeek;
    @BindView(R.id.tv_month)
    TextView mTvMonth;
    @BindView(R.id.tv_name)
    TextView mTvName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_matter;
    }

    @Override
    protected void init(Bundle savedInstanceState, View bodyView) {
        mTvWeek.setText(DataString.stringWeek());
        mTvMonth.setText(DataString.getYearAndMonth());
        mTvDay.setText(DataString.getDay());

        int num = getIntent().getIntExtra("extra:num", 0);
        String logname = SPUtils.getInstance().getString("login_name");
        mTvName.setText(logname + "，你有" + num + "个报销单状态已更新");

        // A stored create_reimb_auth of 0 hides the smart-reimbursement entry, so its click case
        // cannot be reached.
        if (SPUtils.getInstance().getInt("create_reimb_auth") == 0) {
            findViewById(R.id.tv_smartreporting).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        // Passing zero as both animation resources suppresses the window transition when this
        // screen pauses, including when it closes after launching another screen.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @OnClick({R.id.iv_shut_down, R.id.tv_invoice, R.id.tv_invoicebusinesscard, R.id.tv_smartreporting, R.id.tv_invoiceverification})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_shut_down:
                finish();
                break;
            // Update type 1 is passed to AddInvoiceActivity. finish() follows so the menu is not
            // left on the back stack behind the new screen.
            case R.id.tv_invoice: {//处理发票
                intent = new Intent(mContext, AddInvoiceActivity.class);
                intent.putExtra("extra:update_type", 1);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.tv_invoicebusinesscard://发票名片
                showToast("正在开发中...");
                break;
            case R.id.tv_smartreporting://智能报销
                intent = new Intent(this, CreateExpenseAccountActivity.class);
                // Marks the expense-report screen as opened from this menu.
                intent.putExtra("extra:home_jupm", true);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_invoiceverification://发票查验
                showToast("正在开发中...");
                break;
        }
    }
}
