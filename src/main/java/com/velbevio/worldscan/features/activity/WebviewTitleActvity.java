/*
 * Shows a web page inside a BridgeWebView under a toolbar. If the "extra:url" intent extra is
 * present, it loads that URL under a fixed feedback title. Otherwise it builds the user-center URL
 * from stored preferences, wires the reload button and registers the logout and open-settings
 * JavaScript handlers. initWebview sets the WebView settings, the user agent and a client that
 * sends tel: links to the dialer, shows and hides a loading dialog and an error panel, and hides
 * some page elements after each load. The toolbar arrow and the hardware back key both step back
 * through web history before they finish the activity.
 */
package com.velbevio.worldscan.features.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.utils.NetworkUtil;
import com.velbevio.worldscan.App;
import com.velbevio.worldscan.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewTitleActvity extends BaseActivity {

    @BindView(R.id.toolbar_title_tv)
    TextView mToolbarTitleTv;
    @BindView(R.id.common_toolbar)
    Toolbar mCommonToolbar;
    @BindView(R.id.js_webview)
    BridgeWebView mJsWebview;

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        // The toolbar arrow follows the same rule as onKeyDown, so both routes out of the screen
        // behave the same way.
        mCommonToolbar.setNavigationOnClickListener(v -> {
            if (mJsWebview.canGoBack()) {
                mJsWebview.goBack();
            } else {
                finish();
            }
        });

        String url = getIntent().getStringExtra("extra:url");
        // Settings, user agent and client have to be installed before either loadUrl call, so that
        // the first page already uses them.
        initWebview();

        // ObjectUtils.isEmpty is true for both null and "", so a missing extra and an empty extra
        // both take the user-center branch.
        if (!ObjectUtils.isEmpty(url)) {
            mToolbarTitleTv.setText("意见反馈");
            mJsWebview.loadUrl(url);
        } else {
            // A missing siteID falls back to "", which leaves the parameter present but empty, as
            // in "...&siteId=".
            SharedPreferences lookPreferences = getSharedPreferences("LOOK", MODE_PRIVATE);
            String siteID = lookPreferences.getString("siteID", "");
            // The base URL comes from the user_center_url value that MainPresenter.getData stores.
            // For example, base U, token T and site S give "U?token=T&siteId=S". No value is
            // URL-encoded.
            String userCenterUrl = SPUtils.getInstance().getString("user_center_url") +
                    "?token=" +
                    SPUtils.getInstance().getString("token") +
                    "&siteId=" +
                    siteID;

            mJsWebview.loadUrl(userCenterUrl);

            // The reload button is wired only in this branch, so it does nothing when an explicit
            // URL was passed.
            this.findViewById(R.id.tv_reload).setOnClickListener(v -> mJsWebview.reload());

            // Only the user-center page gets these two named handlers. Pages opened through the
            // extra can reach only the default handler.
            MS_AppLogout();
            MS_UserSetting();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    //JS 调用后跳转到设置页面
    private void MS_UserSetting() {
        // The handler opens settings only when "success" holds the string "1". A numeric 1 is
        // returned as an Integer and does not equal "1". A missing key or bad JSON throws
        // JSONException, which is printed, and nothing opens.
        mJsWebview.registerHandler("MS_UserSetting", (data, functionJs) -> {
            Log.e("data", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.get("success").equals("1")) {// 进入设置页面
                    ActivityUtils.startActivity(SettingActivity.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });

    }

    //退出登录
    private void MS_AppLogout() {
        // The raw JSON and the JS callback go unchanged to App.logout, which decides how to reply
        // to the page.
        mJsWebview.registerHandler("MS_AppLogout", (data, functionJs) -> {
            Log.e("data", data);
            App.getInstance().logout(data, functionJs);
        });
    }

    //加载mWebView
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void initWebview() {

        //去掉滚动条
        this.mJsWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        this.mJsWebview.getSettings().setJavaScriptEnabled(true); // 设置与Js交互的权限
        this.mJsWebview.getSettings().setDomStorageEnabled(true); // 设置支持dom存储
        this.mJsWebview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); // 设置最大缓存字节数
        this.mJsWebview.getSettings().setDatabaseEnabled(true); // 设置可否使用数据库存储
        this.mJsWebview.getSettings().setGeolocationEnabled(true);//开启地理位置支持。
        // A single private "database" directory holds both the web database and the geolocation
        // database. The app cache uses the app's cache dir.
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        this.mJsWebview.getSettings().setDatabasePath(dir);// 设置数据库路径
        this.mJsWebview.getSettings().setGeolocationDatabasePath(dir);
        this.mJsWebview.getSettings().setAppCachePath(appCachePath);// 设置应用缓存文件

        this.mJsWebview.getSettings().setAllowFileAccess(true);// 设置访问文件权限
        this.mJsWebview.getSettings().setAllowContentAccess(true);// 设置访问内容权限
        this.mJsWebview.getSettings().setSaveFormData(false);// 设置不保存表单数据

        this.mJsWebview.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        this.mJsWebview.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        this.mJsWebview.getSettings().setAppCacheEnabled(true);//设置app是否可以读取Cache

        // 设置混合模式（Https、Http），5.0后使用  不允许从https加载http资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.mJsWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // DefaultHandler receives bridge messages that name no registered handler.
        this.mJsWebview.setDefaultHandler(new DefaultHandler());// 设置默认处理

        // channel is fixed at "5", so the switch always adds " Velbevio-MS/". For example, base
        // agent A and version name 2.1 give "A Velbevio-MS/2.1".
        String userAgent = this.mJsWebview.getSettings().getUserAgentString();
        String channel = "5";
        String customUserAgent = "";
        switch (channel) {
            case "5":
                customUserAgent = " Velbevio-MS/";
                break;


        }
        this.mJsWebview.getSettings().setUserAgentString(userAgent + customUserAgent + AppUtils.getAppVersionName());

        // The client extends BridgeWebViewClient so that anything except tel: still goes through
        // the bridge's own URL handling.
        mJsWebview.setWebViewClient(new BridgeWebViewClient(mJsWebview) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A tel: link opens the dialer with the number filled in rather than placing a
                // call. Returning true keeps the WebView from loading it.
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
                // 检查是否有网络
                showLoadingDialog();
                // The error panel is hidden again only when the network is up. With no network,
                // whatever panel state existed before stays, while the loading dialog still shows.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    // 有网络的时候隐藏错误页面
                    WebviewTitleActvity.this.findViewById(R.id.rl_error).setVisibility(View.GONE);
                    mJsWebview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Each script runs on its own, so if the page has no index-footer element only
                    // the first one fails, and text selection and the touch callout are still
                    // turned off.
                    mJsWebview.evaluateJavascript("document.getElementsByClassName('index-footer')[0].style.display = 'none'", null);
                    mJsWebview.evaluateJavascript("document.documentElement.style.webkitUserSelect='none'", null);
                    mJsWebview.evaluateJavascript("document.documentElement.style.webkitTouchCallout='none'", null);
                }
                dissmissLoadingDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                dissmissLoadingDialog();
                // The error panel replaces the WebView until a later page start, with the network
                // up, swaps them back.
                WebviewTitleActvity.this.findViewById(R.id.rl_error).setVisibility(View.VISIBLE);
                mJsWebview.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时取消加载
                handler.cancel();
                // Cancelling drops the load on any certificate error. Only the dialog is
                // dismissed; the error panel is not shown.
                dissmissLoadingDialog();
            }
        });
        // Password saving is switched off only on API 18 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
            this.mJsWebview.getSettings().setSavePassword(false);// 设置不保存密码
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. It goes back in history, or finishes the activity
        // when there is no history, and never reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mJsWebview.canGoBack()) {
                mJsWebview.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_title;
    }
}
