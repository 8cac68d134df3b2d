/*
 * Hotel booking screen that collects a city and a check-in/check-out range, then turns each portal
 * reported to the view into a button that submits an order. initView shows default dates of today
 * and tomorrow with a one-night count. A range picked in RangeDateSelectActivity comes back
 * through EventBus as a list of calendar days, which replaces the displayed dates and is stored in
 * mCalendarList. On a portal button click, the stored range is used if present, otherwise the
 * defaults, and the values are packed into a JSONObject handed to the presenter's submitOrder.
 */
package com.velbevio.travel.features.travel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.cydavio.library.utils.log.LogUtil;
import com.haibin.calendarview.Calendar;
import com.jakewharton.rxbinding2.view.RxView;
import com.velbevio.travel.R;
import com.velbevio.travel.features.travel.contract.HotelReserveContract;
import com.velbevio.travel.features.travel.presenter.HotelReservePresenter;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseCityPickerMvpActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.PortalBean;
import com.velbevio.weinicaishuicommonbusiness.features.widget.RangeDateSelectActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HotelReserveActivity extends BaseCityPickerMvpActivity<HotelReserveContract.View, HotelReservePresenter> implements HotelReserveContract.View {

    private LinearLayout mllPortal;

    private TextView mTvLocation, mTvBeginDate, mTvEndDate, mTvDaysCount;
    /**
     * Days chosen in the range picker, with the first entry as check-in and the last as check-out;
     * null until the first EventBus event arrives.
     */
    private List<Calendar> mCalendarList;
    private LinearLayout mllDate;

    /**
     * Fallback dates, today and one day later, that addPortalBtn uses until a range has been
     * picked.
     */
    private Date mDefaultBeginDate;
    private Date mDefaultEndDate;

    @Override
    protected boolean isHideStatusBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hotel_reserve;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView() {
        mllPortal = findViewById(R.id.ll_portal_container);

        mTvLocation = findViewById(R.id.tv_location);
        mllDate = findViewById(R.id.ll_date);
        mTvBeginDate = findViewById(R.id.tv_begin_date);
        mTvEndDate = findViewById(R.id.tv_end_date);
        mTvDaysCount = findViewById(R.id.tv_days_count);

        Toolbar commonToolbar = findViewById(R.id.common_toolbar);
        commonToolbar.setNavigationOnClickListener(v -> finish());

        mDefaultBeginDate = new Date();

        SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        String startDate = format.format(mDefaultBeginDate);
        mTvBeginDate.setText(startDate);

        // A fresh Calendar starts at the current instant; adding one DAY_OF_MONTH rolls over month
        // and year ends, so the last day of a month yields the first of the next.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
        mDefaultEndDate = calendar.getTime();

        String endDate = format.format(mDefaultEndDate);
        mTvEndDate.setText(endDate);
        mTvDaysCount.setText("1晚");

        // throttleFirst lets the first click through and drops further clicks within one second,
        // so a double tap opens only one picker; errors are only logged.
        RxView.clicks(mllDate).throttleFirst(1, TimeUnit.SECONDS).doOnNext(o -> {
            Intent intent = new Intent();
            intent.setClass(mContext, RangeDateSelectActivity.class);
            // Range mode, so the picker's result is a list of days delivered to
            // eventBusSetCalendar rather than a single day.
            intent.putExtra("extra:mode", RangeDateSelectActivity.MODEL_RANGE);
            ActivityUtils.startActivity(intent);
        }).subscribe(o -> {
        }, throwable -> LogUtil.d(TAG, throwable.getMessage()));

        RxView.clicks(mTvLocation).throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext(o -> requestShowCity(1, "hotel", jsonObject -> {
                    String cityName = jsonObject.getJSONObject("data").getString("cityName");
                    mTvLocation.setText(cityName);
                })).subscribe(o -> {
        }, throwable -> LogUtil.d(TAG, throwable.getMessage()));
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusSetCalendar(List<Calendar> calendarList) {
        mCalendarList = calendarList;

        String checkInDates = "" + mCalendarList.get(0).getMonth() + "月" + mCalendarList.get(0).getDay() + "日";
        String checkOutDates = "" + mCalendarList.get(mCalendarList.size() - 1).getMonth()
                + "月" + mCalendarList.get(mCalendarList.size() - 1).getDay() + "日";

        int days = mCalendarList.size() - 1;
        String daysCount = "" + days;

        mTvBeginDate.setText(checkInDates);
        mTvEndDate.setText(checkOutDates);
        mTvDaysCount.setText(daysCount + "晚");
    }

    @Override
    public void initVariable() {

    }

    @Override
    public void initData() {
        // Only the portal list is requested here; the buttons appear through addPortalBtn.
        getPresenter().getPortalList();
    }

    @Override
    protected boolean isBindEventBus() {
        // Registers this activity with EventBus so that eventBusSetCalendar receives the picker's
        // result.
        return true;
    }

    @NonNull
    @Override
    public HotelReservePresenter createPresenter() {
        return new HotelReservePresenter();
    }

    @SuppressLint("CheckResult")
    @Override
    public void addPortalBtn(PortalBean portalBean) {
        Button button = (Button) LayoutInflater.from(mContext).inflate(R.layout.item_portal_btn, mllPortal,
                false);
        button.setText(portalBean.getName());
        RxView.clicks(button).throttleFirst(1, TimeUnit.SECONDS).doOnNext(o -> {
            String location = mTvLocation.getText().toString();

            String beginDate;
            String endDate;
            // A non-empty picked range takes precedence, and its dates are joined as
            // year-month-day with hyphens, while the defaults go through the yyyy-MM-dd pattern.
            if (ObjectUtils.isNotEmpty(mCalendarList)) {
                beginDate = mCalendarList.get(0).getYear() + "-" + mCalendarList.get(0).getMonth() + "-" + mCalendarList.get(0).getDay();
                endDate = mCalendarList.get(mCalendarList.size() - 1).getYear() + "-" + mCalendarList.get(mCalendarList.size() - 1).getMonth() + "-" + mCalendarList.get(mCalendarList.size() - 1).getDay();
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                beginDate = format.format(mDefaultBeginDate);
                endDate = format.format(mDefaultEndDate);
            }

            // endCityName and seatClass are sent empty for a hotel order, serviceTypeId is a fixed
            // constant, and portalId ties the order to the portal this button was built for.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("serviceTypeId", "SERVICETYPE200000000000000000000");
            jsonObject.put("beginCityName", location);
            jsonObject.put("endCityName", "");
            jsonObject.put("beginDate", beginDate);
            jsonObject.put("endDate", endDate);
            jsonObject.put("seatClass", "");
            jsonObject.put("portalId", portalBean.getId());

            getPresenter().submitOrder(jsonObject);
        }).subscribe(o -> {

        }, throwable -> LogUtil.d("addPortalBtn", throwable.getMessage()));
        mllPortal.addView(button);
    }
}
