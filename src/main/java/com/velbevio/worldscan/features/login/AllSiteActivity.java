/*
 * Lists the sites passed in the siteList intent extra, sorted and filterable, and hands the tapped
 * one to other screens through EventBus. initData gives the raw list to the presenter, which
 * answers through setSortView to create the adapter. Typed filter text goes to filterData, which
 * answers through updateSortView. The side bar jumps to the first row for a touched letter, and a
 * row tap posts an EventSiteSelect and closes the screen.
 */
package com.velbevio.worldscan.features.login;

import android.support.annotation.NonNull;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.cydavio.library.mvp.BaseMvpActivity;
import com.cydavio.library.widget.ClearEditText;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.velbevio.worldscan.R;
import com.velbevio.worldscan.features.login.contract.AllSiteContract;
import com.velbevio.worldscan.features.login.presenter.AllSitePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 展示所有的站点列表
 */
public class AllSiteActivity extends BaseMvpActivity<AllSiteContract.View, AllSiteContract.Presenter>
        implements AllSiteContract.View {

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_site_list;
    }

    @NonNull
    @Override
    public AllSiteContract.Presenter createPresenter() {
        return new AllSitePresenter();
    }

    @Override
    public void initVariable() {
    }

    @Override
    public void initView() {
        sideBar = findViewById(R.id.sidrbar);
        dialog = findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(s -> {
            // Letter touches are ignored while the presenter's source list is empty; otherwise the
            // adapter is expected to exist already.
            if (ObjectUtils.isEmpty(getPresenter().getSortSourceList())) {
                return;
            }
            // 该字母首次出现的位置
            int position = adapter.getPositionForSection(s.charAt(0));
            // A result of -1 means no row starts with that letter, so the list stays where it is.
            if (position != -1) {
                sortListView.setSelection(position);
            }
        });

        sortListView = findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener((parent, view, position, id) -> {
            EventSiteSelect even = new EventSiteSelect();
            even.name = ((SortModel) adapter.getItem(position)).getName();
            even.unionId = ((SortModel) adapter.getItem(position)).getNuionId();
            even.appType = ((SortModel) adapter.getItem(position)).getAppType();
            even.id = ((SortModel) adapter.getItem(position)).getId();
            even.domainName = ((SortModel) adapter.getItem(position)).getDomainName();
            // Type is set to 1 here, and loginBgFileld is left null.
            even.Type = 1;
            EventBus.getDefault().post(even);
            finish();
        });

        mClearEditText = findViewById(R.id.filter_edit);
        // skipInitialValue keeps the filter from running when the subscription starts, so only
        // real edits reach filterData.
        RxTextView.textChanges(mClearEditText)
                .skipInitialValue()
                .doOnNext(charSequence -> getPresenter().filterData(charSequence.toString()))
                .subscribe();
    }

    @Override
    public void initData() {
        // The extra is read as a raw list and is null if the intent carries no siteList.
        ArrayList items = getIntent().getParcelableArrayListExtra("siteList");
        getPresenter().getSite(items);
    }

    @Override
    public void setSortView(List<SortModel> sortList) {
        adapter = new SortAdapter(this, sortList);
        sortListView.setAdapter(adapter);
    }

    @Override
    public void updateSortView(List<SortModel> sortList) {
        // This relies on setSortView having run first, because it reuses that adapter.
        adapter.updateListView(sortList);
    }
}
