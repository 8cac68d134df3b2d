/*
 * Hosts a web page bridged to JavaScript. init reads the routed url, configures the WebView,
 * registers the bridge handlers, and then loads the page with the stored reimbursement permission
 * appended. Each handler takes a JSON string from the page and turns it into one of three things:
 * navigation to another screen, an EventBus post, or finishing this activity. A ReLoadEven event
 * tells the page to refresh its list and then reloads it. The WebViewClient callbacks drive the
 * loading dialog and switch between the error panel and the WebView.
 */
package com.velbevio.invoicefolder.features.invoice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cydavio.library.utils.GsonUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.reflect.TypeToken;
import com.velbevio.invoicefolder.R;
import com.velbevio.invoicefolder.features.other.IdentifyResultsActivity;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.TicketBillImageBean;
import com.velbevio.weinicaishuicommonbusiness.common.constants.ExtraConstants;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ReLoadEven;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;
import com.velbevio.weinicaishuicommonbusiness.common.utils.NetworkUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/invoice/invoiceFolder")
public class MyTicketPackageActivity extends BaseActivity {

    BridgeWebView mJsWebview;
    /**
     * ARouter injection sets this from the "extra:url" extra; if the extra is absent it stays null
     * and the loaded address starts with "null".
     */
    @Autowired(name = "extra:url")
    String url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_ticket_package;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState, View rootView) {
        // Must run before loadUrl below, since url is only set here.
        ARouter.getInstance().inject(this);
        mJsWebview = findViewById(R.id.js_webview);
        // The reload button sits on the error panel that onReceivedError shows.
        findViewById(R.id.tv_reload).setOnClickListener(view-> mJsWebview.reload());
        initWebview();
        // Handlers are registered before loadUrl, so they are in place before the page can call
        // them.
        initJs();
        // The parameter is joined with "&", so url must already carry a query. For example "x?a=1"
        // becomes "x?a=1&createReimbAuth=0" when the stored value is missing and the default 0 is
        // used.
        mJsWebview.loadUrl(url + "&createReimbAuth=" + SPUtils.getInstance().getInt("create_reimb_auth", 0));
    }

    /**
     * Each registered name must match the name the page uses when it calls the bridge.
     */
    private void initJs() {
        MS_AppBillTicketUpImageAction();
        MS_AppBillTicketBackAction();
        MS_AppBillTicketListItem();
        MS_AppBillTicketOpenCreatBill();
        MS_AppBillTicketConfirmSelectBill();
        MS_AppLogout();
    }

    private void MS_AppLogout() {
        mJsWebview.registerHandler("MS_AppLogout", (data, function) -> {
            Log.e("data", data);
            // The bridge callback is passed along so the logout code can answer the page.
            BaseCommonApp.getInstance().logout(data,function);
        });
    }

    private void MS_AppBillTicketConfirmSelectBill() {
        mJsWebview.registerHandler("MS_AppBillTicketConfirmSelectBill", (data, function) -> {
            Log.e("data", data);
            try {
                // Expects {"data":[{"id":…,"imgUrl":…},…]}. Missing id or imgUrl become "" through
                // optString. A missing "data" array throws JSONException, which is caught, so
                // nothing is posted and the activity stays open.
                JSONObject jsonObject = new JSONObject(data);
                List<ImageEven> imageEvens = new ArrayList<>();
                for (int i = 0; i < jsonObject.getJSONArray("data").length(); i++) {
                    JSONObject jsonimage = jsonObject.getJSONArray("data").getJSONObject(i);
                    String id = jsonimage.optString("id");
                    String imgUrl = jsonimage.optString("imgUrl");
                    ImageEven imageEven = new ImageEven();
                    imageEven.isNeedId = true;
                    imageEven.imagePath = imgUrl;
                    imageEven.id = id;
                    // Each item is built with isNeedId true and progress at
                    // ConstData.MAX_PROGRESS.
                    imageEven.progress = ConstData.MAX_PROGRESS;
                    imageEvens.add(imageEven);
                }
                // The List itself is the event, so subscribers must accept a List parameter. An
                // empty array posts an empty list and still finishes.
                EventBus.getDefault().post(imageEvens);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void MS_AppBillTicketUpImageAction() {
        mJsWebview.registerHandler("MS_AppBillTicketUpImageAction", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject json = new JSONObject(data);
                // getString throws if data or billPackId is missing; the catch then skips
                // navigation.
                ARouter.getInstance().build("/invoice/addInvoice")
                        .withInt("extra:update_type", ConstData.UpdateType.TICKET_PACKET)
                        .withString("extra:bill_pack_id", json.getJSONObject("data").getString("billPackId"))
                        .navigation();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void MS_AppBillTicketListItem() {
        mJsWebview.registerHandler("MS_AppBillTicketListItem", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject json = new JSONObject(data);
                String billId = json.getJSONObject("data").optString("billId");
                String imgUrl = json.getJSONObject("data").optString("imgUrl");
                String imgThumbUrl = json.getJSONObject("data").optString("imgThumbUrl");
                // With no billId (missing or empty) only an image preview opens. Otherwise the
                // identification results screen gets a one-item list holding billId and the image.
                if (ObjectUtils.isEmpty(billId)) {
                    ARouter.getInstance().build("/invoice/imagePreview")
                            .withString("imgUrl", imgUrl)
                            .withString("imgThumbUrl", imgThumbUrl)
                            .withParcelableArrayList("extra:image_list", Util.imgListCreate(imgUrl, imgThumbUrl)).navigation();
                } else {
                    ArrayList<ImageEven> imageEvens = new ArrayList<>();
                    ImageEven imageEven = new ImageEven();
                    imageEven.billId = billId;
                    imageEven.imagePath = imgUrl;
                    imageEvens.add(imageEven);
                    Intent intent = new Intent(mContext, IdentifyResultsActivity.class);
                    intent.putExtra("extra:image_list", imageEvens);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void MS_AppBillTicketBackAction() {
        mJsWebview.registerHandler("MS_AppBillTicketBackAction", (data, function) -> {
            Log.e("data", data);
            finish();
        });
    }

    private void MS_AppBillTicketOpenCreatBill() {
        mJsWebview.registerHandler("MS_AppBillTicketOpenCreatBill", (data, function) -> {
            Log.e("data", data);
            try {
                // optString returns the text of "data" whether it holds a JSON array or a string
                // of JSON. The TypeToken subclass keeps List<TicketBillImageBean> available at
                // runtime for parsing.
                List<TicketBillImageBean> ticketBillImageBeans = GsonUtil.parseList(new JSONObject(data).optString("data"), new TicketBillImageListType(this).getType());
                // Copied into an ArrayList because withParcelableArrayList takes an ArrayList.
                ArrayList<TicketBillImageBean> tickets = new ArrayList<>(ticketBillImageBeans);
                ARouter.getInstance().build("/expense/createExpense")
                        .withParcelableArrayList(ExtraConstants.TICKET_BILL_IMAGE_LIST, tickets)
                        .navigation();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void initWebview() {
        mJsWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条在WebView内侧显示
        // The JavaScript bridge needs scripts enabled.
        mJsWebview.getSettings().setJavaScriptEnabled(true);
        mJsWebview.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 gives an 8 MiB application cache limit.
        mJsWebview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        mJsWebview.getSettings().setDatabaseEnabled(true);
        mJsWebview.getSettings().setGeolocationEnabled(true);               // 启用地理定位
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        String dbPath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mJsWebview.getSettings().setDatabasePath(dbPath);
        mJsWebview.getSettings().setGeolocationDatabasePath(dbPath);         // 设置定位的数据库路径
        mJsWebview.getSettings().setAppCachePath(cacheDirPath);
        mJsWebview.getSettings().setAllowFileAccess(true);
        mJsWebview.getSettings().setAllowContentAccess(true);
        mJsWebview.getSettings().setSaveFormData(false);
        mJsWebview.getSettings().setUseWideViewPort(true);
        mJsWebview.getSettings().setLoadWithOverviewMode(true);
        mJsWebview.getSettings().setAppCacheEnabled(true);


        // From Lollipop on, http resources on an https page are blocked; older versions keep their
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mJsWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Bridge messages whose name matches no registered handler go to DefaultHandler.
        mJsWebview.setDefaultHandler(new DefaultHandler());
        // orderType is fixed at "5", so the tag is always appended. The user agent becomes the
        // original string, then the tag, then the app version name.
        String orderType = "5";
        String userAgentString = mJsWebview.getSettings().getUserAgentString();
        String agent = "";
        switch (orderType) {
            case "5":
                agent = " Velbevio-MS/";
                break;
        }
        mJsWebview.getSettings().setUserAgentString(userAgentString + agent + AppUtils.getAppVersionName());
        mJsWebview.setWebViewClient(new BridgeWebViewClient(mJsWebview) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open the dialer and return true, so the WebView does not load them.
                // All other URLs go to the bridge client, which also handles the bridge's own
                // message URLs.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog();
                // The error panel is hidden only when the network is available; otherwise both
                // views stay as they were.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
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
                findViewById(R.id.rl_error).setVisibility(View.VISIBLE);
                mJsWebview.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
        // setSavePassword is only called on API 18 and lower.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mJsWebview.getSettings().setSavePassword(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and closes the activity only at the first
        // page. Returning true consumes the key either way.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadWebview(ReLoadEven even) {
        JSONObject object = new JSONObject();
        try {
            // Only string values go into a fresh object here; the catch exists because put
            // declares JSONException.
            object.put("data", "");
            object.put("success", "1");
            object.put("code", "200");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mJsWebview.callHandler("MS_AppPostRefreshTicketList", object.toString(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
        mJsWebview.reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the activity is destroyed before init assigned the
        // view.
        if (mJsWebview != null) {
            mJsWebview.destroy();
        }
    }

    /**
     * A named TypeToken subclass so the generic list type survives erasure and can be passed to
     * GsonUtil.parseList.
     */
    static class TicketBillImageListType extends TypeToken<List<TicketBillImageBean>> {
        final MyTicketPackageActivity ticketActivity;

        TicketBillImageListType(MyTicketPackageActivity ticketActivity) {
            this.ticketActivity = ticketActivity;
        }
    }
}
