/*
 * Shows a review-result web page inside a bridge web view, loading the URL passed in the
 * "extra:url" fragment argument. initView binds the views, configures storage, cache and
 * geolocation on the web view, and appends a channel tag and the app version to its user agent.
 * initData then loads the page and registers two page-callable handlers: one opens the image
 * preview route, and the other forwards logout to the application object. initData uses mWebView,
 * which is only assigned in initView, so initView must run first.
 */
package com.velbevio.expenseaccount.features.audit;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cydavio.library.mvp.BaseMvpFragment;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.jakewharton.rxbinding2.view.RxView;
import com.velbevio.expenseaccount.R;
import com.velbevio.expenseaccount.features.audit.contract.ReviewContract;
import com.velbevio.expenseaccount.features.audit.presenter.ReviewPresenter;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.config.AppConfig;
import com.velbevio.weinicaishuicommonbusiness.common.utils.VelbevioImgUtils;
import com.velbevio.weinicaishuicommonbusiness.common.utils.Util;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 审核结果web集成
 */

public class ReviewResultsFragment extends BaseMvpFragment<ReviewContract.View, ReviewPresenter> implements ReviewContract.View {
    BridgeWebView mWebView;
    PhotoView ivImage;
    ImageView mIvDelete;
    RelativeLayout rlPhoto;

    /**
     * Reveals the photo overlay and loads url into ivImage with a loading placeholder; ivImage
     * must already be bound by initView.
     */
    private void showImage(String url) {
        findViewById(R.id.rl_photo).setVisibility(View.VISIBLE);
        VelbevioImgUtils.loadImgWithPalcelholder(getContext(), url, R.mipmap.pic_loading, ivImage);
    }

    /**
     * 名称：结果页展示错误信息_BS(图片)
     */
    private void MS_AppShowErrorInfoWithImage() {
        // Expects JSON text whose "success" equals the string "1" and whose "data" is itself a
        // JSON-encoded string holding "url", e.g. {"success":"1","data":"{\"url\":\"a.jpg\"}"};
        // that one url becomes the full image, the thumbnail and the single-item image list.
        mWebView.registerHandler("MS_AppShowErrorInfoWithImage", (data, callBackFunction) -> {
            Log.e("data", data);
            try {
                JSONObject object = new JSONObject(data);
                // get throws JSONException when "success" is absent, which lands in the catch
                // below; any other value does nothing and the callback is never answered.
                if (object.get("success").equals("1")) {
                    String json = object.optString("data");
                    // "data" arrives as a string, so it is parsed a second time.
                    JSONObject dataObj = new JSONObject(json);
                    ARouter.getInstance().build("/invoice/imagePreview")
                            .withString("imgUrl", dataObj.optString("url"))   //图片地址
                            .withString("imgThumbUrl", dataObj.optString("url"))       //缩略图地址
                            .withParcelableArrayList("extra:image_list", Util.imgListCreate(dataObj.optString("url"), dataObj.optString("url")))    //图片集合
                            .navigation();
                }
            } catch (JSONException e) {
                // Parse errors are only printed; the page gets no reply.
                e.printStackTrace();
            }
        });
    }

    /**
     * 退出登陆
     */
    private void MS_AppLogout() {
        mWebView.registerHandler("MS_AppLogout", (data, function) -> {
            Log.e("data", data);
            // Hands both the raw payload and the reply callback to the application-wide logout, so
            // it can answer the page itself.
            BaseCommonApp.getInstance().logout(data, function);
        });
    }

    @Override
    protected void initData() {
        SPUtils.getInstance().getString("token");
        // Requires arguments to be set and to carry "extra:url".
        String url = getArguments().getString("extra:url");
        mWebView.loadUrl(url);
        MS_AppShowErrorInfoWithImage();
        MS_AppLogout();
    }

    @Override
    protected void initVariable() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_review_results;
    }

    @Override
    protected void initView(View view) {
        mWebView = view.findViewById(R.id.webview);
        ivImage = view.findViewById(R.id.iv_image);
        mIvDelete = view.findViewById(R.id.iv_delete);
        rlPhoto = view.findViewById(R.id.rl_photo);
        // throttleFirst keeps the first click and drops any others within one second, so rapid
        // taps hide the overlay once.
        RxView.clicks(mIvDelete).throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext(v -> rlPhoto.setVisibility(View.GONE))
                .subscribe();

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //传递js信息
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes of app cache.
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        String appCachePath = getActivity().getCacheDir().getAbsolutePath();
        // One private "database" directory serves both the web database and the geolocation
        // permission store.
        String databasePath = getActivity().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setDatabasePath(databasePath);
        mWebView.getSettings().setGeolocationDatabasePath(databasePath);
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        // Handles page messages sent without a handler name.
        mWebView.setDefaultHandler(new DefaultHandler());

        // With channel fixed to "5" the switch always appends " Velbevio-MS/" and the default branch
        // is never reached.
        String channel = AppConfig.APPTYPE_INFO;
        // With an empty suffix, the version name is glued straight onto the stock user agent
        // without a separator.
        String versionName = "";

        //区分渠道
        switch (channel) {
            case "5":
                versionName = " Velbevio-MS/";
                break;
            default: {
                break;
            }
        }
        String ua = mWebView.getSettings().getUserAgentString();
        // The page can tell this client by the suffix, for example "...Mobile Safari/537.36
        // Velbevio-MS/2.3.1".
        mWebView.getSettings().setUserAgentString(ua + versionName + AppUtils.getAppVersionName());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running when initView never assigned the web view.
        if (mWebView != null) {
            mWebView.destroy();
        }

    }

    @Override
    public ReviewPresenter createPresenter() {
        // The presenter adds nothing beyond RxNullPresenter.
        return new ReviewPresenter();
    }
}
