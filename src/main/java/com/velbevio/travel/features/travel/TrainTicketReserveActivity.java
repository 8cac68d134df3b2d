package com.velbevio.travel.features.travel;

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
import com.velbevio.travel.features.travel.contract.TrainTicketContract;
import com.velbevio.travel.features.travel.presenter.TrainTicketPresenter;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseCityPickerMvpActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.PortalBean;
import com.velbevio.weinicaishuicommonbusiness.features.widget.RangeDateSelectActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.litepal.LitePalApplication;

public class TrainTicketReserveActivity
        extends BaseCityPickerMvpActivity<TrainTicketContract.View, TrainTicketPresenter>
        implements TrainTicketContract.View {

    Toolbar mCommonToolbar;
    TextView mTvBeginCity;
    TextView mTvEndCity;
    ImageView mIvSwitch;
    LinearLayout mllDate;
    TextView mTvDate;
    TextView mTvWeek;
    TextView mTvSeatClass;
    LinearLayout mllPotral;
    private Calendar mCalendar;
    private String mDefaurltBeginDate;

    @Override
    protected boolean isHideStatusBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_train_ticket_reserve;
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
        mIvSwitch = findViewById(R.id.iv_switch_train);
        //这里自动选中今天的日期
        String week = TimeUtils.getChineseWeek(TimeUtils.getNowMills());
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // java.util.Calendar.MONTH is zero-based, so one is added; on 3 March it yields "3月3日".
        // This is display text only; the order date comes from mDefaurltBeginDate.
        String beginDate = calendar.get(java.util.Calendar.MONTH) + 1 + "月" + calendar.get(
                java.util.Calendar.DAY_OF_MONTH) + "日";
        // Today's date as "yyyy-MM-dd" (for example "2024-03-03"), sent as beginDate when no date
        // has arrived through eventBusSetCalendar.
        mDefaurltBeginDate =
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
        mTvDate.setText(beginDate);
        mTvWeek.setText(week);
        //对调开始结束城市
        RxView.clicks(mIvSwitch)
              .throttleFirst(500, TimeUnit.MILLISECONDS)
              .subscribe(o -> {
                  //交换起始点
                  String beginLocal = mTvBeginCity.getText().toString();
                  // Both texts are read before either is written; setting one first would copy the
                  // same city into both fields.
                  String endLocal = mTvEndCity.getText().toString();
                  mTvBeginCity.setText(endLocal);
                  mTvEndCity.setText(beginLocal);
              }, e -> {
              });
        //跳转时间预订界面
        RxView.clicks(mllDate).throttleFirst(1, TimeUnit.SECONDS).doOnNext(o -> {
            Intent intent = new Intent();
            intent.setClass(TrainTicketReserveActivity.this, RangeDateSelectActivity.class);
            // Mode 0 and the title are passed to RangeDateSelectActivity as they stand. The chosen
            // day returns as an EventBus Calendar event, not as an activity result.
            intent.putExtra("extra:mode", RangeDateSelectActivity.MODE_SINGLE);
            intent.putExtra("extra:title", "火车票预订");
            ActivityUtils.startActivity(intent);
        }).subscribe();
        //选择城市
        RxView.clicks(mTvBeginCity)
              .throttleFirst(1, TimeUnit.SECONDS)
              .doOnNext(o -> {
                  // Same picker call as for the end city; only the field the result is written
                  // into differs.
                  requestShowCity(1, "train", city -> {
                              JSONObject jsonObject = city.getJSONObject("data");
                              String cityName = jsonObject.getString("cityName");
                              mTvBeginCity.setText(cityName);
                          });
              })
              .subscribe(o -> {
              }, e -> LogUtil.d(TAG, e.getMessage()));
        // Unlike the begin-city stream, this one subscribes without an error handler, so an
        // exception thrown in doOnNext is not caught by a handler here.
        RxView.clicks(mTvEndCity).throttleFirst(1, TimeUnit.SECONDS).doOnNext(o -> {
            requestShowCity(1, "train", city -> {
                        JSONObject jsonObject = city.getJSONObject("data");
                        String cityName = jsonObject.getString("cityName");
                        mTvEndCity.setText(cityName);
                    });
        }).subscribe();
    }

    @Override
    public void initVariable() {
        
    }

    @Override
    public void initData() {
        getPresenter().getPortalList();
    }

    @Override
    @NonNull
    public TrainTicketPresenter createPresenter() {
        return new TrainTicketPresenter();
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * Runs on the main thread because it writes to views. The Calendar is kept so that later
     * orders use the chosen day instead of today.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusSetCalendar(Calendar calendar) {
        // Month here comes from the calendar library and is used without an offset, unlike the
        // java.util.Calendar month in initView.
        String date = calendar.getMonth() + "月" + calendar.getDay() + "日";
        // The weekday index from CalendarUtil selects an entry in the library's week_string_array,
        // and "周" is put in front of it.
        String week =
                "周" + LitePalApplication.getContext().getResources().getStringArray(com.haibin.calendarview.R.array.week_string_array)[CalendarUtil.getWeekFormCalendar(
                        calendar)];
        mTvDate.setText(date);
        mTvWeek.setText(week);
        mCalendar = calendar;
    }

    @Override
    public void addPortalBtn(PortalBean portal) {
        //动态创建button
        Button btn = (Button) LayoutInflater.from(mContext).inflate(R.layout.item_portal_btn, mllPotral, false);
        btn.setText(portal.getName());
        // Each portal button reads the city fields and date at click time, so edits made after the
        // button was created are still sent.
        RxView.clicks(btn).throttleFirst(1, TimeUnit.SECONDS).doOnNext(o -> {
            String beginCityName = mTvBeginCity.getText().toString();
            String endCityName = mTvEndCity.getText().toString();
            String beginTime = ObjectUtils.isEmpty(mCalendar)
                    ? mDefaurltBeginDate
                    : mCalendar.getYear() + "-" + mCalendar.getMonth() + "-" + mCalendar.getDay();
            JSONObject orderJson = new JSONObject();
            orderJson.put("serviceTypeId", "SERVICETYPE300000000000000000000");
            orderJson.put("beginCityName", beginCityName);
            orderJson.put("endCityName", endCityName);
            orderJson.put("beginDate", beginTime);
            orderJson.put("endDate", "");
            orderJson.put("seatClass", "");
            orderJson.put("portalId", portal.getId());
            getPresenter().submitOrder(orderJson);
        }).subscribe(o -> {
        }, e -> LogUtil.d("addPortalBtn", e.getMessage()));
        // Buttons are only appended, never cleared; each addPortalBtn call adds one more button to
        // the container.
        mllPotral.addView(btn);
    }
}
