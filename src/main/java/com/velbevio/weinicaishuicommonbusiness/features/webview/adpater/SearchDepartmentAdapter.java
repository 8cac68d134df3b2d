package com.velbevio.weinicaishuicommonbusiness.features.webview.adpater;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velbevio.weinicaishuicommonbusiness.R;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SearchBean;
import com.velbevio.weinicaishuicommonbusiness.features.webview.SearchCommonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of SearchCommonActivity. The type is the screen's SearchCommonActivity.Type and decides
 * which fields of a SearchBean a row shows: a name line, and a second line with the details that
 * tell two entries of that name apart (hidden when there are none).
 * <p>
 * The adapter keeps the list it is given, so the screen may add to that list and call
 * notifyDataSetChanged.
 */
public class SearchDepartmentAdapter extends BaseQuickAdapter<SearchBean, BaseViewHolder> {

    private final int mType;

    public SearchDepartmentAdapter(List<SearchBean> data, int type) {
        super(R.layout.item_search_common, data);
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchBean item) {
        String name;
        String detail;
        switch (mType) {
            case SearchCommonActivity.Type.COMPANY:
                // A company name may be in corpName or in name. The first non-empty one wins.
                name = firstNotEmpty(item.corpName, item.name);
                detail = "";
                break;
            case SearchCommonActivity.Type.EXPENSE_PEOPLE:
                // 人员：工号与部门
                name = item.name;
                detail = join(item.code, item.orgName);
                break;
            case SearchCommonActivity.Type.PAYEE_DEPARTMENT:
            case SearchCommonActivity.Type.REIMBURSEMENT_TYPE:
                name = item.name;
                detail = join(item.code);
                break;
            case SearchCommonActivity.Type.POSITION_INFO:
                name = firstNotEmpty(item.postName, item.name);
                detail = "";
                break;
            case SearchCommonActivity.Type.APPLY_INFO:
                // 供应商：开户行与账号
                name = item.name;
                detail = join(item.bankName, item.bankAccount);
                break;
            case SearchCommonActivity.Type.BROOWER_INFO:
                // 借款：单号、金额与余额
                name = firstNotEmpty(item.loanName, item.loanNo);
                // label drops a part whose value is empty, so no caption appears without its
                // number.
                detail = join(item.loanNo,
                        label("借款金额：", item.loanAmt),
                        label("余额：", item.ysNowBalance));
                break;
            case SearchCommonActivity.Type.PROJECT_NAME:
                name = firstNotEmpty(item.projectName, item.name);
                detail = join(item.code);
                break;
            default:
                name = firstNotEmpty(item.name, item.corpName);
                detail = "";
                break;
        }
        helper.setText(R.id.tv_name, name);
        helper.setText(R.id.tv_detail, detail);
        View detailView = helper.getView(R.id.tv_detail);
        // GONE rather than INVISIBLE, so rows without a detail shrink to one line.
        detailView.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
    }

    private static String firstNotEmpty(String first, String second) {
        // A null or empty first value falls back to the second, which may be empty as well.
        return TextUtils.isEmpty(first) ? second : first;
    }

    private static String label(String label, String value) {
        // Returns null rather than the bare label, so join skips it.
        return TextUtils.isEmpty(value) ? null : label + value;
    }

    /**
     * The non-empty parts, separated by spaces.
     */
    private static String join(String... parts) {
        List<String> shown = new ArrayList<>();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                shown.add(part);
            }
        }
        // Parts are separated by two spaces. With nothing to show the result is empty and the
        // detail line is hidden.
        return TextUtils.join("  ", shown);
    }
}
