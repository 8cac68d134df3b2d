/*
 * Shows a swipeable pager of bill images beside an embedded web page that displays the recognition
 * result for the bill currently in view. The intent supplies the image list, the start index and a
 * reimbursement id. The page URL is a stored base URL with reimbId and billId query parameters
 * appended. Each swipe sends the newly selected billId to the page over the JS bridge. EventBus
 * events update the progress text and start a poll that, once a billId arrives, reloads the page
 * for that bill and shows the bottom bar. onDestroy stops the poll and its retry timer and
 * destroys the WebView.
 */
package com.velbevio.invoicefolder.features.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.jakewharton.rxbinding2.view.RxView;
import com.lzy.okgo.model.Response;
import com.velbevio.invoicefolder.R;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.even.BarCodeEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ProgressEven;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;
import com.velbevio.weinicaishuicommonbusiness.common.utils.VelbevioImgUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyResultsActivity extends BaseActivity {
    ViewPager mVpImage;
    TextView mToolbarTitleTv;
    Toolbar mCommonToolbar;
    BridgeWebView mJsWebview;
    /**
     * Replaced in init by the intent's list. The adapter and the page listener read this field
     * each time they run, so they see the replacement.
     */
    ArrayList<ImageEven> mList = new ArrayList<>();
    TextView mTvUpload;
    LinearLayout mLlBottomContainer;
    TextView mTvAddToTicketPack;
    TextView mTvDelete;
    /**
     * Index into mList of the page in view. It is updated by onPageSelected and read by the image
     * click handler.
     */
    private int mSelectPosition;
    private String mSelectBillId;
    private String mReimbId;


    @Override
    protected boolean isBindEventBus() {
        return true;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_identify_results;
    }

    @Override
    protected void init(Bundle savedInstanceState, View rootView) {
        // If the extra is absent this becomes null, and ObjectUtils.isEmpty below treats null as
        // empty.
        mList = getIntent().getParcelableArrayListExtra("extra:image_list");
        mSelectPosition = getIntent().getIntExtra("extra:select_position", 0);
        mToolbarTitleTv = findViewById(R.id.toolbar_title_tv);
        mCommonToolbar = findViewById(R.id.common_toolbar);
        mVpImage = findViewById(R.id.vp_image);
        mJsWebview = findViewById(R.id.js_webview);
        mTvUpload = findViewById(R.id.tv_upload);
        mLlBottomContainer = findViewById(R.id.ll_bottom_container);
        mTvAddToTicketPack = findViewById(R.id.tv_add_ticket_pack);
        mTvDelete = findViewById(R.id.tv_delete);


        // throttleFirst passes only the first click in each one-second window, so a double tap
        // runs the action once.
        RxView.clicks(mTvDelete)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext(o -> {
                    finish();
                })
                .subscribe();

        RxView.clicks(mTvAddToTicketPack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext(o -> {
                    joinToPackTicket();
                })
                .subscribe();


        if (!ObjectUtils.isEmpty(mList)) {
            // The title starts at "1/N" whatever the start index; setCurrentItem further down
            // corrects it through onPageSelected.
            mToolbarTitleTv.setText("1/" + mList.size());
            // The billId of the starting image, used to build the first page URL.
            mSelectBillId = mList.get(mSelectPosition).billId;
        }

        mReimbId = getIntent().getStringExtra("extra:reimb_id");

        mCommonToolbar.setNavigationOnClickListener(v -> {
            finish();
        });


        initWebview();

        // String concatenation would turn null into the text "null", so missing ids become empty
        // and the URL carries "&reimbId=&billId=".
        if (ObjectUtils.isEmpty(mReimbId)) {
            mReimbId = "";
        }
        if (ObjectUtils.isEmpty(mSelectBillId)) {
            mSelectBillId = "";
        }

        // Parameters are appended with "&", so the stored URL is expected to already hold a query.
        // For example, "<base>?a=1" becomes "<base>?a=1&reimbId=R&billId=B".
        String url = SPUtils.getInstance().getString("my_reimb_bill_result_url");
        url = url + "&reimbId=" + mReimbId + "&billId=" + mSelectBillId;

        mJsWebview.loadUrl(url);

        mVpImage.setAdapter(pagerAdapter);


        mVpImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mSelectPosition = position;
                // Position is zero-based, so the first of three pages shows "1/3".
                mToolbarTitleTv.setText((position + 1) + "/" + mList.size());
                mSelectBillId = mList.get(position).billId;
                // The payload is {"data":{"billId":...},"success":"1","code":"200"}. When the
                // billId is empty, data stays {}.
                JSONObject retObj = new JSONObject();
                JSONObject params = new JSONObject();
                try {
                    if (!ObjectUtils.isEmpty(mSelectBillId)) {
                        params.put("billId", mSelectBillId);

                    }
                    retObj.put("data", params);
                    retObj.put("success", "1");
                    retObj.put("code", "200");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The page's reply is ignored by the empty callback.
                mJsWebview.callHandler("MS_AppPostRefreshBillInfo", retObj.toString(), new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener is added before this call, so moving to a non-zero start index fires
        // onPageSelected and sets the title and billId. For index 2 of 5 the title becomes "3/5".
        // At index 0 the page does not change and the title stays "1/N".
        mVpImage.setCurrentItem(mSelectPosition);


    }

    private void joinToPackTicket() {
        // barCode is the last BarCodeEven stored by checkStatus. On success the screen closes
        // after the toast.
        VelbevioAPI.joinPackUrl("joinPackUrl", SPUtils.getInstance().getString("join_pack_url"), barCode.upParam, new DialogCallback<LzyResponse<Map<String, Object>>>() {
            @Override
            public void onSuccess(Response<LzyResponse<Map<String, Object>>> response) {
                ToastUtils.showShort("票据已加入发票夹");
                finish();
            }

            @Override
            public void onError(Response<LzyResponse<Map<String, Object>>> response) {
                // The base DialogCallback handling runs before the failure toast.
                super.onError(response);
                ToastUtils.showShort("票据加入发票夹异常");
            }
        });
    }

    private void initWebview() {
        mJsWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        mJsWebview.getSettings().setJavaScriptEnabled(true);

        mJsWebview.getSettings().setDomStorageEnabled(true);

        // The limit is 1024*1024*8 = 8,388,608 bytes.
        mJsWebview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        //将数据库缓存功能打开
        mJsWebview.getSettings().setDatabaseEnabled(true);
        //将地理定位打开
        mJsWebview.getSettings().setGeolocationEnabled(true);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        // getDir returns the app-private "database" directory and creates it if needed. The
        // geolocation store below reuses it.
        String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        //设置数据库路径
        mJsWebview.getSettings().setDatabasePath(databasePath);
        mJsWebview.getSettings().setGeolocationDatabasePath(databasePath);
        mJsWebview.getSettings().setAppCachePath(appCachePath);
        //是否使Web可以访问文件系统的文件
        mJsWebview.getSettings().setAllowFileAccess(true);
        //是否支持通过"content://"URL访问本地内容
        mJsWebview.getSettings().setAllowContentAccess(true);
        //不保存表单数据
        mJsWebview.getSettings().setSaveFormData(false);

        mJsWebview.getSettings().setUseWideViewPort(true);
        mJsWebview.getSettings().setLoadWithOverviewMode(true);
        mJsWebview.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An HTTPS page cannot load HTTP subresources. The setter exists only from API 21.
            mJsWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // DefaultHandler answers bridge messages that name no registered handler.
        mJsWebview.setDefaultHandler(new DefaultHandler());

        String userAgent = mJsWebview.getSettings().getUserAgentString();
        String suffix = "";
        String userType = "5";
        switch (userType) {
            case "5":
                suffix = " Velbevio-MS/";
                break;
            default:
        }
        // This keeps the original agent and appends the app marker, e.g. "<original>
        // Velbevio-MS/<versionName>". Only userType "5" adds a suffix.
        mJsWebview.getSettings().setUserAgentString(userAgent + suffix + AppUtils.getAppVersionName());
        // 修改User-Agent, 在User-Agent末尾追加app标识和版本号, 用于H5识别判断app版本
        // 注意：将userAgent里原有的字符串部分都保留, 只添加一段字符串的方式

        mJsWebview.setWebViewClient(new BridgeWebViewClient(mJsWebview) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A tel: link opens the dialer with the number filled in, without placing a call.
                // Returning true stops the WebView from loading it. Every other URL goes to
                // BridgeWebViewClient, which handles the bridge's own URLs.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // A loading dialog is shown at each page start and closed by onPageFinished or
                // onReceivedError.
                showLoadingDialog();

            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                dissmissLoadingDialog();
                //js需要的注入的方法
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Turns off text selection and the long-press callout on the page.
                    // evaluateJavascript exists only from API 19.
                    mJsWebview.evaluateJavascript("document.documentElement.style.webkitUserSelect='none'", null);
                    mJsWebview.evaluateJavascript("document.documentElement.style.webkitTouchCallout='none'", null);

                }

            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                dissmissLoadingDialog();

            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);

            }
        });
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Only API 18 and below make this call.
            mJsWebview.getSettings().setSavePassword(false);
        }

        // Registers the one named handler the page can call.
        MS_AppLogout();
    }


    private void MS_AppLogout() {

        // The page's data and reply callback go to the app's logout, which can then answer the
        // page through that callback.
        mJsWebview.registerHandler("MS_AppLogout", (data, function) -> {
            Log.e("data",data);
            BaseCommonApp.getInstance().logout(data, function);
        });
    }

    /**
     * Created as a field initializer before init runs. getCount reads mList when the ViewPager
     * asks, not at creation time.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {

            // Each page inflates a new view. The gray image serves as both the loading placeholder
            // and the error image.
            View item = View.inflate(mContext, R.layout.adapter_vp_image_list, null);
            PhotoView ivBrowse = item.findViewById(R.id.iv_browse);
            VelbevioImgUtils.loadImgWithPalcelholder(mContext, mList.get(position).imagePath, R.mipmap.bg_image_gray, R.mipmap.bg_image_gray, ivBrowse);

            ivBrowse.setOnClickListener(view -> {
                // Uses mSelectPosition rather than this page's position. Only the page in view is
                // clickable, so both name the same image.
                ImageEven imageEvent = mList.get(mSelectPosition);

                // Opens the preview route with the tapped image's URLs and the whole list.
                ARouter.getInstance().build("/invoice/imagePreview")
                        .withString("imgUrl", imageEvent.imagePath)
                        .withString("imgThumbUrl", imageEvent.imageThumbUrl)
                        .withParcelableArrayList("extra:image_list", mList)
                        .navigation();
            });
            mVpImage.addView(item);
            return item;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Removes the view returned by instantiateItem.
            mVpImage.removeView((View) object);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setProgress(ProgressEven progressEven) {
        // Returns early while the view field is still null.
        if (!ObjectUtils.isNotEmpty(mTvUpload)) {
            return;
        }
        // The progress is prefixed with "%" and placed into the string resource, so progress 40
        // passes "%40".
        mTvUpload.setText(getString(R.string.img_upload, ("%" + progressEven.progress)));
        mTvUpload.setVisibility(View.VISIBLE);
        // At ConstData.MAX_PROGRESS the progress text is replaced by a recognizing message.
        if (progressEven.progress == ConstData.MAX_PROGRESS) {
            mTvUpload.setText("票据识别中...");
        }
    }

    /**
     * Written by doOnNext in each poll round and read by repeatUntil to decide whether to poll
     * again.
     */
    private String billId;
    /**
     * regularDisposable holds the polling chain. errorDisposable holds the one-second restart
     * timer set after a failure.
     */
    private Disposable regularDisposable, errorDisposable;
    /**
     * Kept for joinToPackTicket, which sends its upParam.
     */
    private BarCodeEven barCode;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkStatus(BarCodeEven barCode) {
        this.barCode = barCode;
        // This polls the identify endpoint once a second until a non-empty billId arrives, and
        // shows only that one. The delay runs before each attempt, because repeat resubscribes
        // to the whole delayed chain.
        regularDisposable = Observable.just(0).delay(1, TimeUnit.SECONDS)
                .flatMap((i) -> {
                    // Each round requests the recognition result for the event's bar code.
                    return VelbevioAPI.getIdentifyInfo(barCode.barCode);
                }).doOnNext(s -> billId = s)
                .repeatUntil(() -> ObjectUtils.isNotEmpty(billId))
                .filter(s -> ObjectUtils.isNotEmpty(s))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((s) -> {
                    String url = SPUtils.getInstance().getString("my_reimb_bill_result_url");
                    // Builds the same URL form as init, using the polled billId. mReimbId was
                    // already made non-null in init.
                    url = url + "&reimbId=" + mReimbId + "&billId=" + s;

                    mJsWebview.loadUrl(url);
                    mTvUpload.setVisibility(View.GONE);
                    mLlBottomContainer.setVisibility(View.VISIBLE);
                }, (t) -> {
                    // After a failure the old chain is disposed and checkStatus runs again one
                    // second later with the same event. With the new chain's one-second delay, the
                    // next request comes about two seconds after the failure.
                    if (regularDisposable != null && !regularDisposable.isDisposed()) {
                        regularDisposable.dispose();
                    }
                    Log.d(TAG, "heartPackSend: 获取billId异常重新发送中.....");
                    errorDisposable = Completable
                            .timer(1, TimeUnit.SECONDS)
                            .doOnComplete(() -> checkStatus(barCode))
                            .subscribe();
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling and any pending one-second retry so that checkStatus is not called
        // again after destroy.
        if (regularDisposable != null && !regularDisposable.isDisposed()) {
            regularDisposable.dispose();
        }
        if (errorDisposable != null && !errorDisposable.isDisposed()) {
            errorDisposable.dispose();
        }

        if (null != mJsWebview) {
            // Releases the WebView after the subscriptions are stopped.
            mJsWebview.destroy();
        }
    }

    /**
     * Receives ImageEven posts on the main thread and takes no action on them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getImage(ImageEven image) {

    }
}
