/*
 * Flight booking screen that collects departure and arrival cities, a single travel date and a
 * seat class, then offers one button per portal to submit an order. initView shows today's date
 * and weekday and stores today as the fallback begin date. A day picked in RangeDateSelectActivity
 * in single mode comes back through EventBus as one calendar day, which updates the labels and
 * mCalendar. Seat classes come from the presenter's list and are offered in a menu dialog. A
 * portal button click reads the current cities, date and seat class text, builds a JSONObject and
 * passes it to the presenter's submitOrder.
 */
package com.velbevio.travel.features.travel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.cydavio.library.utils.log.LogUtil;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.velbevio.travel.R;
import com.velbevio.travel.features.travel.contract.PlaneTicketContract;
import com.velbevio.travel.features.travel.presenter.PlaneTicketPresenter;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseCityPickerMvpActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.PortalBean;
import com.velbevio.weinicaishuicommonbusiness.features.widget.RangeDateSelectActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.litepal.LitePalApplication;

public class PlaneTicketReserveActivity extends BaseCityPickerMvpActivity<PlaneTicketContract.View, PlaneTicketPresenter> implements PlaneTicketContract.View {

    Toolbar mCommonToolbar;
    TextView mTvBeginCity;
    TextView mTvEndCity;

    LinearLayout mllDate;

    LinearLayout mllPotral;

    TextView mTvDate;
    TextView mTvWeek;

    ImageView mIvSwitch;

    TextView mTvSeatClass;


    /**
     * The day picked in the date picker; null until the first EventBus event, so until then
     * addPortalBtn falls back to mDefaurltBeginDate.
     */
    private Calendar mCalendar;
    private String[] mSeatClasses;
    /**
     * Today in yyyy-MM-dd form, set once in initView.
     */
    private String mDefaurltBeginDate;

