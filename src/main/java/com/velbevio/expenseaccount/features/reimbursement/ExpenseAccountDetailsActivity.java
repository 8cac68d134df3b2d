/*
 * Shows one reimbursement in the older detail layout: a locked pager holding the detail fragment
 * (plus a review-results page for status "3"), a horizontal strip of invoice images, and bottom
 * actions chosen by reimbStatus. Save, submit, push and regenerate post an AppPostSumbit event;
 * its callback receives a JSON carrying a url, which is then called through VelbevioAPI. Image
 * arrivals, upload progress, deletions, bill data and network changes come in as EventBus events
 * and edit the PhotoAdapter's list. That list keeps an empty add tile at index 0 unless the status
 * is "3", "4" or "5", so most loops and inserts start at index 1. The presenter persists pending
 * images and links them through submitBpo, and ExpenseHandler relays a submit message from the
 * detail fragment.
 */
package com.velbevio.expenseaccount.features.reimbursement;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.mvp.BaseMvpActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.velbevio.expenseaccount.R;
import com.velbevio.expenseaccount.common.ExpenseConfig;
import com.velbevio.expenseaccount.features.audit.ReviewResultsFragment;
import com.velbevio.expenseaccount.features.reimbursement.adapter.PhotoAdapter;
import com.velbevio.expenseaccount.features.reimbursement.contract.ExpenseAccountDetailsContract;
import com.velbevio.expenseaccount.features.reimbursement.presenter.ExpenseAccountDetailsPresenter;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSActionBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.even.AppPostRefreshReimbDetail;
import com.velbevio.weinicaishuicommonbusiness.common.even.AppPostSumbit;
import com.velbevio.weinicaishuicommonbusiness.common.even.AppSelectBillEvent;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageDelEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.NetworkEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ProgressEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ReLoadEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.WebviewRefreshEven;
import com.velbevio.weinicaishuicommonbusiness.common.widget.HackyViewPager;
import com.velbevio.weinicaishuicommonbusiness.common.widget.JFActionSheetMenu;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened through ARouter at this path with the two extras below, which initVariable injects before
 * the presenter is initialised.
 */
@Route(path = "/expense/oldExpenseAccountEdtail")
public class ExpenseAccountDetailsActivity extends BaseMvpActivity<ExpenseAccountDetailsContract.View, ExpenseAccountDetailsPresenter>implements JFActionSheetMenu.OnActionSheetItemClickListener, View.OnClickListener, ExpenseAccountDetailsContract.View {

    /**
     * Dereferenced without null checks throughout, including reimbStatus in the back, submit and
     * event handlers, so a launch without this extra fails on first use.
     */
    @Autowired(name = "extra:reimbursement_item")
    public Reimbursement mReimbursement;
    /**
     * Read only in initMainView, and only for status "3", the one case where a second tab exists.
     */
    @Autowired(name = "extra:ISNOT")
    public boolean isNot;
    /**
     * Rebuilt in setImgList as the adapter's starting data: one blank add tile, or nothing for
     * statuses "3", "4" and "5".
     */
    private List<ImageEven> imageEvenList = new ArrayList<>();
    /**
     * Created in setImgList, called from initBottomView. The back, submit and event handlers all
     * read its list.
     */
    public PhotoAdapter mPhotoAdapter;


    RecyclerView mRecPhoto;
    TextView mTvCreate;
    TextView mTvTotal;
    TextView mTvPush;
    TextView mTvStatus;
    TextView mTvSave;
    TextView mTvImageCount;
    SlidingTabLayout mTabStl;
    Toolbar mCommonToolbar;
    HackyViewPager mViewPager;
    LinearLayout mLlImgContiainer;
    /**
     * Assigned only in eventAppSelectBill, so it is null until bill data has arrived; finish, the
     * image manager and submit pass whatever it holds at that moment.
     */
    private String mReimbId;
    /**
     * Page titles by position for MyPagerAdapter; the second is only reached when the
     * review-results fragment is added.
     */
    private String[] mTitles = {"报销单详情", "审核结果"};
    private ExpenseAccountDetailsFragment mExpenseDetailFragment;
    private ReimbursementDetailsFragment reimbursementDetailsFragment;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Set from a type 2 WebviewRefreshEven; when non-empty, finish returns it together with
     * mReimbId as the activity result.
     */
    private String mTotalAmt;
    /**
     * mTvShare is looked up only when initTopBarView shows the share button, and stays null
     * otherwise.
     */
    TextView mTvTitle, mTvShare, mTvName;
    private TextView mTvSubmit;
    TextView mTvRevoke;
    /**
     * Message what the detail fragment sends through expenseHandler; its data Bundle carries
     * reimbId and applyReimbNo.
     */
    public static final int SUBMIT_BPO = 100;
    public ExpenseHandler expenseHandler;
    /**
     * Previous connectivity state; uploads are restored only when it flips from false to true.
     */
    private boolean lastNetworkAvaiable = true;
    /**
     * When true, finish posts ReLoadEven. It is set by the presenter through setRefresh and after
     * a successful regenerate.
     */
    boolean isRefresh;

