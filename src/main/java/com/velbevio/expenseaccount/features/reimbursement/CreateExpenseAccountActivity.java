/*
 * Hosts the H5 expense form in a BridgeWebView above a horizontal image strip. The strip's adapter
 * list keeps an add button at index 0 and the images after it. Images reach the strip through
 * EventBus subscribers for camera results, upload progress, deletions, the invoice folder and
 * network changes. After each change the count label is redrawn and the list is handed to the
 * presenter to be saved. The page calls back through four registered JS handlers; two of them park
 * a CallBackFunction that is answered later, from onActivityResult or from an AddOrder event.
 */
package com.velbevio.expenseaccount.features.reimbursement;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.mvp.BaseMvpActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.velbevio.expenseaccount.R;
import com.velbevio.expenseaccount.features.reimbursement.adapter.PhotoAdapter;
import com.velbevio.expenseaccount.features.reimbursement.contract.CreateExpenseContract;
import com.velbevio.expenseaccount.features.reimbursement.presenter.CreateExpensePresenter;
import com.velbevio.expenseaccount.features.reimbursement.presenter.ExpenseAccountDetailsPresenter;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.bean.AddOrder;
import com.velbevio.weinicaishuicommonbusiness.common.bean.DeleteImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.bean.TicketBillImageBean;
import com.velbevio.weinicaishuicommonbusiness.common.constants.ExtraConstants;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageDelEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.NetworkEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ProgressEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ReLoadEven;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;
import com.velbevio.weinicaishuicommonbusiness.common.utils.CommonUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.NetworkUtil;
import com.velbevio.weinicaishuicommonbusiness.features.webview.CommonWebviewActivity;
import com.velbevio.weinicaishuicommonbusiness.features.webview.SearchCommonActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建报销单
 * <p>
 * The H5 form (SP "create_reimb_url") above the strip of images taken for the new expense. The
 * images are uploaded while the form is filled in (update type 2, no reimbursement yet) and their
 * list is kept in SP so an interrupted session can be restored. Once the page has saved the
 * expense it calls MS_AppSubmitBpo with the new ids, and the images are linked to it.
 */