    @Override
    protected boolean isHideStatusBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_palne_ticket_reserve;
    }

    @Override
    public void initView() {
        mCommonToolbar = findViewById(R.id.common_toolbar);
        mCommonToolbar.setNavigationOnClickListener(v -> finish());
        mTvBeginCity = findViewById(R.id.tv_begin_city);
        mTvEndCity = findViewById(R.id.tv_end_city);
        mllDate = findViewById(R.id.ll_date);
        mllPotral = findViewById(R.id.ll_portal_container);
        mTvDate = findViewById(R.id.tv_date);
        mTvWeek = findViewById(R.id.tv_week);
        mIvSwitch = findViewById(R.id.iv_switch);
        mTvSeatClass = findViewById(R.id.tv_seat_class);

        // Weekday text for today as produced by TimeUtils.getChineseWeek, shown next to the date
        // until a day is picked.
        String week = TimeUtils.getChineseWeek(TimeUtils.getNowMills());

        java.util.Calendar calendar = java.util.Calendar.getInstance();

        // java.util.Calendar counts months from zero, hence the + 1: a time in March gives MONTH 2
        // and shows 3月.
        String date = calendar.get(java.util.Calendar.MONTH) + 1 + "月" + calendar.get(java.util.Calendar.DAY_OF_MONTH) + "日";

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mDefaurltBeginDate = format.format(calendar.getTime());

        mTvDate.setText(date);
        mTvWeek.setText(week);

        // Swaps whatever text the two city labels hold; clicks within 500 ms of an accepted one
        // are dropped, and errors are ignored.
        RxView.clicks(mIvSwitch).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    String startCity = mTvBeginCity.getText().toString();
                    String endCity = mTvEndCity.getText().toString();
                    mTvBeginCity.setText(endCity);
                    mTvEndCity.setText(startCity);
                }, throwable -> {

                });

        RxView.clicks(mllDate).throttleFirst(1, TimeUnit.SECONDS).doOnNext(o -> {
            Intent intent = new Intent();
            intent.setClass(PlaneTicketReserveActivity.this, RangeDateSelectActivity.class);
            // Single mode, so the picker's result arrives as one Calendar in eventBusSetCalendar;
            // the title extra names this screen.
            intent.putExtra("extra:mode", RangeDateSelectActivity.MODE_SINGLE);
            intent.putExtra("extra:title", "机票预订");
            ActivityUtils.startActivity(intent);
        }).subscribe();

        // The callback reads data.cityName from the returned JSON; the same picker type "plane"
        // serves both the departure and the arrival field.
        RxView.clicks(mTvBeginCity).throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext(o -> requestShowCity(1, "plane", jsonObject -> {
                    String cityName = jsonObject.getJSONObject("data").getString("cityName");
                    mTvBeginCity.setText(cityName);
                })).subscribe(o -> {
        }, throwable -> LogUtil.d(TAG, throwable.getMessage()));

        RxView.clicks(mTvEndCity).throttleFirst(1, TimeUnit.SECONDS).doOnNext(o -> {
            requestShowCity(1, "plane", jsonObject -> {
                String cityName = jsonObject.getJSONObject("data").getString("cityName");
                mTvEndCity.setText(cityName);
            });
        }).subscribe();

        RxView.clicks(mTvSeatClass).throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext(o -> showSeatClassSingleSelect()).subscribe(o -> {
        }, throwable -> LogUtil.d(TAG, throwable.getMessage()));
    }

    @Override
    public void initData() {
        // Both the portal buttons and the seat class list are requested from the presenter.
        getPresenter().getPortalList();
        getPresenter().getSeatClass();
    }


    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    private void showSeatClassSingleSelect() {
        // The menu items are the presenter's seatClass array, and which is the tapped item's index
        // into that same array; the chosen name goes through setSeatClass into the label that
        // addPortalBtn reads.
        new QMUIDialog.MenuDialogBuilder(mContext)
                .addItems(getPresenter().seatClass(), (dialog, which) -> {
                    setSeatClass(getPresenter().seatClass()[which]);
                    dialog.dismiss();
                }).create().show();
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusSetCalendar(Calendar calendar) {
        String date = calendar.getMonth() + "月" + calendar.getDay() + "日";
        String week = "周" + LitePalApplication.getContext().getResources().getStringArray(com.haibin.calendarview.R.array.week_string_array)[CalendarUtil.getWeekFormCalendar(calendar)];
        mTvDate.setText(date);
        mTvWeek.setText(week);
        this.mCalendar = calendar;
    }

    @NonNull
    @Override
    public PlaneTicketPresenter createPresenter() {
        return new PlaneTicketPresenter();
    }

    @SuppressLint("CheckResult")
    @Override
    public void addPortalBtn(PortalBean portalBean) {
        Button button = (Button) LayoutInflater.from(mContext).inflate(R.layout.item_portal_btn, mllPotral,
                false);
        button.setText(portalBean.getName());
        RxView.clicks(button).throttleFirst(1, TimeUnit.SECONDS).doOnNext(o -> {
            String startCity = mTvBeginCity.getText().toString();
            String endCity = mTvEndCity.getText().toString();

            // ObjectUtils.isEmpty is true for null, so today's default is used before any day is
            // picked; a picked day becomes year-month-day joined by hyphens.
            String beginDate = ObjectUtils.isEmpty(mCalendar) ? mDefaurltBeginDate :
                    mCalendar.getYear() + "-" + mCalendar.getMonth() + "-" + mCalendar.getDay();

            String seatClass = mTvSeatClass.getText().toString();

            // endDate is sent empty because this order carries one date, serviceTypeId is a fixed
            // constant, and portalId comes from the portal this button was built for.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("serviceTypeId", "SERVICETYPE100000000000000000000");
            jsonObject.put("beginCityName", startCity);
            jsonObject.put("endCityName", endCity);

            jsonObject.put("beginDate", beginDate);
            jsonObject.put("endDate", "");
            jsonObject.put("seatClass", seatClass);
            jsonObject.put("portalId", portalBean.getId());

            getPresenter().submitOrder(jsonObject);
        }).subscribe(o -> {

        }, throwable -> LogUtil.d("addPortalBtn", throwable.getMessage()));
        mllPotral.addView(button);
    }

    @Override
    public void setSeatClass(String holdseatName) {
        mTvSeatClass.setText(holdseatName);
    }

    @Override
    public void initVariable() {
    }
}