    /**
     * Holds the activity weakly, so a queued message does not keep a closed activity alive;
     * messages that arrive after it is collected are ignored.
     */
    public static class ExpenseHandler extends Handler {
        WeakReference<ExpenseAccountDetailsActivity> expenseAccountDetailsActivity;

        public ExpenseHandler(ExpenseAccountDetailsActivity activity) {
            this.expenseAccountDetailsActivity = new WeakReference<>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Base dispatch runs first, so any Message callback or handleMessage behaviour happens
            // before the SUBMIT_BPO handling below.
            super.dispatchMessage(msg);
            if (expenseAccountDetailsActivity.get() == null) {
                return;
            }
            ExpenseAccountDetailsPresenter expenseAccountDetailsPresenter = expenseAccountDetailsActivity.get().getPresenter();
            ExpenseAccountDetailsActivity activity = this.expenseAccountDetailsActivity.get();
            if (msg.what == SUBMIT_BPO) {
                // Stores the ids from the message in the shared reimbursement before submitBpo
                // runs on the current image list; later code reads mReimbursement.id.
                activity.mReimbursement.id = msg.getData().getString("reimbId");
                activity.mReimbursement.applyReimbNo = msg.getData().getString("applyReimbNo");
                expenseAccountDetailsPresenter.submitBpo(expenseAccountDetailsActivity.get().mPhotoAdapter.getDatas(), result -> {
                    boolean isLinked = false;
                    // The callback result is cast to boolean. A null or non-Boolean result throws
                    // inside the try, leaves isLinked false and shows the failure toast.
                    try {
                        isLinked = (boolean) result;

                    } catch (Exception e) {
                    }
                    if (isLinked) {
                        ToastUtils.showShort("操作成功");
                    } else {
                        ToastUtils.showShort("图片关联失败,请稍后上传");
                    }
                    // Both outcomes post ReLoadEven and close the activity one second after the
                    // toast.
                    Observable.just(0).delay(1, TimeUnit.SECONDS).doOnNext(arg -> {
                        EventBus.getDefault().post(new ReLoadEven());
                        activity.finish();
                    }).subscribe();
                });
            }


        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_expense_account_details_old;
    }

    @Override
    public void initVariable() {
        // Must come before init: inject fills mReimbursement and isNot from the intent, and the
        // presenter is initialised with that reimbursement.
        ARouter.getInstance().inject(this);
        getPresenter().init(mReimbursement);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Created first so it already exists when initMainView hands it to the detail fragment.
        expenseHandler = new ExpenseHandler(this);
        mRecPhoto = findViewById(R.id.rec_photo);
        mTvCreate = findViewById(R.id.tv_create);
        mTvTotal = findViewById(R.id.tv_total);
        mTvPush = findViewById(R.id.tv_push);
        mTvStatus = findViewById(R.id.tv_status);
        mTvSave = findViewById(R.id.tv_save);
        mTvImageCount = findViewById(R.id.tv_image_count);
        mTvCreate.setOnClickListener(this);
        mTvPush.setOnClickListener(this);
        mTvRevoke = findViewById(R.id.tv_revoke);
        mTabStl = findViewById(R.id.tab_stl);
        mCommonToolbar = findViewById(R.id.common_toolbar);
        mViewPager = findViewById(R.id.view_pager);
        // Swiping is locked, so pages change only through the tab strip.
        mViewPager.setLocked(true);
        mTvTitle = findViewById(R.id.tv_title);
        mTvName = findViewById(R.id.tv_name);
        mTvSubmit = findViewById(R.id.tv_submit);
        mLlImgContiainer = findViewById(R.id.ll_img);
        mCommonToolbar.setNavigationIcon(R.mipmap.btn_back);
        mCommonToolbar.setNavigationOnClickListener(view -> toolbarBackEvent());
        // throttleFirst lets one click per second through to each action and drops the rest of
        // that window.
        RxView.clicks(mTvSubmit).throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext(click -> doSubmit())
                .subscribe();
        RxView.clicks(mTvSave).throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext(click -> {
                    // The back navigation (and, for status "09", submit and save) stays disabled
                    // until one of the two AppPostSumbit callbacks re-enables it.
                    makeToolbarEventDisable();
                    JSONObject defult = JSActionBean.createDefaultJsonObjectWithData();
                    // Save sends status "01" in the default JSON, while doSubmit sends "02"
                    // through the same event. Success then closes the screen and posts ReLoadEven.
                    defult.getJSONObject("data").put("status", "01");
                    AppPostSumbit appPostSumbit = new AppPostSumbit(defult.toString(), arg -> {
                        makeToolbarEventEnable();
                        finish();
                        EventBus.getDefault().post(new ReLoadEven());

                    }, arg -> makeToolbarEventEnable());
                    EventBus.getDefault().post(appPostSumbit);
                }).subscribe();
        RxView.clicks(mTvRevoke).throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext(click -> {
                    // Revoke is only visible for statuses "3" to "5" under app type 4, as set in
                    // initBottomView.
                    getPresenter().revoke();
                }).subscribe();
        // Order matters: initBottomView creates mPhotoAdapter through setImgList, and initMainView
        // passes on expenseHandler from above.
        initTopBarView();
        initMainView();
        initBottomView();
    }

