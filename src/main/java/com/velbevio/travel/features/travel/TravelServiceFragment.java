package com.velbevio.travel.features.travel;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.cydavio.library.mvp.BaseMvpFragment;
import com.cydavio.library.utils.log.LogUtil;
import com.gongwen.marqueen.SimpleMF;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.velbevio.travel.R;
import com.velbevio.travel.features.travel.bean.EnterServiceBean;
import com.velbevio.travel.features.travel.contract.TravelSericeContract;
import com.velbevio.travel.features.travel.presenter.TravelSericePresenter;
import com.velbevio.weinicaishuicommonbusiness.common.bean.AuthBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.HomeMessageAndData;
import com.velbevio.weinicaishuicommonbusiness.features.webview.CommonWebviewActivity;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Travel home tab. It builds the service entry grid, shows unread and pending-approval badges, and
 * scrolls a marquee of unread applications.
 */
public class TravelServiceFragment extends BaseMvpFragment<TravelSericeContract.View, TravelSericePresenter>
        implements TravelSericeContract.View {


    RecyclerView mRvService;
    private SimpleMarqueeView mMarqueeView;
    LinearLayout mLlColumn1;
    LinearLayout mLlColumn2;
    TextView mTvApplicationForm;
    TextView mTvApprove;
    TextView mTvPlaneReserve;
    TextView mTvTrain;
    TextView mTvHotel;
    TextView mTvTaxi;
    TextView mTvOrderList;
    private Badge mBadgeApply;
    private Badge mBadgeApprove;
    /** The latest home data; its badges go on the entries once the rights have built them. */
    private HomeMessageAndData mHomeData;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_travel;
    }


    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView(View view) {
        mMarqueeView = view.findViewById(R.id.mv_message);
        mLlColumn1 = view.findViewById(R.id.ll_column1);
        mLlColumn2 = view.findViewById(R.id.ll_column2);
    }

    @Override
    protected void initData() {
        getPresenter().setDefaultImg();
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusServices(AuthBean.ServicesBean services) {
        getPresenter().updateEnterService(services);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusNotRead(HomeMessageAndData data) {
        mHomeData = data;
        if (mTvApplicationForm == null) {
            return;
        }
        // Counts and bills arrive together in one EventBus event, so the badges and the marquee
        // always refresh together.
        int unReadBillCount = data.getUnReadBillCount();
        int approveBillCount = data.getApproveBillCount();
        //设置未读和待审批小气泡
        // A badge is bound only to a new entry; an entry that has one keeps it and takes the new
        // count, so no second badge stacks on it.
        if (mBadgeApply == null || mBadgeApply.getTargetView() != mTvApplicationForm) {
            mBadgeApply = new QBadgeView(getContext()).bindTarget(mTvApplicationForm);
        }
        mBadgeApply.setBadgeGravity(Gravity.END | Gravity.TOP).setBadgeNumber(0);
        mBadgeApply.setGravityOffset(15, 0, true);
        mBadgeApply.setBadgeNumber(unReadBillCount);
        if (mBadgeApprove == null || mBadgeApprove.getTargetView() != mTvApprove) {
            mBadgeApprove = new QBadgeView(getContext()).bindTarget(mTvApprove);
        }
        mBadgeApprove.setBadgeGravity(Gravity.END | Gravity.TOP).setBadgeNumber(approveBillCount);
        mBadgeApprove.setGravityOffset(15, 0, true);
        //滚动显示未读申请单
        Observable.just(data.getUnReadBills()).subscribe(list -> {
            List<String> lines = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                HomeMessageAndData.UnReadBillsBean unReadBillsBean = list.get(i);
                // Each marquee line is the reason, then begin and end dates as yyyy/MM/dd, then
                // the state in parentheses, e.g. "出差2024/03/01-2024/03/05(待审批)".
                String line = unReadBillsBean.getReqCause() + TimeUtils.millis2String(unReadBillsBean.getReqBeginDate(),
                                                                                       new SimpleDateFormat(
                                                                                               "yyyy/MM/dd",
                                                                                               Locale.getDefault())) + "-"
                               + TimeUtils.millis2String(unReadBillsBean.getReqEndDate(),
                                                         new SimpleDateFormat("yyyy/MM/dd",
                                                                              Locale.getDefault())) + "(" + unReadBillsBean.getStateName() + ")";
                lines.add(line);
            }
            SimpleMF marqueeFactory = new SimpleMF<>(getContext());
            marqueeFactory.setData(lines);
            mMarqueeView.setMarqueeFactory(marqueeFactory);
            mMarqueeView.startFlipping();
            // The item and the bill of the tapped line are handed to the presenter.
            mMarqueeView.setOnItemClickListener((itemView, item, position) ->
                    getPresenter().toApplyDetail(item, list.subList(position, position + 1)));
        }, e -> LogUtil.d("eventBusNotRead", e.getMessage()));
    }

    @Override
    public TravelSericePresenter createPresenter() {
        return new TravelSericePresenter();
    }


    @Override
    public void updateEnterService(List<EnterServiceBean> serviceList) {
        // Both columns are emptied first, so repeated service events rebuild the grid instead of
        // adding duplicates.
        mLlColumn1.removeAllViews();
        mLlColumn2.removeAllViews();
        for (int i = 0; i < serviceList.size(); i++) {
            EnterServiceBean serviceBean = serviceList.get(i);
            TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_text, mLlColumn1, false);
            textView.setText(serviceBean.getName());
            // Entries are matched by their display name. Renaming "申请单" or "审批" breaks both badge
            // binding and click routing in handEnterEvent.
            if (serviceBean.getName().equals("申请单")) {
                mTvApplicationForm = textView;
            } else if (serviceBean.getName().equals("审批")) {
                mTvApprove = textView;
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(serviceBean.getResId()), null, null);
            RxView.clicks(textView).throttleFirst(1, TimeUnit.SECONDS).doOnNext(o -> handEnterEvent(serviceBean.getName())).subscribe();
            // The first four entries go into column 1 and the rest into column 2. Column 2 has no
            // upper limit, so more than eight entries make it longer than four.
            if (i >= 4) {
                mLlColumn2.addView(textView);
            } else {
                mLlColumn1.addView(textView);
            }
        }
        int childCountCol1 = mLlColumn1.getChildCount();
        // Column 1 is padded to four cells with placeholders; with two services, two placeholders
        // are added.
        if (childCountCol1 < 4) {
            for (int i = 0; i < (4 - childCountCol1); i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.placeholder_view, mLlColumn1, false);
                mLlColumn1.addView(view);
            }
        }
        int childCountCol2 = mLlColumn2.getChildCount();
        // Column 2 is padded only when it holds between one and three entries. An empty column
        // stays empty, and with six services two placeholders are added.
        if (childCountCol2 >= 1 && childCountCol2 < 4) {
            for (int i = 0; i < (4 - childCountCol2); i++) {
                Log.d(TAG, "updateEnterService: 第二列" + i);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.placeholder_view, mLlColumn1, false);
                mLlColumn2.addView(view);
            }
        }
        if (mHomeData != null) {
            eventBusNotRead(mHomeData);
        }
    }

    /**
     * Dispatches on the display name. Names not listed here do nothing when tapped.
     */
    public void handEnterEvent(String serviceType) {
        switch (serviceType) {
            case "申请单":
                Intent intent = new Intent();
                intent.setClass(getActivity(), CommonWebviewActivity.class);
                // Web list URLs are read from SPUtils under fixed keys. The order key is spelled
                // "myTravelOrderListUlr" and must match the key used when it is stored.
                intent.putExtra("extra:url",
                                SPUtils.getInstance().getString("myTravelApplyListUrl"));
                intent.putExtra("extra:webview_title", "我的申请单");
                intent.putExtra("extra:webview_type", CommonWebviewActivity.MY_APPLY_LIST);
                ActivityUtils.startActivity(intent);
                break;
            case "审批":
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), CommonWebviewActivity.class);
                intent1.putExtra("extra:webview_title", "审核列表");
                intent1.putExtra("extra:webview_type", CommonWebviewActivity.COMMON_COMMON);
                intent1.putExtra("extra:url",
                                 SPUtils.getInstance().getString("myAuditApplyListUrl"));
                ActivityUtils.startActivity(intent1);
                break;
            case "飞机":
                ActivityUtils.startActivity(PlaneTicketReserveActivity.class);
                break;
            case "火车":
                ActivityUtils.startActivity(TrainTicketReserveActivity.class);
                break;
            case "酒店":
                ActivityUtils.startActivity(HotelReserveActivity.class);
                break;
            case "打车":
                getPresenter().toBookOrder(1);
                break;
            case "我的订单":
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), CommonWebviewActivity.class);
                intent2.putExtra("extra:url",
                                 SPUtils.getInstance().getString("myTravelOrderListUlr"));
                intent2.putExtra("extra:webview_type", CommonWebviewActivity.COMMON_COMMON);
                intent2.putExtra("extra:webview_title", "订单列表");
                ActivityUtils.startActivity(intent2);
                break;
        }
    }
}