@Route(path = ConstData.Router.CREATE_EXPENSE)
public class CreateExpenseAccountActivity extends BaseMvpActivity<CreateExpenseContract.View, CreateExpensePresenter>
        implements CreateExpenseContract.View {

    /**
     * 选择公司
     */
    private static final int REQUEST_SELECT_COMPANY = 1;

    /**
     * These views are looked up by id in initView; any use before that sees null.
     */
    Toolbar mCommonToolbar;
    BridgeWebView mJsWebview;
    RecyclerView mRecPhoto;
    TextView mTvImageCount;
    private PhotoAdapter mPhotoAdapter;
    /**
     * Holds the last known connectivity. It starts true, so an online event that arrives first
     * does not trigger a re-upload.
     */
    private boolean lastNetworkAvaiable = true;
    /**
     * 添加订单回调
     */
    private CallBackFunction mAddOrderFunction;
    /**
     * 选择公司回调
     */
    private CallBackFunction mCompanyFunction;
    /**
     * 把影像关联到页面刚保存的报销单
     */
    private final ExpenseAccountDetailsPresenter mBpoPresenter = new ExpenseAccountDetailsPresenter();

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_expense_account;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    public void initVariable() {
    }

    @Override
    public void initView() {
        mCommonToolbar = findViewById(R.id.common_toolbar);
        mJsWebview = findViewById(R.id.js_webview);
        mRecPhoto = findViewById(R.id.rec_photo);
        mTvImageCount = findViewById(R.id.tv_image_count);
        // The reload button only reloads the page; onPageStarted then hides the error panel if the
        // network is back.
        findViewById(R.id.tv_reload).setOnClickListener(v -> mJsWebview.reload());
        mCommonToolbar.setNavigationOnClickListener(v -> goBack());
        // The strip is built before initData runs, so ticket and restored images always find the
        // add slot already at index 0.
        setImgList();
        initWebview();
        // Handlers are registered before initData loads the URL, so the page can call them as soon
        // as its scripts run.
        registerJS();
    }

    @Override
    public void initData() {
        // Loads whatever string is stored under the SP key create_reimb_url.
        mJsWebview.loadUrl(SPUtils.getInstance().getString("create_reimb_url"));
        // 上一次未提交的影像, 提示恢复
        getPresenter().restoreImg();
        // 票夹选择的发票, 按 id 关联
        List<TicketBillImageBean> tickets = getIntent().getParcelableArrayListExtra(ExtraConstants.TICKET_BILL_IMAGE_LIST);
        // Tickets from the invoice folder go through setImageEvenList, which skips entries already
        // in the strip and saves the list.
        if (ObjectUtils.isNotEmpty(tickets)) {
            List<ImageEven> imageEvens = new ArrayList<>();
            for (TicketBillImageBean ticket : tickets) {
                ImageEven imageEven = new ImageEven();
                // Each ticket carries its server id and a progress of 100, unlike images that are
                // still being uploaded from the camera.
                imageEven.isNeedId = true;
                imageEven.imagePath = ticket.imgUrl;
                imageEven.id = ticket.id;
                imageEven.progress = 100;
                imageEvens.add(imageEven);
            }
            setImageEvenList(imageEvens);
        }
    }

    @NonNull
    @Override
    public CreateExpensePresenter createPresenter() {
        return new CreateExpensePresenter();
    }

    private void setImgList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecPhoto.setLayoutManager(linearLayoutManager);
        mPhotoAdapter = new PhotoAdapter(this);
        mRecPhoto.setAdapter(mPhotoAdapter);
        // Position 0 is the add button and opens the picture picker with the create-expense update
        // type; any other position opens the preview.
        mPhotoAdapter.setOnItemClickListener((even, position) -> {
            if (position == 0) {
                ARouter.getInstance().build(ConstData.Router.ADD_INVOICE_PICTURE_SELECT)
                        .withInt("extra:update_type", ConstData.UpdateType.CREATE_EXPENSE)
                        .navigation();
            } else {
                // The preview receives only the images after the add slot, so its index is one
                // lower: tapping position 3 previews item 2 of the copied list.
                ArrayList<ImageEven> imageEvens = new ArrayList<>(mPhotoAdapter.getDatas().subList(1, mPhotoAdapter.getItemCount()));
                ARouter.getInstance().build(ConstData.Router.IMG_PREVIEW)
                        .withInt("extra:select_position", position - 1)
                        .withParcelableArrayList("extra:image_list", imageEvens)
                        .navigation();
            }
        });
        // 第一项为添加图片按钮
        List<ImageEven> lists = new ArrayList<>();
        // An empty ImageEven fills the add-button slot; countImgNumber subtracts it, so the label
        // starts at 影像(0).
        lists.add(new ImageEven());
        mPhotoAdapter.setDatas(lists);
        countImgNumber();
    }

    private void registerJS() {
        /*退出登陆*/
        MS_AppLogout();
        /*选择公司*/
        MS_AppSelectCompany();
        /*商旅的添加订单*/
        MS_AppOpenSelectOrder();
        /*报销单已保存, 关联影像*/
        MS_AppSubmitBpo();
    }

    /**
     * 退出登陆
     */
    private void MS_AppLogout() {
        // The page's logout request and its callback are passed straight to the application, whose
        // logout is a hook that subclasses fill in.
        mJsWebview.registerHandler("MS_AppLogout", (data, function) -> {
            Log.e("data", data);
            BaseCommonApp.getInstance().logout(data, function);
        });
    }

    /**
     * 选择公司, 结果在 onActivityResult 中回调给页面
     */
    private void MS_AppSelectCompany() {
        mJsWebview.registerHandler("MS_AppSelectCompany", (data, function) -> {
            Log.e("data", data);
            // The page sends {"data":{"url","type"}}. A missing key throws JSONException, which is
            // only printed, and no picker opens.
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mContext, SearchCommonActivity.class);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                intent.putExtra("extra:company_type", jsonObject.getJSONObject("data").getString("type"));
                startActivityForResult(intent, REQUEST_SELECT_COMPANY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The callback is kept whatever the parse outcome, and each new call replaces the
            // previous one. onActivityResult answers it only on RESULT_OK.
            mCompanyFunction = function;
        });
    }

    /**
     * 添加订单, 结果由 eventBusAddOrder 回调给页面
     */
    private void MS_AppOpenSelectOrder() {
        mJsWebview.registerHandler("MS_AppOpenSelectOrder", (data, function) -> {
            CommonUtil.jsHandle(data, jsonObject -> {
                String url = jsonObject.optString("url");
                Intent intent = new Intent(mContext, CommonWebviewActivity.class);
                intent.putExtra("extra:webview_type", 10);
                intent.putExtra("extra:webview_title", "添加订单");
                intent.putExtra("extra:url", url);
                // The whole raw request string is passed along as orderList, not just the url
                // taken from it.
                intent.putExtra("orderList", data);
                ActivityUtils.startActivity(intent);
                // Stored for eventBusAddOrder, which forwards each later AddOrder event to the
                // page through this callback.
                mAddOrderFunction = function;
            }, null);
        });
    }

    /**
     * 页面保存报销单后传回 reimbId 和 applyReimbNo, 影像关联到该报销单后关闭页面
     */
    private void MS_AppSubmitBpo() {
        mJsWebview.registerHandler("MS_AppSubmitBpo", (data, function) -> CommonUtil.jsHandle(data, jsonObject -> {
            Reimbursement reimbursement = new Reimbursement();
            // optString does not throw on a missing key, so a call without reimbId or applyReimbNo
            // still builds a Reimbursement.
            reimbursement.id = jsonObject.optString("reimbId");
            reimbursement.applyReimbNo = jsonObject.optString("applyReimbNo");
            mBpoPresenter.init(reimbursement);
            // The whole adapter list is passed, add slot included; submitBpo reports a Boolean
            // result to this callback.
            mBpoPresenter.submitBpo(mPhotoAdapter.getDatas(), result -> {
                if (Boolean.TRUE.equals(result)) {
                    // 已关联, 不再提示恢复
                    getPresenter().clearImgList();
                    ToastUtils.showShort("操作成功");
                } else {
                    ToastUtils.showShort("图片关联失败,请稍后上传");
                }
                // Both outcomes post ReLoadEven for other subscribers and then close this screen.
                EventBus.getDefault().post(new ReLoadEven());
                finish();
            });
        }, null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, a different request code, or no pending page callback means nothing
        // is sent. Otherwise the presenter's mapperData turns the result Intent into the reply for
        // the page.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_COMPANY && mCompanyFunction != null) {
            mCompanyFunction.onCallBack(getPresenter().mapperData(data));
        }
    }

    /**
     * BridgeWebView already runs scripts and answers unknown handlers; the page also needs its DOM
     * storage and the app's UA marker, and a tel: link dials.
     */
    private void initWebview() {
        // The form needs DOM storage. The default user agent is kept and Velbevio-MS/ plus the
        // app's version name is appended to it.
        mJsWebview.getSettings().setDomStorageEnabled(true);
        String UA = mJsWebview.getSettings().getUserAgentString();
        mJsWebview.getSettings().setUserAgentString(UA + " Velbevio-MS/" + AppUtils.getAppVersionName());
        mJsWebview.setWebViewClient(new BridgeWebViewClient(mJsWebview) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                // tel: links open the dialer with the number filled in and are not loaded in the
                // WebView. All other URLs go to BridgeWebViewClient so the JS bridge keeps
                // working.
                if (s.startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(s)));
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Every page start shows the loading dialog; onPageFinished or onReceivedError
                // closes it.
                showLoadingDialog();
                // The error panel is hidden only when the device is online, so a reload tapped
                // while offline leaves it visible.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    findViewById(R.id.rl_error).setVisibility(View.GONE);
                    mJsWebview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                dissmissLoadingDialog();
            }

            @Override
            public void onReceivedError(WebView webview, int i, String s, String s1) {
                // Any load error swaps the WebView for the error panel, whose reload button starts
                // over through onPageStarted.
                super.onReceivedError(webview, i, s, s1);
                dissmissLoadingDialog();
                findViewById(R.id.rl_error).setVisibility(View.VISIBLE);
                mJsWebview.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 页面内返回, 没有上一页时关闭
     */
    private void goBack() {
        // Back steps through the page's own history first and leaves the screen only from the
        // first page.
        if (mJsWebview.canGoBack()) {
            mJsWebview.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so it follows the same history-first rule as the toolbar
        // arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void countImgNumber() {
        // 第一项为添加按钮, 不计数
        mTvImageCount.setText("影像(" + (mPhotoAdapter.getDatas().size() - 1) + ")");
    }

    /**
     * 保存影像列表, 下次进入时可恢复
     */
    private void saveImgList() {
        // The whole list is handed to the presenter, add slot included.
        getPresenter().saveImgList(mPhotoAdapter.getDatas());
    }

    @Override
    public void showRestoreImgDialog() {
        // Cancel drops the stored images through clearImgList; confirm calls setRestoreImgList on
        // the presenter.
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("是否恢复之前图片")
                .setNegativeButton("取消", (dialog, which) -> getPresenter().clearImgList())
                .setPositiveButton("确定", (dialog, which) -> getPresenter().setRestoreImgList())
                .show();
    }

    @Override
    public void setRestoreImage(List<ImageEven> list) {
        // Restored images go right after the add slot and keep their stored order.
        mPhotoAdapter.getDatas().addAll(1, list);
        mPhotoAdapter.notifyDataSetChanged();
        countImgNumber();
        // 未上传完成的影像重新上传
        getPresenter().restoreUploadImg(list);
    }

    /**
     * 拍照回调显示, 只接收新建报销单(未关联报销单)的影像
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getImage(ImageEven imageEven) {
        // Only images of the create-expense upload type that have no reimbursement number yet
        // belong on this screen; all others are ignored here.
        if (ConstData.UploadType.CREATE_EXPENSE != imageEven.uploadType || ObjectUtils.isNotEmpty(imageEven.applyReimbNo)) {
            return;
        }
        List<ImageEven> lists = mPhotoAdapter.getDatas();
        // indexOf relies on ImageEven.equals. A repeat event for the same image replaces its
        // entry, while a new image is inserted in front, right after the add slot.
        int index = lists.indexOf(imageEven);
        if (index != -1) {
            lists.set(index, imageEven);
        } else {
            lists.add(1, imageEven);
        }
        mPhotoAdapter.notifyDataSetChanged();
        countImgNumber();
        saveImgList();
    }

    /**
     * 上传进度动态显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setProgress(ProgressEven even) {
        List<ImageEven> lists = mPhotoAdapter.getDatas();
        // Index 0 is the add slot and is skipped. OssService fills ProgressEven.fileId with the
        // object name, so items are matched on their fileName.
        for (int i = 1; i < lists.size(); i++) {
            ImageEven object = lists.get(i);
            if (even.fileId.equals(object.fileName)) {
                object.progress = even.progress;
                mPhotoAdapter.notifyDataSetChanged();
                // Saving only at 100 stores the finished state without writing the list on every
                // progress step.
                if (100 == even.progress) {
                    saveImgList();
                }
                break;
            }
        }
    }

    /**
     * 删除影像后重新计数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reCount(ImageDelEven even) {
        // No item is removed here; the handler only recounts and saves the current list.
        countImgNumber();
        saveImgList();
    }

    /**
     * 预览页删除的影像
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDeleteImg(DeleteImageEven even) {
        List<ImageEven> lists = mPhotoAdapter.getDatas();
        // Matches on imagePath, starting after the add slot, removes only the first hit, and
        // returns.
        for (int i = 1; i < lists.size(); i++) {
            if (even.imgPath.equals(lists.get(i).imagePath)) {
                lists.remove(i);
                mPhotoAdapter.notifyDataSetChanged();
                countImgNumber();
                saveImgList();
                return;
            }
        }
    }

    /**
     * 发票夹选择的影像列表回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setImageEvenList(List<ImageEven> eventList) {
        List<ImageEven> lists = mPhotoAdapter.getDatas();
        // Each new item is inserted at index 1, so a batch ends up reversed: tickets A then B give
        // [add, B, A]. Items already present by equals are skipped.
        for (ImageEven even : eventList) {
            if (lists.indexOf(even) == -1) {
                lists.add(1, even);
            }
        }
        mPhotoAdapter.notifyDataSetChanged();
        countImgNumber();
        saveImgList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusNetworkOperation(NetworkEven networkEven) {
        // Only a change from offline to online restarts uploads. Online after online does nothing,
        // and any offline event just records false.
        if (networkEven.isNetworkAvaiable() && lastNetworkAvaiable) {
            lastNetworkAvaiable = true;
        } else if (networkEven.isNetworkAvaiable() && !lastNetworkAvaiable) {
            // After reconnecting, restoreUploadImg receives the full list, add slot included.
            lastNetworkAvaiable = true;
            //断网重连后恢复上传
            getPresenter().restoreUploadImg(mPhotoAdapter.getDatas());
        } else {
            lastNetworkAvaiable = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusAddOrder(AddOrder addOrder) {
        // Nothing is sent unless the page has called MS_AppOpenSelectOrder first; each later
        // AddOrder reuses the last stored callback.
        if (mAddOrderFunction != null) {
            mAddOrderFunction.onCallBack(addOrder.jsonObject);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy to release its resources; the null check
        // covers a screen that never ran initView.
        if (mJsWebview != null) {
            mJsWebview.destroy();
        }
    }
}