    /**
     * Only status "2" can ask before leaving, and only if the list holds an image not flagged
     * isJs. Confirming deletes the stored image JSON through the presenter, then closes. Every
     * other case closes at once.
     */
    private void toolbarBackEvent() {
        if ("2".equals(mReimbursement.reimbStatus)) {
            List<ImageEven> newImages = new ArrayList<>();
            // Starts at 1 to skip the add tile and stops at the first non-isJs image, since one is
            // enough to prompt.
            for (int i = 1; i < mPhotoAdapter.getDatas().size(); i++) {
                ImageEven imageEven = mPhotoAdapter.getDatas().get(i);
                if (!imageEven.isJs) {
                    newImages.add(imageEven);
                    break;
                }
            }
            if (ObjectUtils.isNotEmpty(newImages)) {
                new AlertDialog.Builder(mContext).setTitle("提示").setMessage("你的报销单未提交现在离开将清空新增加的图片,是否确定离开？").setNegativeButton("取消", null)
                        .setPositiveButton("确定", (dialogInterface, i) -> {
                                    getPresenter().deleteImgJson(mReimbursement.id);
                                    finish();
                                }
                        ).show();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Status "09" submits through the event with status "02" and closes on success. Other statuses
     * first require every image after the add tile to report progress 100, then confirm and call
     * notUploadStateSubmit.
     */
    private void doSubmit() {
        if ("09".equals(mReimbursement.reimbStatus)) {
            try {
                JSONObject defult = JSActionBean.createDefaultJsonObjectWithData();
                defult.getJSONObject("data").put("status", "02");
                makeToolbarEventDisable();
                AppPostSumbit appPostSumbit = new AppPostSumbit(defult.toString(), arg -> {
                    makeToolbarEventEnable();
                    finish();
                }, arg -> makeToolbarEventEnable());
                EventBus.getDefault().post(appPostSumbit);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            boolean isUpload = true;
            // A size of 1 means only the add tile, so there is nothing to check.
            if (mPhotoAdapter.getDatas().size() > 1) {
                for (int i = 1; i < mPhotoAdapter.getDatas().size(); i++) {
                    ImageEven imageEven = mPhotoAdapter.getDatas().get(i);
                    if (imageEven.progress != 100) {
                        isUpload = false;
                        break;
                    }
                }
                if (!isUpload) {
                    ToastUtils.showShort("图片还未上传完毕");
                    return;
                }
            }
            new AlertDialog.Builder(mContext).setTitle("提示").setMessage("是否提交审核？").setNegativeButton("取消", (dialogInterface, i) -> {
            }).setPositiveButton("确定", (dialogInterface, i) -> {
                notUploadStateSubmit();
            }).show();

        }

    }

    /**
     * Detaches the toolbar back listener while a request is pending; only status "09" also greys
     * and disables submit and save. makeToolbarEventEnable reverses exactly these changes.
     */
    private void makeToolbarEventDisable() {
        mCommonToolbar.setNavigationOnClickListener(null);
        if (mReimbursement.reimbStatus.equals("09")) {
            mTvSubmit.setEnabled(false);
            mTvSubmit.setBackgroundColor(getResources().getColor(R.color.gray));
            mTvSave.setEnabled(false);
            mTvSave.setClickable(false);
        }

    }

    private void makeToolbarEventEnable() {
        mCommonToolbar.setNavigationOnClickListener(view -> toolbarBackEvent());
        if (mReimbursement.reimbStatus.equals("09")) {
            mTvSubmit.setEnabled(true);
            mTvSubmit.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            mTvSave.setEnabled(true);
            mTvSave.setClickable(true);
        }
    }

    /**
     * Asks the server, at a URL stored under "is_up_load_image_url", whether the image count
     * allows submitting. imgNum leaves out the add tile: an add tile plus 3 images sends 3.
     */
    private void notUploadStateSubmit() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("id", mReimbursement.id);
        httpParams.put("imgNum", mPhotoAdapter.getDatas().size() - 1);
        VelbevioAPI.isUploadImageUrl(this, SPUtils.getInstance().getString("is_up_load_image_url"), httpParams, new DialogCallback<LzyResponse<Map<String, String>>>() {
            @Override
            public void onSuccess(Response<LzyResponse<Map<String, String>>> response) {
                String message = response.body().info.get("message");
                int code = Integer.valueOf(response.body().info.get("code"));
                // Codes other than 0, 1 and 2 fall through with no action.
                switch (code) {
                    // Code 0 only shows the server's message; nothing is submitted.
                    case 0:
                        new AlertDialog.Builder(ExpenseAccountDetailsActivity.this.mContext).setMessage(message)
                                .setNegativeButton("", null)
                                .setPositiveButton("知道了", (dialogInterface, i) -> dialogInterface.dismiss()).show();
                        break;
                    case 1:
                        // Code 1 links the images at once, with no callback.
                        getPresenter().submitBpo(mPhotoAdapter.getDatas(), null);
                        break;
                    case 2:
                        // Code 2 links the images only after the user confirms the message, then
                        // calls chagneExpenseStateWithZeroImg from the submit callback.
                        new AlertDialog.Builder(ExpenseAccountDetailsActivity.this.mContext).setTitle("提示").setMessage(message).setNegativeButton("取消", null).setPositiveButton("确认", (dialogInterface, i) -> {
                            getPresenter().submitBpo(mPhotoAdapter.getDatas(), o -> {
                                getPresenter().chagneExpenseStateWithZeroImg();
                            });
                        }).show();
                        break;
                }
            }
        });
    }

    private void initTopBarView() {
        // The title prefers applyReimbNo and falls back to titleName.
        if (ObjectUtils.isNotEmpty(mReimbursement.applyReimbNo))
            mTvTitle.setText(mReimbursement.applyReimbNo);
        else
            mTvTitle.setText(mReimbursement.titleName);
        mTvName.setText(mReimbursement.typeName);
        if ("09".equals(mReimbursement.reimbStatus)) {
            mTvSave.setVisibility(View.VISIBLE);
        } else {
            // Outside status "09", sharing needs both the config switch and a non-empty shareUrl.
            // A click does nothing when ExpenseConfig has no detail proxy.
            if (VelbevioConfig.getInstance().getCanShareExpenseDetailShareBtn() && ObjectUtils.isNotEmpty(mReimbursement.shareUrl)) {
                mTvShare = findViewById(R.id.tv_share);
                mTvShare.setVisibility(View.VISIBLE);
                mTvShare.setOnClickListener(view -> {
                    if (ExpenseConfig.getInstance().getExpenseDetailProxy() != null)
                        ExpenseConfig.getInstance().getExpenseDetailProxy().share(mReimbursement.shareUrl, mReimbursement.shareContent, mReimbursement.shareTitle);
                });

            }
        }

    }

    private void initMainView() {
        // The detail fragment is built through ARouter with push status "0" and this
        // reimbursement, then given expenseHandler so it can send SUBMIT_BPO back.
        mExpenseDetailFragment = (ExpenseAccountDetailsFragment) ARouter.getInstance().build("/expense/expenseDetailFragment")
                .withString("extra:push_status", "0")
                .withParcelable("extra:reimbursement_item", mReimbursement).navigation();
        mExpenseDetailFragment.setHostHandler(expenseHandler);
        mFragments.add(mExpenseDetailFragment);
        // Only status "3" adds the review-results page. Its URL is the stored
        // "audit_result_page_url" followed by "&id=" and the reimbursement id.
        if ("3".equals(mReimbursement.reimbStatus)) {
            ReviewResultsFragment fragment = new ReviewResultsFragment();
            Bundle bundle = new Bundle();
            String url = SPUtils.getInstance().getString("audit_result_page_url") + "&id=" + mReimbursement.id;
            bundle.putString("extra:url", url);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
            mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
            mTabStl.setViewPager(mViewPager, mTitles);
            if (isNot) {
                mTabStl.setCurrentTab(2);
            }
        } else {
            mTabStl.setVisibility(View.GONE);
        }
        // Every other status gets its adapter here, with the single detail page and the tab strip
        // hidden.
        if (mViewPager.getAdapter() == null) {
            mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        }
    }

    /**
     * rl_bottom is hidden for each listed status and shown again only by eventAppSelectBill when
     * flag is 1. "0" shows the status label, "3" to "5" show revoke for app type 4, and "2" and
     * "09" show submit. Unlisted statuses change nothing.
     */
    private void initBottomView() {
        switch (mReimbursement.reimbStatus) {
            case "0":
                findViewById(R.id.rl_bottom).setVisibility(View.GONE);
                mTvStatus.setVisibility(View.VISIBLE);
                break;
            case "5":
            case "4":
            case "3":
                findViewById(R.id.rl_bottom).setVisibility(View.GONE);
                if (VelbevioConfig.getAppType() == 4) {
                    mTvRevoke.setVisibility(View.VISIBLE);
                }
                break;
            case "2":
            case "09":
                findViewById(R.id.rl_bottom).setVisibility(View.GONE);
                mTvSubmit.setVisibility(View.VISIBLE);
                break;
        }
        setImgList();
        // Regenerate shows only for dataSource "ZEJ_AI". INVISIBLE rather than GONE keeps its
        // space in the layout.
        if (ObjectUtils.isNotEmpty(mReimbursement.dataSource) && "ZEJ_AI".equals(mReimbursement.dataSource))
            mTvCreate.setVisibility(View.VISIBLE);
        else
            mTvCreate.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_re_generate) {
            showMenu(8, false);
        } else if (view.getId() == R.id.tv_create) {
            // A configured proxy can block the regenerate menu by returning false from its check,
            // which receives the photo adapter.
            if (ObjectUtils.isNotEmpty(mDetailProxy)) {
                if (mDetailProxy.doSomethingCheckWhenClickRegenerate(mPhotoAdapter)) {
                    showMenu(8, false);
                }
            } else {
                showMenu(8, false);
            }
        } else if (view.getId() == R.id.tv_push) {
            boolean isPushOrSubmit;
            // For status "1" or "09" with the delete-detail config on, images are linked through
            // submitBpo first and the push runs in its callback. Otherwise the push runs directly.
            if (("1".equals(mReimbursement.reimbStatus) || "09".equals(mReimbursement.reimbStatus)) && VelbevioConfig.getDeleteExpenseDetail()) {
                isPushOrSubmit = true;
            } else {
                isPushOrSubmit = false;
            }
            if (isPushOrSubmit) {
                getPresenter().submitBpo(mPhotoAdapter.getDatas(), o -> {
                    mPhotoAdapter.notifyDataSetChanged();
                    tempReimbursementPush();
                });
            } else {
                tempReimbursementPush();
            }
        }
    }

    /**
     * Chooses the action by the button's current text, which eventAppSelectBill sets from
     * pushStatus; any other text does nothing. The request posts type "2" for push or "1" for
     * submit. The reply's url is removed and the rest is sent wrapped: a reply {"url":"u","a":1}
     * becomes {"params":{"a":1}} posted to u.
     */
    private void tempReimbursementPush() {
        new HashMap<String, String>().put("reimbId", mReimbId);
        String push = mTvPush.getText().toString();
        switch (push) {
            case "推送":
                btnCall("2", arg -> {
                    String url = arg.optString("url");
                    arg.remove("url");
                    JSONObject params = new JSONObject();
                    params.put("params", arg);
                    VelbevioAPI.submitReimbUrl(this, url, params.toString(), new DialogCallback<LzyResponse<Map<String, String>>>(ExpenseAccountDetailsActivity.this) {
                        @Override
                        public void onSuccess(Response<LzyResponse<Map<String, String>>> response) {
                            delayShowSuccessThenFinish("报销单推送成功");
                        }
                    });
                });
                break;
            case "提交":
                btnCall("1", arg -> {
                    String url = arg.optString("url");
                    arg.remove("url");
                    JSONObject params = new JSONObject();
                    params.put("params", arg);
                    // Only the submit request adds reimbId, taken from the last bill data event.
                    params.put("reimbId", mReimbId);
                    VelbevioAPI.submitReimbUrl(this, url, params.toString(), new DialogCallback<LzyResponse<Map<String, String>>>(ExpenseAccountDetailsActivity.this) {
                        @Override
                        public void onSuccess(Response<LzyResponse<Map<String, String>>> response) {
                            // App type 11 makes one more call with the reimbursement id before
                            // showing the success tip.
                            if (VelbevioConfig.getAppType() != 11) {
                                delayShowSuccessThenFinish("报销单提交成功");
                            } else {
                                VelbevioAPI.pushSuccessToHege(mReimbursement.id, new DialogCallback<LzyResponse<Object>>() {
                                    @Override
                                    public void onSuccess(Response response) {
                                        delayShowSuccessThenFinish("报销单提交成功");
                                    }
                                });
                            }

                        }
                    });
                });
                break;
        }
    }


    final void delayShowSuccessThenFinish(String tip) {
        // Shows a success tip for two seconds, then dismisses it, posts ReLoadEven and closes the
        // activity.
        QMUITipDialog qmuiTipDialog = new QMUITipDialog.Builder(mContext)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(tip)
                .create();
        qmuiTipDialog.show();
        Completable.complete().delay(2, TimeUnit.SECONDS).doOnComplete(() -> {
            qmuiTipDialog.dismiss();
            EventBus.getDefault().post(new ReLoadEven());
            finish();
        }).subscribe();
    }

    /**
     * Pages come straight from mFragments and titles from mTitles by position, so mTitles needs at
     * least as many entries as mFragments holds, which here is at most two.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    private void setImgList() {
        // Builds the horizontal image strip, then sets the adapter's modes from the status.
        // Statuses "2", "09" and "1" (with the delete-detail config on) call setDelStatus(false);
        // the rest call setDelStatus(true).
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecPhoto.setLayoutManager(linearLayoutManager);
        mPhotoAdapter = new PhotoAdapter(mContext);
        mRecPhoto.setAdapter(mPhotoAdapter);

        mPhotoAdapter.setOnItemClickListener((view, position) -> {
            // In no-add mode every position is a real image, so the position and whole list go to
            // the image manager unchanged, along with a flag for status "4".
            if (mPhotoAdapter.isNoAdd) {
                ARouter.getInstance().build("/invoice/imageManager")
                        .withParcelableArrayList("extra:image_list", new ArrayList<>(mPhotoAdapter.getDatas()))
                        .withParcelable("extra:reimbursement_item", mReimbursement)
                        .withInt("extra:select_position", position)
                        .withString("extra:reimb_id", mReimbId)
                        .withString("extra:apply_reimb_no", mReimbursement.applyReimbNo)
                        .withBoolean("is PRE_PASS", "4".equals(mReimbursement.reimbStatus)).navigation();
                return;
            }
            // Position 0 is the add tile. Statuses "2" and "09", and "1" with the config on, also
            // pass update type 2 to the add-invoice screen.
            if (position == 0) {
                boolean isNull;
                if ("1".equals(mReimbursement.reimbStatus) && VelbevioConfig.getDeleteExpenseDetail()) {
                    isNull = true;
                } else {
                    isNull = false;
                }
                if ("2".equals(mReimbursement.reimbStatus) || "09".equals(mReimbursement.reimbStatus) || isNull) {
                    ARouter.getInstance().build("/invoice/addInvoice").withInt("extra:update_type", 2).
                            withString("extra:apply_reimb_no",mReimbursement.applyReimbNo).withString("extra:reimb_id", mReimbursement.id).navigation();
                } else {
                    ARouter.getInstance().build("/invoice/addInvoice").withString("extra:reimb_id", mReimbursement.id) .withString("extra:apply_reimb_no",mReimbursement.applyReimbNo).navigation();
                }
            } else {
                // Other positions skip the add tile: the manager gets items 1 to the end and the
                // position minus one, so tapping position 3 selects index 2.
                List<ImageEven> imageEvenList = mPhotoAdapter.getDatas().subList(1, mPhotoAdapter.getItemCount());
                ARouter.getInstance().build("/invoice/imageManager")
                        .withParcelableArrayList("extra:image_list", new ArrayList<>(imageEvenList))
                        .withParcelable("extra:reimbursement_item", mReimbursement)
                        .withInt("extra:select_position", position - 1)
                        .withString("extra:reimb_id", mReimbId)
                        .withString("extra:apply_reimb_no", mReimbursement.applyReimbNo).
                        navigation();
            }


        });
        boolean isNull = false;
        if ("1".equals(mReimbursement.reimbStatus) && VelbevioConfig.getDeleteExpenseDetail()) {
            isNull = true;
        } else {
            isNull = false;
        }
        if ("2".equals(mReimbursement.reimbStatus) || "09".equals(mReimbursement.reimbStatus) || isNull) {
            mPhotoAdapter.setDelStatus(false);
        } else {
            mPhotoAdapter.setDelStatus(true);
        }
        imageEvenList = new ArrayList<>();
        // Statuses "3", "4" and "5" start empty in no-add mode. The rest start with one blank
        // ImageEven that serves as the add tile at index 0.
        if ("3".equals(mReimbursement.reimbStatus) || "4".equals(mReimbursement.reimbStatus) || "5".equals(mReimbursement.reimbStatus)) {
            mPhotoAdapter.setNoAdd(true);
        } else {
            ImageEven imageEven = new ImageEven();
            imageEvenList.add(imageEven);
        }
        mPhotoAdapter.setDatas(imageEvenList);
        // Status "2" does not fetch here. Its images come from eventAppSelectBill and
        // restoreUploadImgFromOtherDB. The fetched images reach the list through setBackendImage.
        if (!"2".equals(mReimbursement.reimbStatus)) {
            getPresenter().getBackendImage(mReimbursement.applyReimbNo);
        }

    }


    /**
     * Posts an AppPostSumbit whose JSON is the default object with data {"type": type}; the
     * consumer receives the reply to that event. onItemClick passes "0" and tempReimbursementPush
     * passes "1" or "2". JSON failures are only printed.
     */
    public void btnCall(String type, Consumer<JSONObject> consumer) {
        JSONObject result = JSActionBean.createDefaultJsonObject();
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            result.put("data", json);
            AppPostSumbit appPostSumbit = new AppPostSumbit(result.toString(), consumer);
            EventBus.getDefault().post(appPostSumbit);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getImage(ImageEven image) {
        // Images for other reimbursements are ignored, except while the status is "09", when any
        // image is accepted.
        if (!"09".equals(mReimbursement.reimbStatus) && !mReimbursement.id.equals(image.reimbId)) {
            return;
        }
        List<ImageEven> datas = mPhotoAdapter.getDatas();
        // A known image (found by indexOf, which uses ImageEven's equals) is replaced in place and
        // the list is saved. A new one goes in right after the add tile.
        int index = datas.indexOf(image);
        if (index != -1) {
            datas.set(index, image);
            mPhotoAdapter.notifyDataSetChanged();
            getPresenter().saveOrUpdateRestoreImgJson(mPhotoAdapter.getDatas(), mReimbursement.id);
        } else {
            mPhotoAdapter.getDatas().add(1, image);
            mPhotoAdapter.notifyDataSetChanged();
        }
        setImageViewCout();
    }

    private void setImageViewCout() {
        // Read-only statuses have no placeholder to leave out.
        mTvImageCount.setText("发票影像(" + (mPhotoAdapter.getDatas().size() - (mPhotoAdapter.isNoAdd ? 0 : 1)) + ")");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setProgress(ProgressEven event) {
        List<ImageEven> imageEvenList = mPhotoAdapter.getDatas();
        for (int i = 1; i < imageEvenList.size(); i++) {
            ImageEven imageEven = mPhotoAdapter.getDatas().get(i);
            if (event.fileId.equals(imageEven.fileName)) {
                imageEven.progress = event.progress;
                mPhotoAdapter.notifyDataSetChanged();
                if (100 == event.progress) {
                    if ("2".equals(mReimbursement.reimbStatus)) {
                        getPresenter().saveOrUpdateRestoreImgJson(mPhotoAdapter.getDatas(), mReimbursement.id);
                    }
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setImageEvenList(List<ImageEven> images) {
        List<ImageEven> datas = mPhotoAdapter.getDatas();
        List<ImageEven> imageIDList = new ArrayList<>();
        if (datas.size() == 1) {
            for (int i = 0; i < images.size(); i++) {
                imageIDList.add(images.get(i));
                mPhotoAdapter.getDatas().add(1, images.get(i));
            }
            if ("2".equals(mReimbursement.reimbStatus)) {
                getPresenter().saveOrUpdateRestoreImgJson(mPhotoAdapter.getDatas(), mReimbursement.id);
            }
        } else {
            for (ImageEven item : images) {
                boolean isListed = false;
                for (int i = 1; i < datas.size(); i++) {

                    ImageEven listed = datas.get(i);
                    if (listed.id.equals(item.id)) {
                        isListed = true;
                        break;
                    }
                }
                if (!isListed) {
                    imageIDList.add(item);
                    mPhotoAdapter.getDatas().add(1, item);
                }
            }
            if ("2".equals(mReimbursement.reimbStatus)) {
                getPresenter().saveOrUpdateRestoreImgJson(mPhotoAdapter.getDatas(), mReimbursement.id);
            }

        }
        mPhotoAdapter.notifyDataSetChanged();
        setImageViewCout();
        // Status "2", and "1" or "09" with the delete-detail config on, upload nothing here. Other
        // statuses send only the newly added images to uploadImgToPack.
        boolean isPushOrSubmit;
        if (("1".equals(mReimbursement.reimbStatus) || "09".equals(mReimbursement.reimbStatus)) && VelbevioConfig.getDeleteExpenseDetail()) {
            isPushOrSubmit = true;
        } else if ("2".equals(mReimbursement.reimbStatus)) {
            isPushOrSubmit = true;
        } else {
            isPushOrSubmit = false;
        }

        if (!isPushOrSubmit) {
            getPresenter().uploadImgToPack(imageIDList);
        }
    }

    public void showMenu(int menuType, boolean isOpen) {
        // isOpen switches to the custom style with white item text. A tap on the single item
        // arrives in onItemClick.
        JFActionSheetMenu jfActionSheetMenu = new JFActionSheetMenu(mContext, menuType);
        jfActionSheetMenu.setUseCustonStyle(isOpen);
        if (isOpen) {
            jfActionSheetMenu.setItemsTextClolor(Color.WHITE);
        }
        jfActionSheetMenu.setCancelButtonTextAndColor("取消", getResources().getColor(R.color.colorAccent));
        // menuType is always 8 in this class, so the confirmation title is always shown.
        if (menuType >= 0)
            jfActionSheetMenu.setTitleButtonTextAndColor("重新生成”需要一定的稽核时间，\n报销单状态将更新至生成中，请确认！", Color.GRAY);
        jfActionSheetMenu.addItems("重新生成");
        jfActionSheetMenu.setItemClickListener(this);
        jfActionSheetMenu.setCancelableOnTouchMenuOutside(true);
        jfActionSheetMenu.showMenu();
    }

    @Override
    public void finish() {
        if (!ObjectUtils.isEmpty(mTotalAmt)) {
            Intent data = new Intent();
            data.putExtra("extra:reimb_id", mReimbId);
            data.putExtra("extra:total_amt", mTotalAmt);
            setResult(RESULT_OK, data);
        }
        if (isRefresh) {
            EventBus.getDefault().post(new ReLoadEven());
        }
        super.finish();
    }

    @Override
    public void onItemClick(View view, int position) {
        btnCall("0", arg -> {
            String url = arg.optString("url");
            arg.remove("url");
            JSONObject params = new JSONObject();
            params.put("params", arg);
            VelbevioAPI.updateReimbStatusUrl(this, url, params.toString(), new DialogCallback<LzyResponse<Object>>(this) {
                @Override
                public void onSuccess(Response<LzyResponse<Object>> response) {
                    isRefresh = true;
                    if (ObjectUtils.isNotEmpty(mDetailProxy)) {
                        mDetailProxy.doSomethingAfterRegenerate(getPresenter(), mPhotoAdapter);
                    } else {
                        finish();
                    }
                }
            });
        });

    }

    /**
     * Read once when the activity is constructed, so a proxy set in ExpenseConfig later is not
     * seen here.
     */
    ExpenseDetailProxy mDetailProxy = ExpenseConfig.getInstance().getExpenseDetailProxy();

    @Override
    public void onCanceClick(View view) {

    }

    @NonNull
    @Override
    public ExpenseAccountDetailsPresenter createPresenter() {
        return new ExpenseAccountDetailsPresenter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // As the toolbar back does: with && binding tighter than ||, any status other than "2"
            // alone is enough to close without asking.
            if (ObjectUtils.isNotEmpty(mPhotoAdapter.getDatas())
                    && mPhotoAdapter.getDatas().size() == 1 || !"2".equals(mReimbursement.reimbStatus)) {
                finish();
            } else {
                List<ImageEven> newImages = new ArrayList<>();
                if (ObjectUtils.isNotEmpty(mPhotoAdapter.getDatas())) {
                    for (int i = 1; i < mPhotoAdapter.getDatas().size(); i++) {
                        ImageEven imageEven = mPhotoAdapter.getDatas().get(i);
                        if (!imageEven.isJs) {
                            newImages.add(imageEven);
                            break;
                        }
                    }
                }
                if (!ObjectUtils.isEmpty(newImages)) {
                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage("你的报销单未提交现在离开将清空新增加的图片,是否确定离开？").setNegativeButton("取消", null)
                            .setPositiveButton("确定", (dialogInterface, i) -> {
                                        // This path deletes the stored image JSON through the
                                        // app's DAO directly, where the toolbar back goes through
                                        // the presenter.
                                        BaseCommonApp.getInstance().getDao().deleteImgListJson(mReimbursement.id);
                                        finish();
                                    }
                            ).show();
                } else {
                    finish();
                }
            }
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAppSelectBill(AppSelectBillEvent event) {
        try {
            JSONObject json = new JSONObject(event.dataJson).getJSONObject("data");
            mReimbId = json.getString("reimbId");
            if (mReimbursement.flag == 1) {
                mTvTotal.setText("合计：￥" + json.getString("amt"));
                // 0：提交，1：推送
                if (json.getInt("pushStatus") == 0) {
                    mTvPush.setText("提交");
                    mTvPush.setEnabled(true);
                } else if (json.getInt("pushStatus") == 1) {
                    mTvPush.setText("推送");
                    mTvPush.setEnabled(true);
                }
                findViewById(R.id.rl_bottom).setVisibility(View.VISIBLE);
            }
            JSONArray list = json.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject jsonObject = list.getJSONObject(i);
                String id = jsonObject.optString("id");
                if (!ifImageExist(id)) {
                    ImageEven imageEven = new ImageEven();
                    imageEven.imagePath = jsonObject.optString("imgUrl");
                    imageEven.imageThumbUrl = jsonObject.optString("imageThumbUrl");
                    imageEven.hasError = jsonObject.optInt("hasError");
                    imageEven.hasWarn = jsonObject.optInt("hasWarn");
                    imageEven.billId = jsonObject.optString("billId");
                    imageEven.isAbandoned = jsonObject.optInt("isAbandoned");
                    imageEven.recognitionError = jsonObject.optInt("recognitionError");
                    imageEven.id = id;
                    imageEven.remark = jsonObject.optString("remark");
                    imageEven.isNeedId = true;
                    imageEven.isJs = true;
                    imageEven.progress = 100;
                    mPhotoAdapter.getDatas().add(imageEven);

                }
            }
            mPhotoAdapter.notifyDataSetChanged();
            // Same rule as setImageViewCout: an add tile plus 4 images shows 4.
            String res = mPhotoAdapter.isNoAdd ? mPhotoAdapter.getDatas().size() + "" : (mPhotoAdapter.getDatas().size() - 1) + "";
            mTvImageCount.setText(String.format("发票影像(%s)", res));
            // For status "2", pending uploads for this id are restored only after the listed
            // images are in place.
            if ("2".equals(mReimbursement.reimbStatus)) {
                getPresenter().restoreUploadImgFromOtherDB(mReimbursement.id);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Linear scan over the whole list, add tile included. Its caller passes optString results,
     * which are "" rather than null for a missing key, so id is never null there.
     */
    private boolean ifImageExist(String id) {
        boolean exists = false;
        for (ImageEven image : mPhotoAdapter.getDatas()) {
            if (id.equals(image.id)) {
                exists = true;
                break;
            }
        }

        return exists;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reCount(ImageDelEven event) {
        setImageViewCout();
        if ("2".equals(mReimbursement.reimbStatus)) {
            getPresenter().saveOrUpdateRestoreImgJson(mPhotoAdapter.getDatas(), mReimbursement.id);
        }
    }

    @Override
    public void setBackendImage(List<ImageEven> imgList) {
        // Inserted after the placeholder at index 0, or at the head in read-only statuses, which have none.
        mPhotoAdapter.getDatas().addAll(mPhotoAdapter.isNoAdd ? 0 : 1, imgList);
        mPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    public void showRestorePrompt() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("是否恢复之前图片").setNegativeButton("取消", (dialogInterface, i) -> getPresenter().deleteImgJson(mReimbursement.id))
                .setPositiveButton("确定", (dialogInterface, i) -> {
                    getPresenter().restoreJson(mReimbursement.id);
                }).show();
    }

    @Override
    public void restoreImageList(List<ImageEven> imgUrlList) {
        mPhotoAdapter.getDatas().addAll(1, imgUrlList);
        mPhotoAdapter.notifyDataSetChanged();
        setImageViewCout();

    }

    @Override
    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected boolean isHideStatusBar() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusNetworkOperation(NetworkEven event) {
        if (!event.isNetworkAvaiable() || !lastNetworkAvaiable) {
            if (event.isNetworkAvaiable() && !lastNetworkAvaiable) {
                lastNetworkAvaiable = true;
                List<ImageEven> datas = mPhotoAdapter.getDatas();
                getPresenter().restoreUploadImg(datas);
            } else {
                lastNetworkAvaiable = false;
            }
        } else {
            lastNetworkAvaiable = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refrehsData(WebviewRefreshEven even) {
        JSONObject reimbInfo = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            if (even.type == 0 && mReimbursement.reimbStatus.equals("09")) {
                data.put("reimbInfo", even.reimbInfo);
                data.put("type", 3);
            } else
                data.put("type", even.type);
            if (even.type == 2) {
                mTotalAmt = even.totalAmt;
                mTvTotal.setText("合计：￥" + even.totalAmt);
                data.put("totalAmt", even.totalAmt);
            }
            reimbInfo.put("data", data);
            reimbInfo.put("success", "1");
            reimbInfo.put("code", "200");
            EventBus.getDefault().post(new AppPostRefreshReimbDetail(reimbInfo.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
