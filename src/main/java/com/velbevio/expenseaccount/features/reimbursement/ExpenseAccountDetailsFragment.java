/*
 * Shows one reimbursement as a JavaScript-bridged web page and routes the page's requests to
 * native screens, to the host activity and to EventBus. initVariable fills mReimbursement and
 * mPushStatus from the arguments. initView then configures the WebView, registers each named
 * bridge handler and loads a URL chosen from the app type and the reimbursement id. Most page
 * handlers open CommonWebviewActivity with a query fragment built from their JSON payload;
 * MS_AppSubmitBpo instead messages the host activity's handler, and MS_AppSelectBill posts an
 * event. Incoming EventBus events (refresh, submit, added order) are pushed back into the page
 * through callHandler or through a saved page callback.
 */
package com.velbevio.expenseaccount.features.reimbursement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cydavio.library.mvp.BaseMvpFragment;
import com.cydavio.library.utils.log.LogUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.velbevio.expenseaccount.R;
import com.velbevio.expenseaccount.features.reimbursement.contract.ExpenseAccountDetailsContract;
import com.velbevio.expenseaccount.features.reimbursement.presenter.ExpenseAccountDetailsPresenter;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.bean.AddOrder;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSActionBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.config.AppConfig;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.even.AppPostRefreshReimbDetail;
import com.velbevio.weinicaishuicommonbusiness.common.even.AppPostSumbit;
import com.velbevio.weinicaishuicommonbusiness.common.even.AppSelectBillEvent;
import com.velbevio.weinicaishuicommonbusiness.common.utils.CommonUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.NetworkUtil;
import com.velbevio.weinicaishuicommonbusiness.features.webview.CommonWebviewActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/expense/expenseDetailFragment")
public class ExpenseAccountDetailsFragment extends BaseMvpFragment<ExpenseAccountDetailsContract.View, ExpenseAccountDetailsPresenter>
        implements  View.OnClickListener {


    public static final int SUBMIT_BPO_RETURN = 1 ;
    /**
     * Read by initView to build the page URL, and by the open-screen handlers for the subtitle
     * (applyReimbNo) and by MS_AppPostReimbInfo (reimbInfo).
     */
    @Autowired(name = "extra:reimbursement_item")
    public Reimbursement mReimbursement;
    @Autowired(name = "extra:push_status")
    public int mPushStatus;

    private View mRootView;
    BridgeWebView mJsWebview;
    RelativeLayout mRlError;
    /**
     * Target of MS_AppSubmitBpo; messages go through dispatchMessage, so the activity handles them
     * synchronously on the bridge's calling thread rather than through the message queue.
     */
    ExpenseAccountDetailsActivity.ExpenseHandler hostHandler;
    /**
     * Created in initView and exposed through getFragmentHandler; it holds this fragment only
     * through a WeakReference.
     */
    FragmentHandler fragmentHandler;

    public void setHostHandler(ExpenseAccountDetailsActivity.ExpenseHandler hostHandler) {
        this.hostHandler = hostHandler;
    }

    public FragmentHandler getFragmentHandler() {
        return fragmentHandler;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_expense_account_details;
    }

    @Override
    public void initVariable() {
        // Fills mReimbursement and mPushStatus from the arguments, which initView reads to build
        // the page URL.
        ARouter.getInstance().inject(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView(View mRootView) {
        fragmentHandler = new FragmentHandler(this);
        this.mRootView = mRootView;
        mJsWebview = mRootView.findViewById(R.id.js_webview);
        mRlError =  mRootView.findViewById(R.id.rl_error);
        mRootView.findViewById(R.id.tv_reload).setOnClickListener(this);
        // WebView settings and bridge handlers are installed before loadUrl so the page can call
        // them as soon as it runs.
        initWebview();
        registerJS();
        String url ;
        // App type 11 appends the id as misId; other types append it as id, or fall back to the
        // item's own url when id is empty. Example: with stored base B and id 42, type 11 loads B
        // + "&misId=42". The stored base must already carry a query string, because "&" is
        // appended.
        if (VelbevioConfig.getAppType() == 11) {
            url = SPUtils.getInstance().getString("my_new_reimb_detail_url") + "&misId=" + mReimbursement.id;
        } else {
            if(ObjectUtils.isNotEmpty(mReimbursement.id)){
                url = SPUtils.getInstance().getString("my_new_reimb_detail_url") + "&id=" + mReimbursement.id;
            }else {
                url = mReimbursement.url;
            }
        }
        mJsWebview.loadUrl(url);
    }

    /**
     * Names registered here must match the names the page calls; calls to other names fall to the
     * DefaultHandler set in initWebview.
     */
    private void registerJS() {
        MS_AppOpenBaseInfo();
        MS_AppOpenPayee();
        MS_AppOpenCostDetail();
        MS_AppSelectBill();
        MS_AppLogout();
        MS_AppOpenSelectOrder();
        MS_AppPostReimbInfo();
        MS_AppSubmitBpo();
    }

    private void MS_AppSubmitBpo() {
        // The inner lambda receives the payload as a JSONObject; optString yields empty strings
        // for a missing reimbId or applyReimbNo. No reply is sent back to the page.
        mJsWebview.registerHandler("MS_AppSubmitBpo", (data, function) -> CommonUtil.jsHandle(data, jsonObject -> {
            String reimbId = jsonObject.optString("reimbId");
            String applyReimbNo = jsonObject.optString("applyReimbNo");
            Message message = Message.obtain();
            message.what = ExpenseAccountDetailsActivity.SUBMIT_BPO;
            Bundle bundle = new Bundle() ;
            bundle.putString("reimbId", reimbId);
            bundle.putString("applyReimbNo", applyReimbNo);
            message.setData(bundle);
            hostHandler.dispatchMessage(message);
        }, null));
    }

    private void MS_AppPostReimbInfo() {
        // Replies with the default action object, adding the stored reimbInfo string, parsed as
        // JSON, under data.reimbInfo when it is non-empty. If that string is not valid JSON, the
        // exception is caught and the page gets no reply.
        mJsWebview.registerHandler("MS_AppPostReimbInfo", (data, function) -> {
            try {
                JSONObject jo = JSActionBean.createDefaultJsonObjectWithData() ;
                if (ObjectUtils.isNotEmpty(mReimbursement.reimbInfo)) {
                    jo.getJSONObject("data").put("reimbInfo", new JSONObject(mReimbursement.reimbInfo));
                }
                function.onCallBack(jo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Reply callback from the latest MS_AppOpenSelectOrder call; each call replaces it, and
     * eventBusAddOrder answers through it.
     */
    private CallBackFunction mAddOrderFunction;

    /**
     * 添加订单处理
     */
    private void MS_AppOpenSelectOrder() {
        mJsWebview.registerHandler("MS_AppOpenSelectOrder", (data, function) -> {
            // Opens the order-picking screen (webview type 10) with the page's url and the whole
            // raw payload as orderList, then keeps function so the chosen order can be returned
            // later.
            CommonUtil.jsHandle(data, jsonObject -> {
                String url = jsonObject.optString("url");
                Intent intent = new Intent(getContext(), CommonWebviewActivity.class);
                intent.putExtra("extra:webview_type", 10);
                intent.putExtra("extra:webview_title", "添加订单");
                intent.putExtra("extra:url", url);
                intent.putExtra("orderList", data);
                ActivityUtils.startActivity(intent);
                mAddOrderFunction = function;
            }, null);
        });
    }

    private void MS_AppLogout() {
        mJsWebview.registerHandler("MS_AppLogout", (data, function) -> {
            LogUtil.d("data", data);
            // Passes both the raw payload and the reply callback, so logout can answer the page
            // itself.
            BaseCommonApp.getInstance().logout(data, function);
        });
    }

    private void MS_AppSelectBill() {
        mJsWebview.registerHandler("MS_AppSelectBill", (data, function) -> {
            LogUtil.e("data +MS_AppSelectBill ", data);
            // Forwards the raw payload to EventBus subscribers; nothing is sent back to the page
            // here.
            EventBus.getDefault().post(new AppSelectBillEvent(data));
        });
    }

    /**
     * Last reimbInfo object taken from an AppPostRefreshReimbDetail event; in this class it is
     * only logged.
     */
    private JSONObject reimbInfo ;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventRefresh(AppPostRefreshReimbDetail data) {
        try {
            JSONObject json = new JSONObject(data.dataJson);
            reimbInfo = json.getJSONObject("data").getJSONObject("reimbInfo");
            Log.d(TAG, "eventRefresh: "+ reimbInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mJsWebview.callHandler("MS_AppPostRefreshReimbDetail", data.dataJson, response ->{
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubmit(AppPostSumbit data) {
        mJsWebview.callHandler("MS_AppPostSumbit", data.dataJson, response ->{
            try {
                CommonUtil.jsHandle(response, jsonObject -> data.callSuccess.accept(jsonObject),error ->{
                    if (data.callError!=null){
                        data.callError.accept(error);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    private void MS_AppOpenBaseInfo() {
        // Rebuilds each field of data whose key does not contain "url" as a query fragment.
        // Example: data {url:U, id:7, no:A1} gives extra:url U and joint id "&id=7&no=A1", in
        // keys() order. The match is case-sensitive, so "imgUrl" is kept while "urlList" is
        // dropped. A missing data or url throws JSONException, and no screen opens.
        mJsWebview.registerHandler("MS_AppOpenBaseInfo", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject jo = new JSONObject(data);
                JSONObject dataJson = jo.getJSONObject("data");
                Iterator it = dataJson.keys();
                StringBuffer s = new StringBuffer();
                while (it.hasNext()) {
                    // 获得key
                    String key = (String) it.next();
                    String value = dataJson.getString(key);
                    System.out.println("key: " + key + ",value" + value);
                    if (!key.contains("url")) {
                        s.append("&" + key + "=" + value);
                    }
                }
                Intent intent = new Intent(getContext(), CommonWebviewActivity.class);
                intent.putExtra("extra:webview_type", 0);
                intent.putExtra("extra:webview_title", "基础信息");
                intent.putExtra("extra:webview_sub_title", mReimbursement.applyReimbNo);
                intent.putExtra("extra:url", jo.getJSONObject("data").getString("url"));
                intent.putExtra("extra:webview_joint_id", s.toString());
                // optString passes data.reimbInfo as text, or an empty string when it is absent.
                intent.putExtra("reimb_info",dataJson.optString("reimbInfo"));
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * 收款人信息页面
     */
    private void MS_AppOpenPayee() {
        // Same url-free query fragment as MS_AppOpenBaseInfo, with webview type 1. A type of "0"
        // titles the screen as adding a payee; any other or missing type titles it as adding a
        // loan offset.
        mJsWebview.registerHandler("MS_AppOpenPayee", (data, function) -> {
            Log.e("打开收款人界面", data);
            try {
                JSONObject jo = new JSONObject(data);
                JSONObject dataJson = jo.getJSONObject("data");
                String title;
                String type = dataJson.optString("type");
                if ("0".equals(type)) {
                    title = "添加收款人";
                } else {
                    title = "添加冲借款";
                }
                Iterator it = dataJson.keys();
                StringBuffer s = new StringBuffer();
                while (it.hasNext()) {
                    // 获得key
                    String key = (String) it.next();
                    String value = dataJson.getString(key);
                    System.out.println("key: " + key + ",value" + value);
                    if (!key.contains("url")) {
                        s.append("&" + key + "=" + value);
                    }
                }
                Intent intent = new Intent(getContext(), CommonWebviewActivity.class);
                intent.putExtra("extra:webview_type", 1);
                intent.putExtra("extra:webview_title", title);
                intent.putExtra("extra:webview_sub_title", mReimbursement.applyReimbNo);
                intent.putExtra("extra:url", jo.getJSONObject("data").getString("url"));
                intent.putExtra("extra:webview_joint_id", s.toString());
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });

    }

    /**
     * 费用明细
     */
    private void MS_AppOpenCostDetail() {
        // Webview type 2, titled by data.detailTypeName; a missing detailTypeName throws
        // JSONException, and nothing opens.
        mJsWebview.registerHandler("MS_AppOpenCostDetail", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject jo = new JSONObject(data);
                JSONObject dataJson = jo.getJSONObject("data");
                Iterator it = dataJson.keys();
                StringBuffer s = new StringBuffer();
                while (it.hasNext()) {
                    // 获得key
                    String key = (String) it.next();
                    String value = dataJson.getString(key);
                    System.out.println("key: " + key + ",value" + value);
                    if (!key.contains("url")) {
                        s.append("&" + key + "=" + value);
                    }
                }
                Intent intent = new Intent(getContext(), CommonWebviewActivity.class);
                intent.putExtra("extra:webview_type", 2);
                intent.putExtra("extra:webview_title", dataJson.getString("detailTypeName"));
                intent.putExtra("extra:webview_sub_title", mReimbursement.applyReimbNo);
                intent.putExtra("extra:url", jo.getJSONObject("data").getString("url"));
                intent.putExtra("extra:webview_joint_id", s.toString());
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }




    @Override
    public void onClick(View v) {
        // The reload button lives inside the error layout; onPageStarted hides that layout again
        // only when the network is available.
        if (v.getId() == R.id.tv_reload) {
            mJsWebview.reload();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
        mJsWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = mJsWebview.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        //设置支持DomStorage
        webSettings.setDomStorageEnabled(true);
        // 启用数据库
        mJsWebview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        mJsWebview.getSettings().setDatabaseEnabled(true);
        mJsWebview.getSettings().setGeolocationEnabled(true);
        final String appCachePath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
        String dbPath = getActivity().getApplication().getDir("database", Context.MODE_PRIVATE).getPath();
        mJsWebview.getSettings().setDatabasePath(dbPath);
        mJsWebview.getSettings().setGeolocationDatabasePath(dbPath);
        mJsWebview.getSettings().setAppCachePath(appCachePath);
        mJsWebview.getSettings().setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        mJsWebview.getSettings().setSaveFormData(false);
        mJsWebview.getSettings().setUseWideViewPort(true);
        mJsWebview.getSettings().setLoadWithOverviewMode(true);
        // 开启 Application Caches 功能
        mJsWebview.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Handles page messages that name no registered handler.
        mJsWebview.setDefaultHandler(new DefaultHandler());

        String ua = mJsWebview.getSettings().getUserAgentString();

        String type;
        // Only APPTYPE_INFO "5" adds " Velbevio-MS/". Example: stock UA X with version 2.3 gives
        // "X Velbevio-MS/2.3"; other types give "X2.3".
        switch (AppConfig.APPTYPE_INFO) {
            case "5":
                type = " Velbevio-MS/";
                break;
            default:
                type = "";
                break;
        }
        mJsWebview.getSettings().setUserAgentString(ua + type + AppUtils.getAppVersionName());
        // Extends BridgeWebViewClient so the bridge's own URL handling in super keeps working;
        // only tel: links are sent to the dialer instead.
        mJsWebview.setWebViewClient(new BridgeWebViewClient(mJsWebview) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start shows the loading dialog, and onPageFinished or onReceivedError
                // dismisses it. When offline, the error layout is left as it was, so a visible
                // error view stays shown during a reload.
                showLoadingDialog();

                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    findViewById(R.id.rl_error).setVisibility(View.GONE);
                    mJsWebview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dissmissLoadingDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                dissmissLoadingDialog();
                // Swaps the WebView for the error layout, whose reload button calls onClick.
                findViewById(R.id.rl_error).setVisibility(View.VISIBLE);
                mJsWebview.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {


                super.onReceivedSslError(view, handler, error);
            }
        });
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mJsWebview.getSettings().setSavePassword(false);
        }
    }

    @NonNull
    @Override
    public ExpenseAccountDetailsPresenter createPresenter() {
        return new ExpenseAccountDetailsPresenter();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusAddOrder(AddOrder data) {
        if (mAddOrderFunction != null){
            mAddOrderFunction.onCallBack(data.jsonObject);
        }
    }
    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initView assigned the WebView.
        if (mJsWebview != null) {
            mJsWebview.destroy();
        }
    }

    //通过WeakReference编写静态Handler
    public static class FragmentHandler extends Handler {
        // WeakReference到外部类的对象
        WeakReference<ExpenseAccountDetailsFragment> fragmentReference;

        public FragmentHandler(ExpenseAccountDetailsFragment fragment) {
            fragmentReference = new WeakReference<ExpenseAccountDetailsFragment>(fragment);
        }

        /**
         * Calls super first so normal message handling still runs, then stops once the fragment
         * has been garbage-collected before acting for it.
         */
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (fragmentReference.get() == null) {
                return;
            }
            //外部类的引用
            ExpenseAccountDetailsFragment currentFragment = fragmentReference.get();
            switch (msg.what) {
            }
        }
    }
}
