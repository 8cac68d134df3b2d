/*
 * Shows a web page in a BridgeWebView: the page named by the "extra:url" intent extra, or a
 * user-center page built from stored preferences when that extra is empty. initWebview sets up the
 * WebView, its user agent and a client that switches between the page and an error layout and
 * shows a loading dialog while pages load. Only the user-center page gets bridge handlers, which
 * let the page log the user out or open SettingActivity. The toolbar and the back key both step
 * back through the web history and close the screen only when there is none left.
 */
package com.velbevio.worldscan.features.activity;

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

public class FeedBackActvity extends BaseActivity {
    /**
     * Assigned by FeedBackActvity_ViewBinding from the id in each annotation.
     */
    @BindView(R.id.toolbar_title_tv)
    TextView mToolbarTitleTv;
    @BindView(R.id.common_toolbar)
    Toolbar mCommonToolbar;
    @BindView(R.id.js_webview)
    BridgeWebView mJsWebview;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_feedback;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        // Same rule as onKeyDown: go back one page if the WebView has history, otherwise close the
        // activity.
        mCommonToolbar.setNavigationOnClickListener(v -> {
            if (mJsWebview.canGoBack()) {
                mJsWebview.goBack();
            } else {
                finish();
            }
        });
        // An absent or empty value selects the user-center branch below.
        String url = getIntent().getStringExtra("extra:url");
        // Runs before either loadUrl, so the settings, user agent and client already apply to the
        // first page.
        initWebview();
        if (!ObjectUtils.isEmpty(url)) {
            mToolbarTitleTv.setText("意见反馈");
            mJsWebview.loadUrl(url);
        } else {
            String siteId = getSharedPreferences("LOOK", Context.MODE_PRIVATE).getString("siteID", "");
            // Parts are joined without URL encoding; for example base B, token t and siteId 7 give
            // "B?token=t&siteId=7".
            mJsWebview.loadUrl(SPUtils.getInstance().getString("user_center_url") + "?" + "token=" + SPUtils.getInstance().getString("token") + "&siteId=" + siteId);
            // The reload handler is only attached in the user-center branch.
            findViewById(R.id.tv_reload).setOnClickListener(v -> mJsWebview.reload());
            // Pages loaded from "extra:url" get neither of these handlers.
            MS_AppLogout();
            MS_UserSetting();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void MS_UserSetting() {
        // Data is parsed as JSON, and only a "success" value equal to the String "1" opens
        // SettingActivity; a numeric 1 parses as an Integer and does not match, and a missing key
        // throws a JSONException that is only printed.
        mJsWebview.registerHandler("MS_UserSetting", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.get("success").equals("1")) {
                    ActivityUtils.startActivity(SettingActivity.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void MS_AppLogout() {
        mJsWebview.registerHandler("MS_AppLogout", (data, function) -> {
            Log.e("data", data);
            // The raw data and the bridge callback both go to App.logout, which decides what to
            // send back to the page.
            App.getInstance().logout(data,function);
        });
    }
    private void initWebview() {
        mJsWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mJsWebview.getSettings().setJavaScriptEnabled(true);
        mJsWebview.getSettings().setDomStorageEnabled(true);
        // The app cache limit is 8 MB (1024 * 1024 * 8 = 8,388,608 bytes).
        mJsWebview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        mJsWebview.getSettings().setDatabaseEnabled(true);
        mJsWebview.getSettings().setGeolocationEnabled(true);
        String appCacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
        // Web databases and geolocation data share this one app-private "database" directory.
        String databasePath = this.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        mJsWebview.getSettings().setDatabasePath(databasePath);
        mJsWebview.getSettings().setGeolocationDatabasePath(databasePath);
        mJsWebview.getSettings().setAppCachePath(appCacheDir);
        mJsWebview.getSettings().setAllowFileAccess(true);
        mJsWebview.getSettings().setAllowContentAccess(true);
        mJsWebview.getSettings().setSaveFormData(false);
        mJsWebview.getSettings().setUseWideViewPort(true);
        mJsWebview.getSettings().setLoadWithOverviewMode(true);
        mJsWebview.getSettings().setAppCacheEnabled(true);
        // Mixed content mode exists only from API 21; NEVER_ALLOW blocks http resources on https
        // pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mJsWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // DefaultHandler answers bridge calls whose handler name has not been registered.
        mJsWebview.setDefaultHandler(new DefaultHandler());
        String ua = mJsWebview.getSettings().getUserAgentString();
        String appendUa = "";
        // appType is fixed at "5", so the suffix is always the case "5" one; with version name
        // 2.1.0 the user agent becomes the stock string followed by " Velbevio-MS/2.1.0".
        String appType = "5";
        switch (appType) {
            case "3" :
                appendUa = " Velbevio/";
                break;
            case "4" :
                appendUa = " Velbevio-yqb/";
                break;
            case "5" :
                appendUa = " Velbevio-MS/";
                break;
        }
        mJsWebview.getSettings().setUserAgentString(ua + appendUa + AppUtils.getAppVersionName());
        mJsWebview.setWebViewClient(new BridgeWebViewClient(mJsWebview) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // A tel: link opens the dialer with the number filled in instead of loading in the
                // WebView; returning true marks the URL as handled. Every other URL goes to
                // BridgeWebViewClient.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The dialog is shown at every page start and is dismissed in onPageFinished,
                // onReceivedError or onReceivedSslError.
                showLoadingDialog();
                // The error layout is hidden only when the network is up, so an error layout
                // already showing stays visible if a load starts while offline.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    findViewById(R.id.rl_error).setVisibility(View.GONE);
                    mJsWebview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // evaluateJavascript exists only from API 19. The three scripts hide the first
                // element with class index-footer, turn off text selection and turn off the
                // long-press callout. Each runs as a separate call, so if the footer element is
                // absent the other two still run.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
                // The error layout takes the WebView's place; onPageStarted swaps them back on the
                // next load if the network is available.
                findViewById(R.id.rl_error).setVisibility(View.VISIBLE);
                mJsWebview.setVisibility(View.GONE);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(webView, handler, error);
                dissmissLoadingDialog();
            }

        });
        // Turns password saving off on API 18 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mJsWebview.getSettings().setSavePassword(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, both when going back and when finishing.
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
}
