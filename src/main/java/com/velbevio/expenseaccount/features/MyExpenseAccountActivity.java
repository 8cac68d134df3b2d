/*
 * Shows the user's reimbursement list as a web page inside a JS-bridge WebView and links that page
 * to native screens. init loads the list URL from shared preferences after configuring the WebView
 * and registering the named bridge handlers the page can call. The page's list-item call opens the
 * detail screen for a result, and the search button opens SearchActivity for a result.
 * onActivityResult then either reloads the page with search parameters or calls back into the page
 * to refresh the list or a total. Back navigation steps through WebView history, restoring the
 * list title and buttons, before it finishes the screen.
 */
package com.velbevio.expenseaccount.features;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cydavio.library.utils.GsonUtil;
import com.cydavio.library.utils.log.LogUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.velbevio.expenseaccount.R;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSActionBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.config.AppConfig;
import com.velbevio.weinicaishuicommonbusiness.common.constants.ActivityRequestCode;
import com.velbevio.weinicaishuicommonbusiness.common.even.ReLoadEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.NetworkUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/expense/account")
public class MyExpenseAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The title switches between the list title and the search-result title, and the back handlers
     * restore it.
     */
    TextView mToolbarTitleTv;

    BridgeWebView mJsWebview;

    Toolbar mCommonToolbar;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_expense_account;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        // Views are looked up first because initWebview, initJs and the back listener all
        // dereference mJsWebview.
        mCommonToolbar = findViewById(R.id.common_toolbar);
        mJsWebview = findViewById(R.id.js_webview);
        mToolbarTitleTv = findViewById(R.id.toolbar_title_tv);
        findViewById(R.id.tv_add).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        // A stored value of 0 hides the add button; back navigation after a search checks this
        // value again before showing it.
        if (SPUtils.getInstance().getInt("create_reimb_auth") == 0) {
            findViewById(R.id.tv_add).setVisibility(View.GONE);
        }
        mCommonToolbar.setNavigationIcon(R.mipmap.btn_back);
        // Mirrors onKeyDown. If the WebView has history, it steps back and restores the list state
        // that a search hid: the title, the add button according to create_reimb_auth, and the
        // search button. Otherwise it closes the screen.
        mCommonToolbar.setNavigationOnClickListener(v -> {
            if (mJsWebview.canGoBack()) {
                mJsWebview.goBack();
                mToolbarTitleTv.setText("我的报销单");
                findViewById(R.id.tv_add).setVisibility(SPUtils.getInstance().getInt("create_reimb_auth") == 0 ? View.GONE : View.VISIBLE);
                findViewById(R.id.tv_search).setVisibility(View.VISIBLE);
            } else {
                finish();
            }
        });
        findViewById(R.id.tv_reload).setOnClickListener(v -> {
            mJsWebview.reload();
        });
        // Settings, the bridge client and the handlers are all installed before the first loadUrl,
        // so the page starts with JavaScript on and every handler already registered.
        initWebview();
        initJs();
        // The stored URL must already contain a query string, because parameters are appended with
        // '&'. An empty searchKey and day request the unfiltered list.
        String URL = SPUtils.getInstance().getString("my_reimb_list_url");
        mJsWebview.loadUrl(URL + "&searchKey=&day=");


    }

    /**
     * Each handler is registered under the exact name the page calls it by; a name the page uses
     * but that is not listed here gets no native handler.
     */
    private void initJs() {
        MS_AppMyBillListItem();
        MS_AppShowErrorInfoWithImage();
        MS_AppBillTotalMoney();
        MS_AppOpenCostDetail();
        MS_AppSaveCostDetail();
        MS_AppDeleteCostDetail();
        MS_AppGetVersion();
        MS_AppLogout();
        MS_AppOpenCeateReimb();

    }

    private void MS_AppGetVersion() {
        // Answers with the default response object plus a fixed data value of 19.
        mJsWebview.registerHandler("MS_AppGetVersion", (data, function) -> {
            JSONObject jsonObject = JSActionBean.createDefaultJsonObject();
            try {
                jsonObject.put("data", 19);
                function.onCallBack(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void MS_AppOpenCeateReimb() {
        // Logs the payload and opens the create-expense screen; no request code is passed here.
        mJsWebview.registerHandler("MS_AppOpenCeateReimb", (data, function) -> {
            LogUtil.e("data", data);
            ARouter.getInstance()
                    .build("/expense/createExpense")
                    .navigation();

        });
    }


    private void MS_AppLogout() {
        // Delegates to the application object, passing both the raw payload and the reply
        // callback.
        mJsWebview.registerHandler("MS_AppLogout", (data, function) -> {
            LogUtil.e("退出登陆", data);
            BaseCommonApp.getInstance().logout(data, function);
        });
    }


    private void MS_AppMyBillListItem() {

        // The payload must be JSON whose success field is the string "1". Because equals compares
        // against a String, a numeric 1 opens nothing. The data field becomes a Reimbursement
        // passed as a Parcelable to the detail screen, which is started with
        // REQUEST_CODE_FROM_EDIT so its returned id and total reach onActivityResult. Malformed
        // JSON or a missing success key throws JSONException, which is only printed.
        mJsWebview.registerHandler("MS_AppMyBillListItem", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.get("success").equals("1")) {
                    Reimbursement reimbursement = GsonUtil.parse(jsonObject.optString("data"), Reimbursement.class);
                    Postcard build = ARouter.getInstance()
                            .build("/expense/oldExpenseAccountEdtail");
                    build.withParcelable("extra:reimbursement_item", reimbursement);
                    build.navigation(this, REQUEST_CODE_FROM_EDIT);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });


    }

    private void MS_AppShowErrorInfoWithImage() {
        // This handler and the next four only log their payload; none of them calls function, so
        // the page gets no reply from them.
        mJsWebview.registerHandler("MS_AppShowErrorInfoWithImage", (data, function) -> {
            Log.e("data", data);

        });

    }

    private void MS_AppBillTotalMoney() {
        mJsWebview.registerHandler("MS_AppBillTotalMoney", (data, function) -> {
            Log.e("data", data);


        });
    }

    private void MS_AppOpenCostDetail() {
        mJsWebview.registerHandler("MS_AppOpenCostDetail", (data, function) -> {
            Log.e("data", data);
        });
    }

    private void MS_AppSaveCostDetail() {
        mJsWebview.registerHandler("MS_AppSaveCostDetail", (data, function) -> {
            Log.e("data", data);
        });

    }

    private void MS_AppDeleteCostDetail() {
        mJsWebview.registerHandler("MS_AppDeleteCostDetail", (data, function) -> {
            Log.e("data", data);
        });

    }

    /**
     * Configures storage, caching and file access, and tags the user agent. It also installs a
     * bridge client that handles dial links, the loading dialog, the error panel and certificate
     * failures.
     */
    private void initWebview() {
        //设置滚动条
        mJsWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //启用支持javascript
        mJsWebview.getSettings().setJavaScriptEnabled(true);
        mJsWebview.getSettings().setDomStorageEnabled(true);
        // The app cache limit is 8 * 1024 * 1024 = 8,388,608 bytes, or 8 MB.
        mJsWebview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        mJsWebview.getSettings().setDatabaseEnabled(true);
        mJsWebview.getSettings().setGeolocationEnabled(true);
        // The cache goes under the app cache directory and the databases under the private
        // "database" directory. The same path serves both web databases and geolocation
        // permissions.
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        String databasePath = getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        mJsWebview.getSettings().setDatabasePath(databasePath);
        mJsWebview.getSettings().setGeolocationDatabasePath(databasePath);
        mJsWebview.getSettings().setAppCachePath(appCachePath);
        // 设置可以访问文件
        mJsWebview.getSettings().setAllowFileAccess(true);
        mJsWebview.getSettings().setAllowContentAccess(true);
        // 不保存表单数据
        mJsWebview.getSettings().setSaveFormData(false);
        // 自适应屏幕
        mJsWebview.getSettings().setUseWideViewPort(true);
        mJsWebview.getSettings().setLoadWithOverviewMode(true);
        // 开启AppCache
        mJsWebview.getSettings().setAppCacheEnabled(true);
        // android 5.0以上按兼容模式处理混合内容
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mJsWebview.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // DefaultHandler receives messages the page sends without naming a registered handler.
        mJsWebview.setDefaultHandler(new DefaultHandler());
        String userAgentString = mJsWebview.getSettings().getUserAgentString();
        // The switch constant is always "5", so the UA always ends with " Velbevio-MS/" and the app
        // version name, for example " Velbevio-MS/1.2.0".
        String APP_TYPE = "";
        // 按应用类别追加UA标识
        switch (AppConfig.APPTYPE_INFO) {
            case "5":
                APP_TYPE = " Velbevio-MS/";
                break;
        }
        mJsWebview.getSettings().setUserAgentString(userAgentString + APP_TYPE + AppUtils.getAppVersionName());
        mJsWebview.setWebViewClient(new BridgeWebViewClient(mJsWebview) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A tel: link opens the dialer with that number instead of loading in the WebView,
                // and returning true stops the load. Other URLs go to the superclass, so the
                // bridge's own URL handling still runs.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(
                            Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading dialog shows on every page start. The error panel is hidden again
                // only when the network is available, so a reload while offline keeps it on
                // screen.
                showLoadingDialog();
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    findViewById(R.id.rl_error).setVisibility(View.GONE);
                    mJsWebview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the dialog opened in onPageStarted.
                dissmissLoadingDialog();
                //禁止WebView长按唤醒复制粘贴
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // evaluateJavascript exists only from KitKat on, hence the version check; on
                    // older devices selection stays enabled.
                    mJsWebview.evaluateJavascript("document.documentElement.style.webkitUserSelect='none'", null);
                    mJsWebview.evaluateJavascript("document.documentElement.style.webkitTouchCallout='none'", null);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Swaps the WebView for the error panel, whose reload button calls reload and lets
                // onPageStarted bring the WebView back.
                dissmissLoadingDialog();
                findViewById(R.id.rl_error).setVisibility(View.VISIBLE);
                mJsWebview.setVisibility(View.GONE);
            }

            // 这个事件是处理https请求问题
            @Override
            public void onReceivedSslError(
                    WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书无效时不继续加载
            }

        });
        // Limited to API 18 and lower, where password saving still applies.
        if (Build.VERSION.SDK_INT <= 18) {
            //禁止保存密码
            mJsWebview.getSettings().setSavePassword(false);
        }
    }
    /**
     * 4 and 5 must not clash with CREATE_EXPENSE_ACCOUNT_CODE (3) checked in onActivityResult or with each other.
     */
    private static final int REQUEST_SEARCH_CODE = 4;
    private static final int REQUEST_CODE_FROM_EDIT = 5;
    @Override
    public void onClick(View v) {
        // Add opens the create-expense screen with no result code. Search opens SearchActivity for
        // a result that onActivityResult handles under REQUEST_SEARCH_CODE.
        int id = v.getId();
        if (id == R.id.tv_add) {

            ARouter.getInstance()
                    .build("/expense/createExpense")
                    .navigation();
        } else if (id == R.id.tv_search) {
            startActivityForResult(new Intent(this, SearchActivity.class), REQUEST_SEARCH_CODE);
        }
    }


    @Override
    protected void onDestroy() {
        // The null check covers destruction before init assigned the view; clearCache(true) also
        // removes the disk cache files.
        if (mJsWebview != null) {
            mJsWebview.clearCache(true);
        }
        super.onDestroy();
    }

    /**
     * 物理返回键监听，并处理返回或退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key press is consumed: both branches return true, so the base class never
        // sees it.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mJsWebview.canGoBack()) {
                mJsWebview.goBack();
                mToolbarTitleTv.setText("我的报销单");
                findViewById(R.id.tv_add).setVisibility(SPUtils.getInstance().getInt("create_reimb_auth") == 0 ? View.GONE : View.VISIBLE);
                findViewById(R.id.tv_search).setVisibility(View.VISIBLE);
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a canceled screen leaves the page as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == ActivityRequestCode.CREATE_EXPENSE_ACCOUNT_CODE) {
                // Tells the page to refresh its list with a success envelope of data "", success
                // "1" and code "200"; the reply is ignored.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("data", "");
                    jsonObject.put("success", "1");
                    jsonObject.put("code", "200");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mJsWebview.callHandler("MS_AppPostRefreshReimbList", jsonObject.toString(), new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
            } else if (requestCode == REQUEST_SEARCH_CODE) {
                    // data is used without a null check, which relies on SearchActivity always
                    // returning an Intent with RESULT_OK.
                    String name = data.getStringExtra("name");
                    String date = data.getStringExtra("date");
                    // The day filter keeps the text before 天, so "90天内" becomes "90". An empty
                    // date stays "", which sends day= blank. Every non-empty value must contain 天,
                    // as all SearchActivity labels do.
                    if (!ObjectUtils.isEmpty(date)){
                        date =  date.substring(0, date.indexOf("天"));
                    }
                    // Search results replace the list page, so the WebView gains history. Back
                    // navigation then returns to the list and shows again the title and buttons
                    // changed below.
                    String URL = SPUtils.getInstance().getString("my_reimb_list_url")
                            + "&searchKey=" + name + "&day=" + date;
                    mJsWebview.loadUrl(URL);
                    mToolbarTitleTv.setText("搜索结果");
                    findViewById(R.id.tv_add).setVisibility(View.GONE);
                    findViewById(R.id.tv_search).setVisibility(View.GONE);

            } else if (requestCode == REQUEST_CODE_FROM_EDIT) {
                // Sends the edited bill's id and total to the page under
                // MS_AppPostRefreshReimbTotalAmt, in the same envelope used after creation but
                // with an object in data. Putting a null extra removes that key, so a missing
                // total is left out of the object.
                JSONObject jsonObject = new JSONObject();
                JSONObject data_re = new JSONObject();
                try {
                    data_re.put("reimbId", data.getStringExtra("extra:reimb_id"));
                    data_re.put("totalAmt", data.getStringExtra("extra:total_amt"));
                    jsonObject.put("data", data_re);
                    jsonObject.put("success", "1");
                    jsonObject.put("code", "200");
                    mJsWebview.callHandler("MS_AppPostRefreshReimbTotalAmt", jsonObject.toString(), new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Runs on the main thread because WebView methods must be called there. Any ReLoadEven post
     * reloads whatever page is current, including a search result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusReloadWebview(ReLoadEven reLoadEven) {
        mJsWebview.reload();
    }
}
