/*
 * Collects a search keyword and an optional time range and returns them to the caller in the
 * result Intent. Four fixed range labels fill a four-column grid. Tapping one records it in
 * mSelectBean and marks it selected in the adapter. The search button rejects an empty keyword;
 * otherwise it sets RESULT_OK with the extras name and date, where date is the chosen label or ""
 * if none was tapped, then finishes.
 */
package com.velbevio.expenseaccount.features;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ObjectUtils;
import com.velbevio.expenseaccount.R;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.TimeBean;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    EditText mSearchBox;
    RecyclerView mRecSearch;

    private TimeAdapter mTimeAdapter;
    private List<TimeBean> timeBeans = new ArrayList<>();
    /**
     * Stays null until a label is tapped, and each later tap replaces it. Nothing resets it to
     * null.
     */
    private TimeBean mSelectBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        mSearchBox = findViewById(R.id.cp_search_box);
        mRecSearch = findViewById(R.id.rec_search);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        // Four columns fit the four labels in one row.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        mRecSearch.setLayoutManager(manager);
        mTimeAdapter = new TimeAdapter(this);
        mRecSearch.setAdapter(mTimeAdapter);
        // Each label must keep its number before 天, because the list screen cuts the date at that
        // character to build the day filter.
        TimeBean timeBean0 = new TimeBean();
        timeBean0.time = "30天内";
        TimeBean timeBean1 = new TimeBean();
        timeBean1.time = "60天内";
        TimeBean timeBean3 = new TimeBean();
        timeBean3.time = "90天内";
        TimeBean timeBean2 = new TimeBean();
        timeBean2.time = "180天内";
        timeBeans.add(timeBean0);
        timeBeans.add(timeBean1);
        timeBeans.add(timeBean3);
        timeBeans.add(timeBean2);
        mTimeAdapter.addData(timeBeans);
        mTimeAdapter.setOnItemClickListener((view1, position) -> {
            mSelectBean = mTimeAdapter.getDatas().get(position);
            mTimeAdapter.setSelect(mSelectBean);
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_cancel) {
            finish();
        } else if (id == R.id.tv_search) {
            // The text is not trimmed, so a keyword of only spaces passes the empty check.
            String keyword = mSearchBox.getText().toString();
            if (ObjectUtils.isEmpty(keyword)) {
                showToast("请输入关键字");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("name",keyword);
            intent.putExtra("date",mSelectBean==null?"":mSelectBean.time);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
