/*
 * Home screen: it shows the company name, shows or hides the expense and application entries by
 * permission, runs two vertical marquees of reimbursements, puts a badge on the expense-account
 * entry and shows a taxi card when a taxi order exists. initView wires the views and click
 * handlers and starts the refresh spinner. initData and pull-to-refresh both call
 * MainPresenter.getData, whose results come back through the update* callbacks of
 * MainContract.View. Those callbacks store state that later clicks read: mHomeBean gates tv_more,
 * mTotalNum goes to AddMatterActivity and mTaxiBean supplies the taxi URL. Back closes an open
 * drawer first and otherwise needs a second press within two seconds to finish.
 */
package com.velbevio.worldscan.features.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.mvp.BaseMvpActivity;
import com.cydavio.library.utils.log.LogUtil;
import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.MarqueeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.velbevio.expenseaccount.features.reimbursement.CreateExpenseAccountActivity;
import com.velbevio.invoicefolder.features.imagehandle.AddInvoiceActivity;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.bean.HomeBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.bean.TaxiStatusBean;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;
import com.velbevio.weinicaishuicommonbusiness.features.adapter.ComplexViewMF;
import com.velbevio.weinicaishuicommonbusiness.features.webview.CommonWebviewActivity;
import com.velbevio.worldscan.App;
import com.velbevio.worldscan.R;
import com.velbevio.worldscan.common.constants.AppConfig;
import com.velbevio.worldscan.features.activity.contract.MainContract;
import com.velbevio.worldscan.features.activity.presenter.MainPresenter;
import com.zaaach.citypicker.model.HotCity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MainActivity extends BaseMvpActivity<MainContract.View, MainPresenter>
  implements View.OnClickListener, MainContract.View {

  private DrawerLayout mDrawer;
  private TextView mToolbarTitleTv;
  private TextView mTvTopApplicationForm;
  private TextView mTvTopCreateExpense;
  private TextView mTvNaviBarCorpName;
  private TextView mTvAppVersion;
  private SwipeRefreshLayout mSwipeRefreshLayout;
  private CardView mCvTaxiContainer;
  private TextView mTvEllipsize;
  private TextView mTvEnter;
  private TextView mTvSubtitle;
  private TextView mTvQuickAudit;
  private Badge mQBadgeView;

  private HomeBean mHomeBean;
  private List<HotCity> hotCities;
  /**
   * Time in milliseconds of the last back press that showed the exit toast. It is zero until then,
   * so the first press always shows the toast, because the current time minus zero exceeds 2000.
   */
  private long mExitTime;
  private MarqueeView<View, Reimbursement> mAdOne;
  private MarqueeView<View, Reimbursement> mAdTwo;
  /**
   * Factories that feed the two marquees; updateMarqueeExpense replaces both with fresh instances
   * each time it receives new lists.
   */
  private MarqueeFactory<View, Reimbursement> mComplexViewMFAdOne;
  private MarqueeFactory<View, Reimbursement> mComplexViewMFAdTwo;
  /**
   * Last badge count parsed by updateBadgeNumber, passed to AddMatterActivity as extra:num; it
   * stays zero until the first badge update.
   */
  private int mTotalNum;
  private LinearLayout llCreateExpense;
  /**
   * Latest taxi status from queryTaxiOrder; its URL is read when the taxi card's enter text is
   * clicked.
   */
  private TaxiStatusBean mTaxiBean;
  private View mFragmentTravel;

  @Override public int getLayoutId() {

    return R.layout.activity_main;
  }

  @Override public void initVariable() {

  }

  @Override public void initView() {

    mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

    mDrawer = findViewById(R.id.drawer_layout);

    Toolbar toolbar = findViewById(R.id.common_toolbar);
    mToolbarTitleTv = this.findViewById(R.id.toolbar_title_tv);
    mTvTopApplicationForm = findViewById(R.id.tv_top_application_form);
    mTvTopCreateExpense = findViewById(R.id.tv_top_create_expense);
    mFragmentTravel = findViewById(R.id.fragment_travel);
    mTvNaviBarCorpName = findViewById(R.id.tv_navibar_corp_name);

    mCvTaxiContainer = findViewById(R.id.cv_taxi_container);
    mTvEllipsize = findViewById(R.id.tv_ellipsize);
    mTvEnter = findViewById(R.id.tv_enter);
    mTvSubtitle = findViewById(R.id.toolbar_subtitle_tv);

    mTvQuickAudit = findViewById(R.id.tv_quick_audit);
    mTvQuickAudit.setVisibility(View.GONE);

    mTvAppVersion = findViewById(R.id.tv_app_version);
    final String appVersionName = AppUtils.getAppVersionName();
    mTvAppVersion.setText("v" + appVersionName);

    mAdOne = findViewById(R.id.ad_one);
    mAdTwo = findViewById(R.id.ad_two);
    // Each marquee shows an item for 6000 ms before it flips to the next one.
    mAdOne.setFlipInterval(6000);
    mAdTwo.setFlipInterval(6000);
    // These first factories hold no data; updateMarqueeExpense swaps in populated ones.
    mComplexViewMFAdOne = new ComplexViewMF(this);
    mComplexViewMFAdTwo = new ComplexViewMF(this);
    mAdOne.setInAndOutAnim(R.anim.out_top, R.anim.in_bottom);
    mAdOne.setMarqueeFactory(mComplexViewMFAdOne);

    mAdTwo.setInAndOutAnim(R.anim.out_top, R.anim.in_bottom);
    mAdTwo.setMarqueeFactory(mComplexViewMFAdTwo);

    // Items with an empty reimbStatus are ignored; any other item opens the reimbursement detail
    // route, passed as a Parcelable.
    mAdOne.setOnItemClickListener((view, reimbursement, position) -> {
      if (ObjectUtils.isEmpty(reimbursement.reimbStatus)) return;
      ARouter.getInstance()
        .build("/expense/oldExpenseAccountEdtail")
        .withParcelable("extra:reimbursement_item", reimbursement)
        .navigation();
    });
    mAdTwo.setOnItemClickListener((view, reimbursement, position) -> {
      if (ObjectUtils.isEmpty(reimbursement.reimbStatus)) return;
      ARouter.getInstance()
        .build("/expense/oldExpenseAccountEdtail")
        .withParcelable("extra:reimbursement_item", reimbursement)
        .navigation();
    });

    // initEvent subscribes to mTvEllipsize, mTvEnter and mTvQuickAudit, so it must run after those
    // fields are assigned above.
    initEvent();

    // The badge is bound to the expense-account entry, and updateBadgeNumber sets its number
    // later.
    mQBadgeView =
      new QBadgeView(mContext).bindTarget(findViewById(R.id.ll_expense_account));

    findViewById(R.id.ll_expense_account).setOnClickListener(this);
    findViewById(R.id.ll_ticket_package).setOnClickListener(this);
    findViewById(R.id.ll_invoice_upload).setOnClickListener(this);
    llCreateExpense = findViewById(R.id.ll_expense_account_build);
    llCreateExpense.setOnClickListener(this);
    findViewById(R.id.tv_more).setOnClickListener(this);
    findViewById(R.id.tv_person).setOnClickListener(this);
    findViewById(R.id.tv_msg).setOnClickListener(this);
    findViewById(R.id.tv_add_matter).setOnClickListener(this);
    findViewById(R.id.tv_suggest).setOnClickListener(this);
    // throttleFirst passes only the first click in each one-second window, so a burst of taps
    // triggers a single logout.
    RxView.clicks(findViewById(R.id.tv_logout))
      .throttleFirst(1, TimeUnit.SECONDS)
      .doOnNext(o -> App.getInstance().logout(null, null))
      .subscribe();

    toolbar.setNavigationOnClickListener(view -> mDrawer.openDrawer(Gravity.LEFT));
    // Pull-to-refresh reloads through the presenter, and updateMainView or updateStopRefresh
    // clears the spinner afterwards.
    mSwipeRefreshLayout.setOnRefreshListener(() -> getPresenter().getData());
    // The spinner shows at once so the first load is visibly in progress.
    mSwipeRefreshLayout.setRefreshing(true);
  }

  @Override public void initData() {

    getPresenter().getData();
  }

  /**
   * Registers throttled click streams for the top shortcuts, the taxi card and quick audit, so
   * taps within one second of an accepted tap are dropped and no duplicate screens open. The error
   * consumers, even the empty ones, keep a stream error from reaching RxJava's default error
   * handler.
   */
  private void initEvent() {
    RxView.clicks(findViewById(R.id.tv_top_application_form))
      .throttleFirst(1, TimeUnit.SECONDS)
      .doOnNext(o -> {
        Intent intent = new Intent();
        intent.setClass(mContext, CommonWebviewActivity.class);
        // The form URL is read from shared preferences under the createMy_APPLIC key.
        intent.putExtra("extra:url",
          SPUtils.getInstance().getString("createMy_APPLIC"));
        intent.putExtra("extra:webview_type", CommonWebviewActivity.CREATE_APPLIY);
        intent.putExtra("extra:webview_title", "创建申请单");
        ActivityUtils.startActivity(intent);
      })
      .subscribe(o -> {
      }, e -> {
      });

    RxView.clicks(findViewById(R.id.tv_top_upload_invoice))
      .throttleFirst(1, TimeUnit.SECONDS)
      .doOnNext(o -> {
        Intent intent = new Intent(mContext, AddInvoiceActivity.class);
        // Uses the same update type as the ll_invoice_upload entry in onClick.
        intent.putExtra("extra:update_type", 1);
        startActivity(intent);
      })
      .subscribe(o -> {
      }, e -> {
      });

    RxView.clicks(findViewById(R.id.tv_top_create_expense))
      .throttleFirst(1, TimeUnit.SECONDS)
      .doOnNext(o -> {
        Intent intent = new Intent(this, CreateExpenseAccountActivity.class);
        intent.putExtra("extra:home_jupm", true);
        startActivity(intent);
      })
      .subscribe(o -> {
      }, e -> {
      });

    // This only hides the taxi card; a later queryTaxiOrder can show it again.
    RxView.clicks(mTvEllipsize)
      .throttleFirst(1, TimeUnit.SECONDS)
      .subscribe(o -> mCvTaxiContainer.setVisibility(View.GONE),
        e -> LogUtil.d(TAG, e.getMessage()));
    RxView.clicks(mTvEnter)
      .throttleFirst(1, TimeUnit.SECONDS)
      .subscribe(o -> {
        // Opens the taxi web page only when the stored status carries a non-empty URL.
        if (ObjectUtils.isNotEmpty(mTaxiBean.getUrl())) {
          Intent intent = new Intent(this, CommonWebviewActivity.class);
          intent.putExtra("extra:webview_type", CommonWebviewActivity.COMMON_COMMON);
          intent.putExtra("extra:webview_title", "打车");
          intent.putExtra("extra:url", mTaxiBean.getUrl());
          ActivityUtils.startActivity(intent);
        }
      }, e -> LogUtil.d(TAG, e.getMessage()));

    // Quick audit goes to the same add-invoice route as the invoice entries, but with the
    // QUICK_AUDIT update type.
    RxView.clicks(mTvQuickAudit)
      .throttleFirst(1, TimeUnit.SECONDS)
      .doOnNext(o -> ARouter.getInstance()
        .build("/invoice/addInvoice")
        .withInt("extra:update_type", ConstData.UpdateType.QUICK_AUDIT)
        .withInt("image_select_type", 1)
        .navigation())
      .subscribe();
  }

  /**
   * Called from updateAuthView when apply is 1, so each such refresh queries again. It caches the
   * result for the enter click and shows the card only when an order exists; errors are only
   * logged and leave the card unchanged.
   */
  private void queryTaxiOrder() {
    VelbevioAPI.queryTaxiStatus().subscribe(taxiBean -> {
      mTaxiBean = taxiBean;
      if (taxiBean.isIsExist()) {
        mCvTaxiContainer.setVisibility(View.VISIBLE);
      } else {
        mCvTaxiContainer.setVisibility(View.GONE);
      }
    }, e -> LogUtil.d(TAG, e.getMessage()));
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {

    // Only the first KEY_BACK event is handled (repeat count 0), so holding the key does not count
    // as a double press; returning true consumes the event.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      if (this.mDrawer.isDrawerOpen(GravityCompat.START)) {
        this.mDrawer.closeDrawer(GravityCompat.START);
      } else {
        this.exit();
      }

      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * Example: a press at t=10000 shows the toast and records 10000. A press at 11500 differs by
   * 1500, which is within 2000, so the activity finishes. A press at 12500 differs by 2500, so the
   * toast shows again and the window restarts.
   */
  private void exit() {

    if (System.currentTimeMillis() - this.mExitTime > 2000L) {
      ToastUtils.showShort("再按一次退出");
      this.mExitTime = System.currentTimeMillis();
    } else {
      this.finish();
    }
  }

  @Override protected boolean isHideStatusBar() {

    return false;
  }

  @Override public void onClick(View view) {

    switch (view.getId()) {
      case R.id.ll_expense_account:
        ARouter.getInstance().build("/expense/account").navigation();
        break;
      case R.id.ll_expense_account_build:
        ARouter.getInstance().build("/expense/createExpense").navigation();
        break;
      case R.id.ll_ticket_package:
        ARouter.getInstance()
          .build("/invoice/invoiceFolder")
          .withString("extra:url",
            SPUtils.getInstance().getString("bill_pack_index_url"))
          .navigation();
        break;
      case R.id.ll_invoice_upload:
        ARouter.getInstance()
          .build("/invoice/addInvoice")
          .withInt("extra:update_type", 1)
          .navigation();
        break;
      case R.id.tv_more:
        // tv_more does nothing until the home data has arrived.
        if (mHomeBean == null) return;
        ARouter.getInstance().build("/expense/account").navigation();
        break;
      case R.id.tv_add_matter:
        Intent matter = new Intent(this, AddMatterActivity.class);
        matter.putExtra("extra:num", mTotalNum);
        startActivity(matter);
        break;
      case R.id.tv_msg:
        ToastUtils.showShort("正在开发中...");
        break;
      case R.id.tv_person:
        Intent intent = new Intent(this, WebviewTitleActvity.class);
        intent.putExtra("extra:hide_title", false);
        this.startActivity(intent);
        break;
      case R.id.tv_suggest:
        Intent intent1 = new Intent(this, FeedBackActvity.class);
        intent1.putExtra("extra:url", AppConfig.FEEKBACKURL);
        this.startActivity(intent1);
        break;
    }
  }

  @Override protected void onStart() {
    super.onStart();
  }

  @Override protected void onStop() {
    super.onStop();
  }

  @NonNull @Override public MainPresenter createPresenter() {
    return new MainPresenter();
  }

  /**
   * Stores the home data that tv_more checks, shows the company name in both the toolbar and the
   * drawer header, and ends the refresh spinner.
   */
  @Override public void updateMainView(HomeBean homeBean) {
    mHomeBean = homeBean;
    mToolbarTitleTv.setText(homeBean.corpName);
    mTvNaviBarCorpName.setText(homeBean.corpName);

    mSwipeRefreshLayout.setRefreshing(false);
  }

  /**
   * Each flag counts as granted only when it is exactly 1; any other value hides the matching
   * entries. The taxi status is fetched only when the application permission is granted.
   */
  @Override public void updateAuthView(int expenses, int apply) {
    if (expenses == 1) {
      llCreateExpense.setVisibility(View.VISIBLE);
      mTvTopCreateExpense.setVisibility(View.VISIBLE);
    } else {
      llCreateExpense.setVisibility(View.GONE);
      mTvTopCreateExpense.setVisibility(View.GONE);
    }

    if (apply == 1) {
      mTvTopApplicationForm.setVisibility(View.VISIBLE);
      mFragmentTravel.setVisibility(View.VISIBLE);
      queryTaxiOrder();
    } else {
      mTvTopApplicationForm.setVisibility(View.GONE);
      mFragmentTravel.setVisibility(View.GONE);
    }
  }

  /**
   * Stops both marquees before replacing their factories and restarts them on the new lists.
   * view_line is shown here, and updateHideMarqueeExpense leaves it as it is.
   */
  @Override public void updateMarqueeExpense(List<Reimbursement> oddArray,
    List<Reimbursement> evenArray) {
    mAdOne.stopFlipping();
    mAdTwo.stopFlipping();

    mComplexViewMFAdOne = new ComplexViewMF(this);
    mComplexViewMFAdOne.setData(oddArray);
    mComplexViewMFAdTwo = new ComplexViewMF(this);
    mComplexViewMFAdTwo.setData(evenArray);
    mAdOne.setMarqueeFactory(mComplexViewMFAdOne);
    mAdTwo.setMarqueeFactory(mComplexViewMFAdTwo);
    mAdOne.startFlipping();
    mAdTwo.startFlipping();

    findViewById(R.id.view_line).setVisibility(View.VISIBLE);
    findViewById(R.id.rl_newest).setVisibility(View.VISIBLE);
    findViewById(R.id.ad_one).setVisibility(View.VISIBLE);
    findViewById(R.id.ad_two).setVisibility(View.VISIBLE);
  }

  /**
   * This only hides the marquee section; it does not stop the marquees flipping.
   */
  @Override public void updateHideMarqueeExpense() {

    findViewById(R.id.rl_newest).setVisibility(View.GONE);
    findViewById(R.id.ad_one).setVisibility(View.GONE);
    findViewById(R.id.ad_two).setVisibility(View.GONE);
  }

  /**
   * The count arrives as a string and is parsed with Integer.valueOf, so a non-numeric value
   * throws NumberFormatException. Example: "3" shows 3 at the top-end corner of the entry and
   * stores 3 for AddMatterActivity.
   */
  @Override public void updateBadgeNumber(String number) {
    mQBadgeView.setBadgeGravity(Gravity.TOP | Gravity.END).setBadgeNumber(Integer.valueOf(number));
    mTotalNum = Integer.valueOf(number);
  }

  /**
   * Ends the spinner without changing any content.
   */
  @Override public void updateStopRefresh() {
    mSwipeRefreshLayout.setRefreshing(false);
  }
}
