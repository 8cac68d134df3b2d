package com.velbevio.weinicaishuicommonbusiness.features.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.CalendarView;
import android.widget.TextView;

import com.cydavio.library.mvp.BaseMvpActivity;
import com.haibin.calendarview.Calendar;
import com.velbevio.weinicaishuicommonbusiness.R;
import com.velbevio.weinicaishuicommonbusiness.common.constants.ExtraConstants;
import com.velbevio.weinicaishuicommonbusiness.features.widget.contract.RangeDateSelectContract;
import com.velbevio.weinicaishuicommonbusiness.features.widget.presenter.DateSelectPresenter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The date picker screen. The chosen dates go back over EventBus, then the screen closes:
 * MODE_SINGLE posts one Calendar; MODEL_RANGE takes a begin and an end tap and posts a
 * List&lt;Calendar&gt; of every day from begin to end, both included.
 * <p>
 * Extras: "extra:mode", "extra:title", "canSelectedTheSameDay" (range mode only; default false, as a
 * hotel stay needs one night) and "CAN_LIMIT" (default true: days before today cannot be picked).
 */
public class RangeDateSelectActivity extends BaseMvpActivity<RangeDateSelectContract.View, DateSelectPresenter>
        implements RangeDateSelectContract.View {

    public static final int MODE_SINGLE = 0;
    public static final int MODEL_RANGE = 1;

    private TextView mTvHint;
    private int mMode;
    private String mTitle;
    private boolean canSelectedTheSameDay;
    private boolean canLimit;
    /**
     * The begin day picked in range mode, null until the first tap.
     */
    private java.util.Calendar mBeginDay;

    @Override
    public int getLayoutId() {
        return R.layout.activity_range_date_select;
    }

    @Override
    public void initVariable() {
        mMode = getIntent().getIntExtra(ExtraConstants.MODE, MODE_SINGLE);
        mTitle = getIntent().getStringExtra(ExtraConstants.TITLE);
        canSelectedTheSameDay = getIntent().getBooleanExtra(ExtraConstants.CAN_SELECTED_THE_SAME_DAY, false);
        canLimit = getIntent().getBooleanExtra(ExtraConstants.CALENDAR_CAN_LIMIT, true);
    }

    @Override
    public void initView() {
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(R.mipmap.btn_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(TextUtils.isEmpty(mTitle) ? "选择日期" : mTitle);
        mTvHint = findViewById(R.id.tv_hint);
        mTvHint.setText(mMode == MODEL_RANGE ? "请选择开始日期" : "请选择日期");

        CalendarView calendarView = findViewById(R.id.calendar_view);
        if (canLimit) {
            // The limit is the start of today, so earlier days are blocked whole while today stays
            // selectable.
            calendarView.setMinDate(startOfDay(java.util.Calendar.getInstance()).getTimeInMillis());
        }
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            java.util.Calendar day = java.util.Calendar.getInstance();
            // clear() drops the time of day, so days compare by date alone. The same-day equality
            // check below relies on this.
            day.clear();
            // The listener's month is 0-based, as in java.util.Calendar.
            day.set(year, month, dayOfMonth);
            onDayPicked(day);
        });
    }

    @Override
    public void initData() {
    }

    private void onDayPicked(java.util.Calendar day) {
        if (mMode != MODEL_RANGE) {
            // Subscribers are matched by the posted type: a picker Calendar here, an ArrayList in
            // range mode.
            EventBus.getDefault().post(toCalendar(day));
            finish();
            return;
        }
        if (mBeginDay == null || day.before(mBeginDay)) {
            // The first tap, or a day before the begin day, starts the range anew.
            mBeginDay = day;
            mTvHint.setText("开始日期 " + format(day) + "，请选择结束日期");
            return;
        }
        // An end equal to the begin day is allowed only with canSelectedTheSameDay. The list then
        // holds that one day.
        if (day.getTimeInMillis() == mBeginDay.getTimeInMillis() && !canSelectedTheSameDay) {
            mTvHint.setText("结束日期须晚于开始日期 " + format(mBeginDay));
            return;
        }
        List<Calendar> days = new ArrayList<>();
        // Cloned so that walking the cursor leaves mBeginDay unchanged.
        java.util.Calendar cursor = (java.util.Calendar) mBeginDay.clone();
        // Both ends are included: begin on the 1st and end on the 3rd gives the 1st, 2nd and 3rd.
        while (!cursor.after(day)) {
            days.add(toCalendar(cursor));
            cursor.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        EventBus.getDefault().post(days);
        finish();
    }

    /**
     * The picker's Calendar counts months from 1.
     */
    private static Calendar toCalendar(java.util.Calendar day) {
        Calendar calendar = new Calendar();
        calendar.setYear(day.get(java.util.Calendar.YEAR));
        // For example, March is 2 in java.util.Calendar and 3 here.
        calendar.setMonth(day.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(day.get(java.util.Calendar.DAY_OF_MONTH));
        return calendar;
    }

    private static java.util.Calendar startOfDay(java.util.Calendar time) {
        // Builds a new calendar, so the one passed in keeps its time.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.clear();
        day.set(time.get(java.util.Calendar.YEAR), time.get(java.util.Calendar.MONTH),
                time.get(java.util.Calendar.DAY_OF_MONTH));
        return day;
    }

    private static String format(java.util.Calendar day) {
        // The month gets +1 and there is no zero padding, so month 3 day 5 ends in "-3-5".
        return day.get(java.util.Calendar.YEAR) + "-" + (day.get(java.util.Calendar.MONTH) + 1) + "-"
                + day.get(java.util.Calendar.DAY_OF_MONTH);
    }

    @NonNull
    @Override
    public DateSelectPresenter createPresenter() {
        return new DateSelectPresenter();
    }
}
