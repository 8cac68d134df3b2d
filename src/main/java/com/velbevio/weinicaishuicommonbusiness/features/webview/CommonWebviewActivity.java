/*
 * Hosts a JavaScript-bridge WebView and does the native side of each request its page makes. init
 * reads the launch extras (page type, titles, URL, id suffix, form body), builds the toolbar for
 * the page type, configures the WebView and registers every bridge handler, and only then loads
 * the page, so handlers exist before the page calls them. Most handlers open a picker screen for a
 * result and keep the page's callback in a field; onActivityResult turns the returned SearchBean
 * into JSON through getJsonObject and answers that stored callback. Date picks, list refreshes and
 * image-upload progress arrive as EventBus events and go back to the page through a stored
 * callback or callHandler. Nested instances of this same activity are started for trips, staff,
 * orders and detail pages.
 */
package com.velbevio.weinicaishuicommonbusiness.features.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.utils.log.LogUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.jakewharton.rxbinding2.view.RxView;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.R;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.AddOrder;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSActionBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSCommonBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SearchBean;
import com.velbevio.weinicaishuicommonbusiness.common.config.AppConfig;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.constants.ActivityRequestCode;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.weinicaishuicommonbusiness.common.even.ProgressEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.WebviewRefreshEven;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;
import com.velbevio.weinicaishuicommonbusiness.common.utils.CommonUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.NetworkUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.Util;
import com.velbevio.weinicaishuicommonbusiness.features.widget.RangeDateSelectActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.yanzhenjie.permission.AndPermission;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动webview UI
 *
 * <li> type: 0 基本资料
 * <li> type: 1 收款人信息
 * <li> type: 2 费用明细
 * <li> type: 3 我的申请单列表
 *
 * <li> type: 4 创建申请单
 * <li> type: 5 添加外勤人员
 * type: 6 添加行程
 * type: 7 申请单详情
 */
public class CommonWebviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page-type codes passed in the "extra:webview_type" extra; the value decides the toolbar
     * layout, what back navigation returns, whether the page is posted or fetched, and whether the
     * page title replaces the given title.
     */
    public static final int           BASIC_INFORMATION = 0;
    public static final int           PAYEE             = 1;
    public static final int           DETAIL_CLASSIFY   = 2;
    public static final int           MY_APPLY_LIST     = 3;
    public static final int           CREATE_APPLIY     = 4;
    public static final int           OUT_SUTFF         = 5;
    public static final int           ADD_TRAVEL        = 6;
    public static final int           APLLY_DETAIL      = 7;
    public static final int           COMMON_COMMON         = 8;
    public static final int           COMMON_POST       = 9;
    /**
     * INDEPENDENT (-5) is the only negative type; initToobarAndClickEvent hides the whole toolbar
     * for it.
     */
    public static final int     ADD_ORDER = 10;
    public static final int     INDEPENDENT = -5;

    /**
     * View references bound by findViewById in init; they are null until init runs, so nothing may
     * touch them earlier.
     */
    BridgeWebView                             mJsWebview;
    TextView                                  mTvTitle;
    TextView mTvName;
    Toolbar                                   mCommonToolbar;
    RelativeLayout                            mRlError;
    TextView mTvSub;
    /**
     * Read once in init; when the extra is absent it defaults to 0, which is BASIC_INFORMATION.
     */
    int mType;
    String               subTtile;
    /**
     * Each CallBackFunction field keeps the bridge callback of the latest call to one selection
     * handler, so onActivityResult can answer that page request later; a second call before the
     * result arrives replaces the first callback.
     */
    private CallBackFunction mPersonFunction;
    private CallBackFunction mCompanyFunction;
    private CallBackFunction mOrgFunction;
    private CallBackFunction mSelectCostFunction;
    private CallBackFunction mAppOpenOutStaffFunction;
    private CallBackFunction mAppNewOpenCity;
    private CallBackFunction mAppOpenTravelTrip;
    private CallBackFunction mAppOpenDate;
    /**
     * Copied into the applyUserId key of every result that getJsonObject builds.
     */
    String                   applyUserId;
    /**
     * Request code for the location permission prompt; onRequestPermissionsResult matches it to
     * resume a pending city pick.
     */
    private final int              PERMISSION_SHOW_CITY = 56;
    /**
     * JSON strings saved by MS_AppSaveOutStaff in an OUT_SUTFF page; returned to the parent as
     * "outStaffLIstInfo" when the page closes by save or by back navigation.
     */
    private final ArrayList<String> mOutStaffList        = new ArrayList<>();//外勤人员列表
    /**
     * JSON strings saved by MS_AppSaveTravelTrip in an ADD_TRAVEL page; returned as "travelList",
     * which the parent's ADD_TRAVEL branch of onActivityResult reads.
     */
    private final ArrayList<String>      mTravelList          = new ArrayList<>();//行程
    private CallBackFunction mSelectPayDepartment;
    private CallBackFunction mTrafficTool;
    private CallBackFunction mOtherFeeTypeFunction;
    private CallBackFunction mPositionLevelFunction;
    private CallBackFunction mCorpProviderFunction;
    private CallBackFunction mSelectLoanInfoFunction;
    private CallBackFunction mSelectProjectName;
    private boolean isFirst = false;
    /**
     * The DB type, table name and consumer of the last requestShowCity call, kept so
     * onRequestPermissionsResult can open the picker with the same arguments after the user grants
     * location.
     */
    private int mCurrentDbType;
    private String             mCurrentTableName;
    private Consumer<JSONObject> mPickSuccess;
    /**
     * Raw JSON text from the "reimb_info" extra; MS_AppPostReimbInfo parses it and hands it to the
     * page.
     */
    private String               reimbInfo;
    HashMap<String,JSONObject> mUploadingImg = new HashMap<>();//上传的图片列表
    /**
     * Throttle counter for eventBusProgressEven; reset to 0 each time a progress notice is sent to
     * the page.
     */
    int count = 0;//上传图片次数，通知ml_AppUploadProgress




    @Override
    protected int getLayoutId() {
        // BaseActivity inflates this layout, and init then looks up tv_title, tv_name,
        // common_toolbar, js_webview, rl_error and tv_re_generate in it.
        return R.layout.activity_common_webview;
    }

    @Override
    protected void init(Bundle bundle,View view) {
        // Set here and not read again in the code shown.
        isFirst = true;
        // Every extra is read before any view is set up, because initToobarAndClickEvent and the
        // load step below depend on mType and subTtile.
        mType = getIntent().getIntExtra("extra:webview_type", 0);
        String webTitle = getIntent().getStringExtra("extra:webview_title");
        subTtile = getIntent().getStringExtra("extra:webview_sub_title");
        String url = getIntent().getStringExtra("extra:url");
        String applyId = getIntent().getStringExtra("extra:webview_joint_id");
        String postData = getIntent().getStringExtra("extra:post_man");
        reimbInfo = getIntent().getStringExtra("reimb_info");
        mTvTitle =  findViewById(R.id.tv_title);
        mTvName = findViewById(R.id.tv_name);
        mCommonToolbar = findViewById(R.id.common_toolbar);
        mJsWebview = findViewById(R.id.js_webview);
        mRlError = findViewById(R.id.rl_error);
        mTvSub = findViewById(R.id.tv_re_generate);
        // The given title is shown at once; for COMMON_COMMON and COMMON_POST, onPageFinished
        // later replaces it with the page's own title.
        mTvTitle.setText(webTitle);
        initToobarAndClickEvent(subTtile);
        // The id is appended with no separator, so the caller's URL must already end with the
        // query key, e.g. "detail?id=" plus "42" gives "detail?id=42".
        if (ObjectUtils.isNotEmpty(applyId)) {
            url += applyId;
        }
        // WebView settings and the bridge client must be in place before initJs registers handlers
        // and before any load starts.
        initWebview();

        // Handlers are registered before loadUrl or postUrl so the page's first bridge calls find
        // them.
        initJs();
        // Only a COMMON_POST page with a non-empty form body is posted; the body is the
        // "k=v&k2=v2" text built by the third-portal handlers, sent as getBytes() in the platform
        // default charset. Any other case, including COMMON_POST with no body, is a plain GET.
        if (mType == COMMON_POST && ObjectUtils.isNotEmpty(postData)) {
            mJsWebview.postUrl(url, postData.getBytes());
        } else {
            mJsWebview.loadUrl(url);
        }
    }

    /**
     * Installs the back-navigation action and the right-side toolbar item for the current mType.
     * onClick's failure paths also call it to restore the listeners that disableToolbarEvent
     * removed during a save.
     */
    final void initToobarAndClickEvent(String subTtile) {
        //对启动类型的区分
        mCommonToolbar.setNavigationOnClickListener((view) -> {
            // OUT_SUTFF and ADD_TRAVEL pages always return RESULT_OK with their list, even when it
            // is empty, so the parent's callback is answered on back navigation. Every other type
            // finishes without setting a result, which the parent sees as RESULT_CANCELED.
            if (mType == OUT_SUTFF) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("outStaffLIstInfo", mOutStaffList);
                setResult(RESULT_OK, intent);
            } else if (mType == ADD_TRAVEL) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("travelList", mTravelList);
                setResult(RESULT_OK, intent);
            }
            finish();
        });
        // The default label is written first but is still chosen only when no case matches:
        // BASIC_INFORMATION, PAYEE, DETAIL_CLASSIFY and any unlisted type show the subtitle and
        // send taps on the right text to onClick.
        switch (mType) {
            default:
                mTvSub.setOnClickListener(this);
                mTvName.setText(subTtile);
                break;
            case MY_APPLY_LIST:
                mTvName.setVisibility(View.GONE);
                mTvSub.setVisibility(View.GONE);
                findViewById(R.id.iv_create).setVisibility(View.VISIBLE);
                // throttleFirst lets only the first tap in each one-second window through, so a
                // burst of taps opens one create page. The create URL comes from the default
                // SPUtils key "createMy_APPLIC".
                RxView.clicks(findViewById(R.id.iv_create))
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .doOnNext(aVoid -> {
                            ToastUtils.showShort("创建申请单");
                            Intent intent = new Intent();
                            intent.setClass(CommonWebviewActivity.this, CommonWebviewActivity.class);
                            intent.putExtra("extra:url", SPUtils.getInstance().getString("createMy_APPLIC"));
                            intent.putExtra("extra:webview_type", CREATE_APPLIY);
                            intent.putExtra("extra:webview_title", "创建申请单");
                            ActivityUtils.startActivity(intent);
                            //创建申请单界面没有标题栏右侧的 创建标题的。。。
                        }).subscribe();
                break;
            case CREATE_APPLIY:
                mTvName.setVisibility(View.GONE);
                mTvSub.setVisibility(View.GONE);
                // A create page hides the create icon; its click subscription has an empty action.
                ImageView iv_create= findViewById(R.id.iv_create);
                iv_create.setVisibility(View.GONE);
                RxView.clicks(iv_create).throttleFirst(1, TimeUnit.SECONDS).doOnNext(aVoid -> {

                }).subscribe();
                break;
            case OUT_SUTFF:
            case ADD_TRAVEL:
            case APLLY_DETAIL:
            case COMMON_COMMON:
            case ADD_ORDER:
            case COMMON_POST:
                // These types show no right-side text or icon at all.
                makeToolbarRightTextGone();
                break;
            case INDEPENDENT:
                mCommonToolbar.setVisibility(View.GONE);
                break;
        }
    }

    private void makeToolbarRightTextGone() {
        mTvName.setVisibility(View.GONE);
        // tv_re_generate is looked up again; it resolves to the same view that init stored in
        // mTvSub.
        mTvSub = findViewById(R.id.tv_re_generate);
        mTvSub.setVisibility(View.GONE);
        findViewById(R.id.iv_create).setVisibility(View.GONE);
    }

    @Override
    protected boolean isBindEventBus() {
        // Returning true makes BaseActivity register this activity on EventBus. The @Subscribe
        // methods for dates, list refresh and upload progress depend on it.
        return true;
    }


    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    /**
     * Registers every bridge handler name the page may call; the names are the contract with the
     * page's script. Registration does not depend on mType, so any page type can call any handler.
     * The MS_ and ML_ groups follow the naming the page uses.
     */
    private void initJs() {
        MS_AppSelectPersonnel();
        MS_AppOpenOutStaff();
        MS_AppSaveOutStaff();

        MS_AppOpenTravelTrip();
        MS_AppOpenCity();
        MS_AppOpenDate();
        MS_AppSaveTravelTrip();

        MS_AppOpenTravelApply();
        MS_refreshTravelApplyList();

        MS_AppOpenThirdPortal();
        MS_AppOpenThirdPortalOrderDetail();
        MS_AppConfirmOrder();
        MS_AppPostOrderList();

        MS_AppSelectCompany();
        MS_AppSelectOrg();
        MS_AppSelectCity();
        MS_AppSelectCostType();
        MS_AppDeletePayee();
        MS_AppLogout();
        MS_AppSelectPostInfo();
        MS_AppDeleteCostDetailClass();
        MS_AppSelectCorpProvider();
        MS_AppSelectLoanInfo();
        MS_AppSelectProject();
        MS_AppSelectStaffName();
        MS_AppSelectTrafficTool();
        MS_AppSelectOtherFeeType();
        MS_AppSelectPositionGrade();
        MS_AppPostReimbInfo();
        MS_AppSelectOutFeeType();
        ML_AppUserToken();
        ML_AppTakePhoto();
        ML_AppSelectLocal();
        ML_AppGoBack();
        ML_AppLogout();
    }

    /**
     * Uses optString for "url", so a missing url sends an empty string instead of failing. The
     * callback is stored even if the JSON fails to parse, and the SELECT_OUT_FEE branch of
     * onActivityResult answers it through mCommonFunction.
     */
    private void MS_AppSelectOutFeeType() {
        mJsWebview.registerHandler("MS_AppSelectOutFeeType", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mContext, SearchCommonActivity.class);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").optString("url"));
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.OUT_FEE_TYPE);
                startActivityForResult(intent, ActivityRequestCode.SELECT_OUT_FEE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCommonFunction = function;
        });
    }

    /**
     * Answers at once with the default response object. When reimbInfo is empty the reimbInfo key
     * is left out of data; when it is not valid JSON the JSONException skips the reply, so the
     * page gets no answer.
     */
    private void MS_AppPostReimbInfo() {
        //获取报销单信息
        mJsWebview.registerHandler("MS_AppPostReimbInfo", (data, function) -> {
            try {
                JSONObject jsonObject = JSActionBean.createDefaultJsonObjectWithData();
                if (ObjectUtils.isNotEmpty(reimbInfo)) {
                    jsonObject.getJSONObject("data").put("reimbInfo", new JSONObject(reimbInfo));
                }
                function.onCallBack(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * Clears the whole "USER" preferences file but puts user_name back, so the login screen still
     * has the last name. finish() only marks this activity to close, so it can still start the
     * login screen afterwards.
     */
    private void ML_AppLogout() {
        mJsWebview.registerHandler("ML_AppLogout", (data, function) -> {
            finish();
            String user_name = SPUtils.getInstance("USER").getString("user_name");
            SPUtils.getInstance("USER").clear();
            SPUtils.getInstance("USER").put("user_name", user_name);
            Intent intent = new Intent(this, VelbevioConfig.getLoginClass());
            startActivity(intent);
        });
    }

    private void ML_AppGoBack() {
        // Closes the page without setting a result, so a parent that started it for a result gets
        // RESULT_CANCELED.
        mJsWebview.registerHandler("ML_AppGoBack", (data, function) -> {
            finish();
        });
    }



    /**
     * 从相册获取图片
     */
    private String mAppImageType;

    /**
     * After the storage permission is granted, opens Matisse for up to 9 images. The choice
     * returns to onActivityResult under REQUEST_CODE_SELECT_ALBUM, which passes it on to the edit
     * screen. appImageType is kept so later upload-progress notices can echo it to the page. A
     * denial has no handler, so nothing visible happens.
     */
    private void ML_AppSelectLocal() {
        mJsWebview.registerHandler("ML_AppSelectLocal", (data, function) -> {
            Log.e("马来相册选择", data);
            CommonUtil.jsHandle(data, jsonObject -> {
                    mAppImageType = jsonObject.optString("appImageType");
                AndPermission.with(this)
                        .runtime()
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(permissions -> {
                            Matisse.from(this)
                                    .choose(MimeType.ofImage())
                                    .countable(true)
                                    .maxSelectable(9)
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new GlideEngine())
                                    .forResult(ActivityRequestCode.REQUEST_CODE_SELECT_ALBUM);

                        })
                        .start();
            },null);
        });
    }

    /**
     * Needs both camera and storage permission, then opens the camera screen from VelbevioConfig
     * with the CREATE_EXPENSE update type. It is started without a result request, so upload state
     * reaches the page only through the EventBus progress events. appImageType is stored first so
     * those events can carry it.
     */
    private void ML_AppTakePhoto() {
        mJsWebview.registerHandler("ML_AppTakePhoto", (data, function) -> {
            LogUtil.d(TAG, "马来拍照 = " + data);
            CommonUtil.jsHandle(data, jsonObject -> {
                mAppImageType = jsonObject.optString("appImageType");
                AndPermission.with(this).runtime()
                        .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(

                                permissions -> {
                                        Intent intent = new Intent(mContext, VelbevioConfig.getCameraClass());
                                        intent.putExtra("extra:update_type", ConstData.UpdateType.CREATE_EXPENSE);
                                        startActivity(intent);
                                }
                        ).onDenied(permissions -> {
                    ToastUtils.showShort("请打开摄像头权限");
                }).start();
            },null);
        });
    }


    /**
     * Stores token and userId in the default SPUtils file. It then adds an "id" key equal to
     * userId to the same object before saving it as the DaoPrefs user info, so readers of that
     * record find the id under "id".
     */
    private void ML_AppUserToken() {

        /**
         * 用户Token——马来
         * @param data:
         <pre>
         *      token：用户token
         *      userId：用户id
         * </pre>
         */
        mJsWebview.registerHandler("ML_AppUserToken", (data, function) -> {
            Log.e("马来登录", "ML_AppUserToken");
            CommonUtil.jsHandle(data,jsonObject -> {
                String token = jsonObject.optString("token");
                String userId = jsonObject.optString("userId");
                SPUtils.getInstance().put("token", token);
                SPUtils.getInstance().put("userId", userId);
                jsonObject.put("id", userId);
                DaoPrefs.getInstance().setUserInfo(jsonObject.toString());
            },null);
        });
    }

    /**
     * "url" is read with getString, so a payload without it throws, and no picker opens; the
     * callback is still stored for the SELECT_OTHER_FEE_TYPE result.
     */
    private void MS_AppSelectOtherFeeType() {
        mJsWebview.registerHandler("MS_AppSelectOtherFeeType", (data, function) -> {
            Log.e("其他费用类型", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mContext, SearchCommonActivity.class);
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.OTHER_FEE_TYPE);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                startActivityForResult(intent, ActivityRequestCode.SELECT_OTHER_FEE_TYPE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mOtherFeeTypeFunction = function;
        });
    }

    /**
     * Same shape as the other pickers: TRAFFIC_TOOL search type, SELECT_TRAFFIC_TOOL request code,
     * answered through mTrafficTool in onActivityResult.
     */
    private void MS_AppSelectTrafficTool() {
        mJsWebview.registerHandler("MS_AppSelectTrafficTool", (data, function) -> {
            Log.e("交通工具", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mContext, SearchCommonActivity.class);
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.TRAFFIC_TOOL);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                startActivityForResult(intent, ActivityRequestCode.SELECT_TRAFFIC_TOOL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mTrafficTool = function;
        });
    }

    /**
     * Despite the handler name, this opens the EXPENSE_PAY_DEPARTMENT search, and its result is
     * answered through mSelectPayDepartment under SELECT_PAY_DEPAREMTN.
     */
    private void MS_AppSelectStaffName() {
        mJsWebview.registerHandler("MS_AppSelectStaffName", (data, function) -> {
            Log.e("费用承担部门", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mContext, SearchCommonActivity.class);
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.EXPENSE_PAY_DEPARTMENT);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                startActivityForResult(intent, ActivityRequestCode.SELECT_PAY_DEPAREMTN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mSelectPayDepartment = function;
        });
    }

    /**
     * Opens the PROJECT_NAME search; a missing "url" throws before the activity starts, and the
     * callback is kept either way.
     */
    private void MS_AppSelectProject() {
        mJsWebview.registerHandler("MS_AppSelectProject", (data, function) -> {
            Log.e("现在项目名称", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mContext, SearchCommonActivity.class);
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.PROJECT_NAME);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                startActivityForResult(intent, ActivityRequestCode.SELECT_PROJECT_NAME);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mSelectProjectName = function;
        });
    }

    /**
     * Opens the POSITION_LEVEL search; the result comes back as SELECT_POSITION_LEVEL and answers
     * mPositionLevelFunction.
     */
    private void MS_AppSelectPositionGrade() {
        mJsWebview.registerHandler("MS_AppSelectPositionGrade", (data, function) -> {
            Log.e("职位级别", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mContext, SearchCommonActivity.class);
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.POSITION_LEVEL);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                startActivityForResult(intent, ActivityRequestCode.SELECT_POSITION_LEVEL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mPositionLevelFunction = function;
        });
    }

    /**
     * Besides the URL, passes a SearchBean whose only set field is applyUserId (empty string when
     * absent, through optString), so the BROOWER_INFO search can filter by applicant.
     */
    private void MS_AppSelectLoanInfo() {
        mJsWebview.registerHandler("MS_AppSelectLoanInfo", (data, function) -> {
            Log.e("添加供应商", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mContext, SearchCommonActivity.class);
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.BROOWER_INFO);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                final SearchBean searchBean = new SearchBean();
                searchBean.applyUserId = jsonObject.getJSONObject("data").optString("applyUserId");
                intent.putExtra("extra:search_item", searchBean);
                startActivityForResult(intent, ActivityRequestCode.SELECT_LOAN_INFO);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mSelectLoanInfoFunction = function;
        });
    }

    /**
     * Opens the APPLY_INFO search type under CORP_PROVIDER_FUNCTION; onActivityResult answers
     * mCorpProviderFunction.
     */
    private void MS_AppSelectCorpProvider() {
        mJsWebview.registerHandler("MS_AppSelectCorpProvider", (data, function) -> {
            Log.e("添加供应商", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mContext, SearchCommonActivity.class);
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.APPLY_INFO);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                startActivityForResult(intent, ActivityRequestCode.CORP_PROVIDER_FUNCTION);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCorpProviderFunction = function;
        });
    }

    /**
     * On a successful payload, posts a WebviewRefreshEven carrying this page's type and an empty
     * value so subscribers can refresh, then closes the page. The bridge callback is not answered.
     */
    private void MS_AppDeletePayee() {
        mJsWebview.registerHandler("MS_AppDeletePayee", (data, function) -> {
            CommonUtil.jsHandle(data, new JSActionBean.JSResponse() {
                @Override
                public void onSuccess(Object o) {
                    EventBus.getDefault().post(new WebviewRefreshEven(mType, ""));
                    finish();
                }
            });
        });
    }

    /**
     * Only an ADD_ORDER page answers, with the raw "orderList" extra text; calls from other page
     * types get no reply.
     */
    private void MS_AppPostOrderList() {
        mJsWebview.registerHandler("MS_AppPostOrderList", (data, function) -> {
            if (mType == ADD_ORDER) {
                function.onCallBack(getIntent().getStringExtra("orderList"));
            }
        });
    }

    /**
     * The parameter is the raw payload string. Only a code of "200" (optString also turns a
     * numeric 200 into "200") posts an AddOrder event carrying that raw string and closes the
     * page; any other code does nothing.
     */
    private void MS_AppConfirmOrder() {
        mJsWebview.registerHandler("MS_AppConfirmOrder", (jsonObject, function) -> {
            try {
                final JSONObject object = new JSONObject(jsonObject);
                if (object.optString("code").equals("200")) {
                    AddOrder addOrder = new AddOrder();
                    addOrder.jsonObject = jsonObject;
                    EventBus.getDefault().post(addOrder);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Fetches the order detail for the page's url, orderId and orderType, turns the response into
     * JSON through Gson, and opens a new COMMON_POST page whose URL is the response's "url" and
     * whose form body is every other field. The new page is started from the top activity. Request
     * errors are swallowed, so the page then gets no answer.
     */
    private void MS_AppOpenThirdPortalOrderDetail() {
        mJsWebview.registerHandler("MS_AppOpenThirdPortalOrderDetail", (data, function) -> {
            mOrderDetailFunction = function;
            CommonUtil.jsHandle(data, JSCommonBean.class, new JSActionBean.JSResponse<JSCommonBean>() {
                @Override
                public void onSuccess(JSCommonBean jsCommonBean) {
                    VelbevioAPI.getTravelOrderDetail(jsCommonBean.getUrl(), jsCommonBean.getOrderId(), jsCommonBean.getOrderType())
                            .subscribe(o -> {
                                try {
                                    JSONObject jsonObject = new JSONObject(GsonUtil.toJson(o));
                                    Intent intent = new Intent();
                                    intent.setClass(ActivityUtils.getTopActivity(), CommonWebviewActivity.class);
                                    intent.putExtra("extra:webview_title", "预订");
                                    intent.putExtra("extra:webview_type", COMMON_POST);
                                    intent.putExtra("extra:url", jsonObject.optString("url"));
                                    // Builds an URL-encoded form body from every key except "url";
                                    // only values are encoded. Example: {url, a:"x y", b:"1"}
                                    // gives "a=x+y&b=1&" here, and the trim below makes it
                                    // "a=x+y&b=1". Field order follows the JSONObject's key order.
                                    Iterator<String> keys = jsonObject.keys();
                                    String keyValue = "";
                                    while (keys.hasNext()) {

                                        String key = keys.next();
                                        if (key.equals("url")) {
                                            continue;
                                        }
                                        keyValue += key + "=" + URLEncoder.encode(jsonObject.optString(key), "UTF-8") + "&";
                                    }
                                    // With no fields besides "url" no body extra is set, so the
                                    // new page's init falls back to a GET.
                                    if (ObjectUtils.isNotEmpty(keyValue)) {
                                        //去掉最后一个 &
                                        int i = keyValue.lastIndexOf("&");
                                        keyValue = keyValue.substring(0, i);
                                        intent.putExtra("extra:post_man", keyValue);
                                    }
                                    ActivityUtils.startActivity(intent);
                                    function.onCallBack(JSActionBean.createDefaultJsonObject().toString());
                                } catch (JSONException | UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }, throwable -> {

                            });
                }
            });


        });
    }

    /**
     * Same form-post launch as the order-detail handler, but the fields come straight from the
     * page's "data" object. The page opens only when success is "1", yet "data" is read first, so
     * a payload without it throws and is only logged.
     */
    private void MS_AppOpenThirdPortal() {
        mJsWebview.registerHandler("MS_AppOpenThirdPortal", (data, function) -> {
            try {
                LogUtil.d("MS_AppOpenThirdPortal", data);
                JSONObject jsonObject = new JSONObject(data);
                JSONObject json = jsonObject.getJSONObject("data");
                if ("1".equals(jsonObject.optString("success"))) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, CommonWebviewActivity.class);
                    intent.putExtra("extra:webview_title", "预订");
                    intent.putExtra("extra:webview_type", COMMON_POST);
                    intent.putExtra("extra:url", json.optString("url"));
                    Iterator<String> keys = json.keys();
                    String keyValue = "";
                    while (keys.hasNext()) {

                        String key = keys.next();
                        if (key.equals("url")) {
                            continue;
                        }
                        keyValue += key + "=" + URLEncoder.encode(json.optString(key), "UTF-8") + "&";
                    }
                    if (ObjectUtils.isNotEmpty(keyValue)) {
                        //去掉最后一个 &
                        int i = keyValue.lastIndexOf("&");
                        keyValue = keyValue.substring(0, i);
                        intent.putExtra("extra:post_man", keyValue);
                    }
                    ActivityUtils.startActivity(intent);
                    function.onCallBack(JSActionBean.createDefaultJsonObject().toString());
                }
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * On success "1", posts the plain string event "applyRefresh", which eventbusRefreshList in
     * subscribed instances turns into a page notice, then closes this page.
     */
    private void MS_refreshTravelApplyList() {
        mJsWebview.registerHandler("MS_refreshTravelApplyList", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.getString("success").equals("1")) {
                    EventBus.getDefault().post("applyRefresh");
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The id is appended as "&id=", so the given URL must already hold a query, e.g. "detail?x=1"
     * with id "7" opens "detail?x=1&id=7" as an APLLY_DETAIL page.
     */
    private void MS_AppOpenTravelApply() {
        mJsWebview.registerHandler("MS_AppOpenTravelApply", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject dataJson = jsonObject.getJSONObject("data");
                String url = dataJson.getString("url");
                String id = dataJson.getString("id");
                Intent intent = new Intent();
                intent.setClass(mContext, CommonWebviewActivity.class);
                intent.putExtra("extra:webview_title", "申请单详情");
                intent.putExtra("extra:url", url + "&id=" + id);
                intent.putExtra("extra:webview_type", CommonWebviewActivity.APLLY_DETAIL);
                ActivityUtils.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Both branches add the trip. "saveAdd" keeps the page open for another entry; any other type
     * returns the whole list as "travelList" and calls finish(). The success reply is built and
     * sent after either branch.
     */
    private void MS_AppSaveTravelTrip() {
        mJsWebview.registerHandler("MS_AppSaveTravelTrip", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject json = jsonObject.getJSONObject("data");
                if ("saveAdd".equals(json.getString("type"))) {
                    mTravelList.add(json.toString());
                } else {
                    mTravelList.add(json.toString());
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("travelList", mTravelList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                JSONObject jsonTrip = new JSONObject();
                jsonTrip.put("code", "200");
                jsonTrip.put("success", "1");
                function.onCallBack(jsonTrip.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The callback is stored before parsing, so the date events can answer it. Type "0" opens
     * single-date mode; any other value opens range mode allowing the same day and no limit. The
     * picker is started without a result request; its choice comes back as a Calendar or
     * List<Calendar> EventBus event.
     */
    private void MS_AppOpenDate() {
        mJsWebview.registerHandler("MS_AppOpenDate", (data, function) -> {
            mAppOpenDate = function;
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject json = jsonObject.getJSONObject("data");
                String type = json.getString("type");
                if ("0".equals(type)) {//单次选择
                    Intent intent = new Intent(mContext, RangeDateSelectActivity.class);
                    intent.putExtra("extra:mode", RangeDateSelectActivity.MODE_SINGLE);
                    ActivityUtils.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, RangeDateSelectActivity.class);
                    intent.putExtra("extra:mode", RangeDateSelectActivity.MODEL_RANGE);
                    intent.putExtra("canSelectedTheSameDay", true);
                    intent.putExtra("CAN_LIMIT", false);
                    ActivityUtils.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Maps the page's service type id to a city table name: three known ids select "hotel",
     * "plane" or "train", and anything else selects "all_city". The picker uses DB type 1, and the
     * chosen city is answered through the consumer.
     */
    private void MS_AppOpenCity() {
        mJsWebview.registerHandler("MS_AppOpenCity", (data, function) -> {
            CommonUtil.jsHandle(data, JSCommonBean.class, new JSActionBean.JSResponse<JSCommonBean>() {
                @Override
                public void onSuccess(JSCommonBean jsCommonBean) {
                    String tablesName = "";
                    switch (jsCommonBean.getServiceTypeId()) {
                        case "SERVICETYPE200000000000000000000"://插入参数酒店
                            tablesName = "hotel";
                            break;
                        case "SERVICETYPE100000000000000000000"://插入参数飞机
                            tablesName = "plane";
                            break;
                        case "SERVICETYPE300000000000000000000"://插入参数火车
                            tablesName = "train";
                            break;
                        default:
                            tablesName = "all_city";
                    }
                    requestShowCity(1, tablesName, jsonObject -> {
                        function.onCallBack(jsonObject.toString());
                    });
                }
            });
            mAppNewOpenCity = function;

        });
    }

    /**
     * Opens a child ADD_TRAVEL page for a result. The callback is kept only if the launch
     * succeeds; the ADD_TRAVEL branch of onActivityResult answers it with the child's collected
     * trips.
     */
    private void MS_AppOpenTravelTrip() {
        mJsWebview.registerHandler("MS_AppOpenTravelTrip", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject jsonTrip = jsonObject.getJSONObject("data");
                String url = jsonTrip.getString("url");
                Intent intent = new Intent();
                intent.setClass(mContext, CommonWebviewActivity.class);
                intent.putExtra("extra:url", url);
                intent.putExtra("extra:webview_title", "添加行程");
                intent.putExtra("extra:webview_type", CommonWebviewActivity.ADD_TRAVEL);
                startActivityForResult(intent, ActivityRequestCode.ADD_TRAVEL);
                ToastUtils.showShort("添加行程");
                mAppOpenTravelTrip = function;
            } catch (Exception e) {
                LogUtil.d(TAG, e.getMessage());
            }

        });
    }

    /**
     * "saveAdd" appends the staff entry and answers success so the page can add more. Any other
     * type appends it, returns the whole list as "outStaffLIstInfo" and closes without answering
     * the callback.
     */
    private void MS_AppSaveOutStaff() {
        /**
         * 保存外勤人员
         */
        mJsWebview.registerHandler("MS_AppSaveOutStaff", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject outStaffInfo = jsonObject.getJSONObject("data");
                if ("saveAdd".equals(outStaffInfo.getString("type"))) {
                    mOutStaffList.add(outStaffInfo.toString());
                    JSONObject jsonStuff = new JSONObject();
                    jsonStuff.put("code", "200");
                    jsonStuff.put("success", "1");
                    function.onCallBack(jsonStuff.toString());
                } else {
                    mOutStaffList.add(outStaffInfo.toString());
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("outStaffLIstInfo", mOutStaffList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The page's "type" must be a numeric string for Integer.valueOf. The exclude-ids list goes as
     * "selectEmployeeList", and the choice is answered under OUT_STUFF_ADDD through
     * mAppOpenOutStaffFunction.
     */
    private void MS_AppOpenOutStaff() {
        mJsWebview.registerHandler("MS_AppOpenOutStaff", (data, function) -> {
            Log.e("data", data);
            CommonUtil.jsHandle(data, JSCommonBean.class, new JSActionBean.JSResponse<JSCommonBean>() {
                @Override
                public void onSuccess(JSCommonBean jsCommonBean) {
                    Intent intent = new Intent(mContext, SearchCommonActivity.class);
                    intent.putExtra("extra:webview_type", SearchCommonActivity.Type.EXPENSE_PEOPLE);
                    intent.putExtra("extra:url", jsCommonBean.getUrl());
                    intent.putExtra("searchType", Integer.valueOf(jsCommonBean.getType()));
                    intent.putExtra("BANK_ANME", jsCommonBean.getBankName());
                    intent.putExtra("BANK_ACCOUNT", jsCommonBean.getBankAccount());
                    intent.putStringArrayListExtra("selectEmployeeList", (ArrayList<String>)jsCommonBean.getExcludeIdsList());
                    startActivityForResult(intent, ActivityRequestCode.OUT_STUFF_ADDD);
                }
            });
            mAppOpenOutStaffFunction = function;
        });
    }

    /**
     * Sends the page's "totalAmt" to subscribers as a DETAIL_CLASSIFY refresh and closes; a
     * payload without data.totalAmt throws and the page stays open.
     */
    private void MS_AppDeleteCostDetailClass() {
        mJsWebview.registerHandler("MS_AppDeleteCostDetailClass", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                EventBus.getDefault().post(new WebviewRefreshEven(DETAIL_CLASSIFY, jsonObject.getJSONObject("data").getString("totalAmt")));
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * A single picked day becomes beginTs as year-month-day with no zero padding, e.g. month 3 and
     * day 5 end in "-3-5". Every registered instance receives the event and answers its own
     * mAppOpenDate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDatePicker(Calendar calendar) {
        String year, month, day;
        year = calendar.getYear() + "";
        month = calendar.getMonth() + "";
        day = calendar.getDay() + "";
        StringBuilder builder = new StringBuilder();
        builder.append(year).append("-");
        builder.append(month).append("-");
        builder.append(day);
        String start = builder.toString();
        JSONObject jsonFront = new JSONObject();
        JSONObject jsonData = new JSONObject();
        try {
            jsonFront.put("code", "200");
            jsonFront.put("success", "1");
            jsonFront.put("data", jsonData);
            jsonData.put("beginTs", start);
            mAppOpenDate.onCallBack(jsonFront.toString());
        } catch (Exception e) {
            LogUtil.d(TAG, e.getMessage());
        }
    }

    /**
     * EventBus matches events by runtime class, so any List posted reaches this method and
     * eventBusGetImgAll alike. The first and last entries become beginTs and endTs. daysCount is
     * size minus one, e.g. 4 selected days give "3". An empty list throws at get(0), before the
     * try.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDatePicker(List<Calendar> calendars) {
        String year, month, day;
        Calendar calendar0 = calendars.get(0);
        year = calendar0.getYear() + "";
        month = calendar0.getMonth() + "";
        day = calendar0.getDay() + "";
        StringBuilder builder0 = new StringBuilder();
        builder0.append(year).append("-");
        builder0.append(month).append("-");
        builder0.append(day);
        String start = builder0.toString();
        Calendar calendarN = calendars.get(calendars.size() - 1);
        year = calendarN.getYear() + "";
        month = calendarN.getMonth() + "";
        day = calendarN.getDay() + "";
        StringBuilder builderN = new StringBuilder();
        builderN.append(year).append("-");
        builderN.append(month).append("-");
        builderN.append(day);
        String end = builderN.toString();
        String daysCount = calendars.size() - 1 + "";
        JSONObject jsonFront = new JSONObject();
        JSONObject jsonData = new JSONObject();
        try {
            jsonFront.put("code", "200");
            jsonFront.put("success", "1");
            jsonFront.put("data", jsonData);
            jsonData.put("beginTs", start);
            jsonData.put("endTs", end);
            jsonData.put("daysCount", daysCount);

            mAppOpenDate.onCallBack(jsonFront.toString());
        } catch (Exception e) {
            LogUtil.d(TAG, e.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventbusRefreshList(String applyRefresh) {
        if ("applyRefresh".equals(applyRefresh)) {

            JSONObject jsonObjectScrub = new JSONObject();
            try {
                jsonObjectScrub.put("success", "1");
                jsonObjectScrub.put("code", "200");
                mJsWebview.callHandler("MS_AppPostRefreshApplyList", jsonObjectScrub.toString(), data -> {
                    LogUtil.d(TAG, data);

                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * 图片上传标记进度
     *
     * @param progressEven 图片,进度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProgressEven(ProgressEven progressEven) {
        // Sends one notice per 20 events, plus every event that reaches MAX_PROGRESS. Example:
        // events 1 to 19 below max are dropped, the 20th is sent and resets count; a max-progress
        // event is sent at once and also resets it. One counter is shared by all files uploading
        // at the same time.
        Log.d(TAG, "eventBusProgressEven: " + progressEven.fileId);
        count ++;
        if(count < 20 && progressEven.progress != ConstData.MAX_PROGRESS){//20次上传一次进度
            return;
        }
        count = 0;
         try {
             JSONObject mData = new JSONObject();//数据
             mData.put("fileId", progressEven.fileUrl);
             mData.put("progress", progressEven.progress);
             mData.put("fileUrl", progressEven.fileId);
             // The appImageType saved by the last photo or album request is echoed so the page can
             // tell which image slot the progress belongs to.
             mData.put("appImageType", mAppImageType);
            /**
             * 上传图片进度通知。调用webview的jsbridge通知上传进度
             * {
             "success":"1",
             "code":"200",
             "data":
             {
             "progress":50,
             "fileId":"1",
             "fileUrl":"/sys/storage/classical2015-16/Images/ProfilePhoto/L001.No21S/2-J 23.JPG",
             "appImageType":1,
             }

             }
             */

             JSONObject mTotalJsonNotify = new JSONObject();//上传进度数据data
             mTotalJsonNotify.put("success","1");
             mTotalJsonNotify.put("code","200");
             mTotalJsonNotify.put("data",mData);


             // Pushes the notice to the page's ML_AppUploadProgress handler; the reply is ignored.
             mJsWebview.callHandler("ML_AppUploadProgress",mTotalJsonNotify.toString(),data -> {
             });


         }catch (Exception e){
             Log.d(TAG, "eventBusProgressEven: "+e.getMessage());
         }
    }



    /**
     * 批量图片上传标记进度
     * @param imgPathsList
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusGetImgAll(List<String> imgPathsList) {
        // Acts only when the app type is ML_ZYD; other builds ignore the list. Also receives any
        // other List event, because EventBus dispatches on the runtime class.
        if(VelbevioConfig.AppType.ML_ZYD == VelbevioConfig.getAppType()){
            Log.d(TAG,"ML_AppAllUploadImages: ");
            try{
                JSONObject mTotalJsonNotify = new JSONObject();//上传进度数据data
                mTotalJsonNotify.put("code","200");
                mTotalJsonNotify.put("success","1");
                JSONObject mData = new JSONObject();//数组
                mTotalJsonNotify.put("data",mData);

                JSONArray mNotifyArray = new JSONArray();
                mData.put("progressList",mNotifyArray);

                // One entry per path, with progress 0 and an empty fileUrl. fileByteSize comes
                // from File.length(), which is 0 for a path that does not exist.
                for (int i = 0; i < imgPathsList.size(); i++) {
                    String keyPath =  imgPathsList.get(i);
                    //组装json 对象
                    JSONObject mNotifyObj = new JSONObject();
                    mNotifyObj.put("fileId",keyPath);
                    mNotifyObj.put("progress",0);
                    File mFileUpc = new File(keyPath);
                    long mFileByteSize = mFileUpc.length();
                    mNotifyObj.put("fileByteSize",mFileByteSize);
                    mNotifyObj.put("fileUrl","");
                    mNotifyObj.put("appImageType",mAppImageType);
                    mNotifyArray.put(mNotifyObj);
                }
                Log.d(TAG,"eventBusProgressEven: "+mTotalJsonNotify.toString());
                mJsWebview.callHandler("ML_AppAllUploadImages",mTotalJsonNotify.toString(),data -> {
                    LogUtil.d(TAG,data);
                });
            }catch (Exception e){
                Log.d(TAG,"eventBusProgressEven: "+e.getMessage());
            }


        }



    }



    /**
     * Uses the literal request code 2, the same one MS_AppSelectPersonnel uses, and both store
     * into mPersonFunction, so the code-2 result answers whichever of the two ran last. corpId is
     * passed only when the page sends it.
     */
    private void MS_AppSelectPostInfo() {
        mJsWebview.registerHandler("MS_AppSelectPostInfo", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mContext, SearchCommonActivity.class);
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.POSITION_INFO);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                if (jsonObject.getJSONObject("data").has("corpId")) {
                    intent.putExtra("extra:corp_id", jsonObject.getJSONObject("data").getString("corpId"));
                }
                startActivityForResult(intent, 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mPersonFunction = function;
        });
    }

    private void MS_AppLogout() {
        mJsWebview.registerHandler("MS_AppLogout", (data, function) -> {
            Log.e("data", data);
            // Hands the whole payload and callback to BaseCommonApp.logout, which decides how and
            // when to answer the page.
            BaseCommonApp.getInstance().logout(data, function);
        });
    }

    /**
     * A non-numeric type is swallowed, so the searchType extra is simply absent. The already
     * selected staff ids go as "selectEmployeeList" so the search can mark them. The result
     * returns under request code 2.
     */
    private void MS_AppSelectPersonnel() {
        mJsWebview.registerHandler("MS_AppSelectPersonnel", (data, function) -> {
            Log.e("data", data);
            try {
                CommonUtil.jsHandle(data, JSCommonBean.class, new JSActionBean.JSResponse<JSCommonBean>() {
                    @Override
                    public void onSuccess(JSCommonBean jsCommonBean) {
                        Intent intent = new Intent(mContext, SearchCommonActivity.class);
                        intent.putExtra("extra:webview_type", SearchCommonActivity.Type.EXPENSE_PEOPLE);
                        intent.putExtra("extra:url", jsCommonBean.getUrl());
                        try {

                            intent.putExtra("searchType", Integer.valueOf(jsCommonBean.getType()));
                        } catch (Exception e) {

                        }
                        intent.putExtra("BANK_ANME", jsCommonBean.getBankName());
                        intent.putExtra("BANK_ACCOUNT", jsCommonBean.getBankAccount());
                        intent.putStringArrayListExtra("selectEmployeeList", (ArrayList<String>)jsCommonBean.getStaffIds());
                        startActivityForResult(intent, 2);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(TAG, e.getMessage());
            }
            mPersonFunction = function;
        });
    }

    /**
     * Both "url" and "type" are required; no webview_type extra is set, so the search screen is
     * driven by "extra:company_type" alone.
     */
    private void MS_AppSelectCompany() {
        mJsWebview.registerHandler("MS_AppSelectCompany", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mContext, SearchCommonActivity.class);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                intent.putExtra("extra:company_type", jsonObject.getJSONObject("data").getString("type"));
                startActivityForResult(intent, ActivityRequestCode.COMPANY_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCompanyFunction = function;
        });
    }

    /**
     * Opens the PAYEE_DEPARTMENT search under ORG_CODE, answered through mOrgFunction.
     */
    private void MS_AppSelectOrg() {
        mJsWebview.registerHandler("MS_AppSelectOrg", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mContext, SearchCommonActivity.class);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.PAYEE_DEPARTMENT);
                startActivityForResult(intent, ActivityRequestCode.ORG_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mOrgFunction = function;
        });
    }

    private void MS_AppSelectCity() {
        mJsWebview.registerHandler("MS_AppSelectCity", (data, function) -> {
            Log.e("data", data);
            // Uses DB type 2 and table "velbevio", unlike MS_AppOpenCity; the pick is answered
            // through the consumer, not through the stored field.
            requestShowCity(2, "velbevio", jsonObject -> {
                function.onCallBack(jsonObject.toString());
            });
            mSelectCityFunction = function;
        });
    }

    /**
     * The city and order-detail handlers answer through the callback their lambdas capture, so
     * these two fields only keep the latest one; mCommonFunction answers SELECT_OUT_FEE results.
     */
    private CallBackFunction mSelectCityFunction;
    private CallBackFunction mOrderDetailFunction;
    private CallBackFunction mCommonFunction;

    /**
     * Saves its arguments before checking permission, because on the first call the picker opens
     * from onRequestPermissionsResult instead of here. If the user denies, no picker opens and the
     * page callback is never answered.
     */
    final void requestShowCity(int dbType, String tableName, Consumer<JSONObject> pickSuccess) {
        this.mCurrentDbType = dbType;
        this.mCurrentTableName = tableName;
        this.mPickSuccess = pickSuccess;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_SHOW_CITY);
        } else {
            BaseCommonApp.getInstance().mLocationClient.start();
            showCity(this, dbType, tableName, pickSuccess);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; an empty array, as when the prompt is dismissed,
        // opens nothing.
        if (requestCode == PERMISSION_SHOW_CITY) {
            if (ObjectUtils.isNotEmpty(grantResults) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BaseCommonApp.getInstance().mLocationClient.start();
                showCity(this, mCurrentDbType, mCurrentTableName, mPickSuccess);
            }
        }
    }

    /**
     * 显示选择城市的view
     */
    public static void showCity(FragmentActivity activity, int type, String tableName, Consumer<JSONObject> pickSuccess) {
        // showCity sets the picker theme on the given activity and builds the hot-city row from
        // the remembered "record_city" JSON list; if that key is empty, the row holds only
        // "current_city". A pick is wrapped as {data:{cityName}, success, code} and passed to the
        // consumer, then stored at the front of the remembered list.
        System.out.println("showCity");
        activity.setTheme(R.style.DefaultCityPickerTheme);
        List<HotCity> hotCities = new ArrayList<>();
        String recordCityStr = SPUtils.getInstance().getString("record_city");
        if (TextUtils.isEmpty(recordCityStr)) {
            hotCities.add(new HotCity(SPUtils.getInstance().getString("current_city"), "", ""));
        } else {
            List<HotCity> arr = GsonUtil.parseList(recordCityStr, new TypeToken<List<HotCity>>() {
            }.getType());
            // A stored list that parses to nothing leaves the hot-city row empty instead of
            // falling back to the current city.
            if (!ObjectUtils.isEmpty(arr)) {
                hotCities.addAll(arr);
            }
        }
        CityPicker.getInstance()
                .setFragmentManager(activity.getSupportFragmentManager())
                .setLocatedCity(new LocatedCity(SPUtils.getInstance().getString("current_city"), "", ""))
                .setHotCities(hotCities)
                .setTableType(type)
                .setTableName(tableName)
                .enableAnimation(true)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        // A null pick is ignored: no reply and no change to the remembered list.
                        if (data == null) {
                            return;
                        }
                        JSONObject jsonCity = new JSONObject();
                        JSONObject jsonData = new JSONObject();
                        try {
                            jsonData.put("cityName", data.getName());
                            jsonCity.put("data", jsonData);
                            jsonCity.put("success", "1");
                            jsonCity.put("code", "200");
                            // The page is answered before the remember step, so a problem with the
                            // stored list cannot stop the reply.
                            pickSuccess.accept(jsonCity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //增加记忆城市功能
                        List<HotCity> arr = GsonUtil.parseList(SPUtils.getInstance().getString("record_city"), new TypeToken<List<HotCity>>() {
                        }.getType());
                        // Remembered cities are unique by name; a city already present returns
                        // here and keeps the list order unchanged.
                        if (ObjectUtils.isEmpty(arr)) arr = new ArrayList<>();
                        else {
                            for (HotCity h : arr) {
                                if (data.getName().equals(h.getName())) return;//证明缓存了 那么直接跳出
                            }
                        }
                        // The list is capped at six, newest first: with [A,B,C,D,E,F] stored,
                        // picking G drops F and gives [G,A,B,C,D,E].
                        if (arr.size() == 6) arr.remove(5);
                        arr.add(0, new HotCity(data.getName(), "", ""));
                        SPUtils.getInstance().put("record_city", GsonUtil.toJson(arr));

                    }

                    @Override
                    public void onLocate() {
                        //开始定位，这里模拟一下定位
                        BaseCommonApp.getInstance().mLocationClient.start();
                        // Restarts the location client, then after 3000 ms reports whatever
                        // "current_city" holds at that moment as the located city.
                        new Handler().postDelayed(() -> CityPicker.getInstance()
                                .locateComplete(new LocatedCity(SPUtils.getInstance().getString("current_city"), "", ""), 132), 3000);
                    }
                }).show();
    }

    /**
     * Both "url" and "bizCode" are required; bizCode goes to the REIMBURSEMENT_TYPE search, and
     * the result comes back under COST_CODE.
     */
    private void MS_AppSelectCostType() {
        mJsWebview.registerHandler("MS_AppSelectCostType", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(mContext, SearchCommonActivity.class);
                intent.putExtra("extra:url", jsonObject.getJSONObject("data").getString("url"));
                intent.putExtra("biz_code", jsonObject.getJSONObject("data").getString("bizCode"));
                intent.putExtra("extra:webview_type", SearchCommonActivity.Type.REIMBURSEMENT_TYPE);
                startActivityForResult(intent, ActivityRequestCode.COST_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mSelectCostFunction = function;
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult");
        // Cancelled or failed picks return here, so the page's stored callback is never answered
        // for them.
        if (resultCode != RESULT_OK) return;
        // Each branch answers the callback stored by the handler that used that request code; the
        // field must have been set in this same instance.
        if (requestCode == 2) {
            JSONObject jsonObject = getJsonObject(data);
            mPersonFunction.onCallBack(jsonObject.toString());
        } else if (requestCode == ActivityRequestCode.COMPANY_CODE) {
            JSONObject jsonObject = getJsonObject(data);
            mCompanyFunction.onCallBack(jsonObject.toString());
        } else if (requestCode == ActivityRequestCode.ORG_CODE) {
            JSONObject jsonObject = getJsonObject(data);
            mOrgFunction.onCallBack(jsonObject.toString());
        } else if (requestCode == ActivityRequestCode.COST_CODE) {
            JSONObject jsonObject = getJsonObject(data);
            mSelectCostFunction.onCallBack(jsonObject.toString());
        } else if (requestCode == ActivityRequestCode.OUT_STUFF_ADDD) {//外勤人员popup
            try {
                JSONObject jsonObject = getJsonObject(data);
                mAppOpenOutStaffFunction.onCallBack(jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == ActivityRequestCode.ADD_TRAVEL) {//行程
            try {
                // Each saved trip string is parsed back into an object, so here data is a JSON
                // array, while every other result's data is a single object.
                ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("travelList");
                JSONArray jsonTrip = new JSONArray();
                for (int i = 0; i < stringArrayListExtra.size(); i++) {
                    jsonTrip.put(new JSONObject(stringArrayListExtra.get(i)));
                }
                JSONObject jsonFront = new JSONObject();
                jsonFront.put("success", "1");
                jsonFront.put("code", "200");
                jsonFront.put("data", jsonTrip);
                mAppOpenTravelTrip.onCallBack(jsonFront.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == ActivityRequestCode.CORP_PROVIDER_FUNCTION) {//选择供应商
            JSONObject jsonObject = getJsonObject(data);
            mCorpProviderFunction.onCallBack(jsonObject.toString());
        } else if (requestCode == ActivityRequestCode.SELECT_LOAN_INFO) {//借款信息
            JSONObject jsonObject = getJsonObject(data);
            mSelectLoanInfoFunction.onCallBack(jsonObject.toString());
        } else if (requestCode == ActivityRequestCode.SELECT_PROJECT_NAME) {//选择项目名称
            JSONObject jsonObject = getJsonObject(data);
            mSelectProjectName.onCallBack(jsonObject.toString());
        } else if (requestCode == ActivityRequestCode.SELECT_PAY_DEPAREMTN) {//费用承担部门
            JSONObject jsonObject = getJsonObject(data);
            mSelectPayDepartment.onCallBack(jsonObject.toString());
        } else if (requestCode == ActivityRequestCode.SELECT_TRAFFIC_TOOL) {//交通工具
            JSONObject jsonObject = getJsonObject(data);
            mTrafficTool.onCallBack(jsonObject.toString());
        } else if (requestCode == ActivityRequestCode.SELECT_OTHER_FEE_TYPE) {//其他费用类型
            JSONObject jsonObject = getJsonObject(data);
            mOtherFeeTypeFunction.onCallBack(jsonObject.toString());
        } else if (requestCode == ActivityRequestCode.SELECT_POSITION_LEVEL) {//职位级别
            JSONObject jsonObject = getJsonObject(data);
            mPositionLevelFunction.onCallBack(jsonObject.toString());
        } else if (requestCode == ActivityRequestCode.REQUEST_CODE_SELECT_ALBUM) {//选择本地图片
            // The first chosen path goes as "single", and the full list goes to the edit screen
            // along with the album view type; the page hears about uploads only through the
            // progress events.
            ArrayList<String> uriList = (ArrayList<String>) Matisse.obtainPathResult(data);
            Intent intent = new Intent(mContext, VelbevioConfig.getEditClass());
            intent.putExtra("single", uriList.get(0));
            intent.putExtra("extra:is_select_photo", true);//选择图片
            intent.putExtra("extra:update_type", ConstData.UpdateType.CREATE_EXPENSE);
            intent.putStringArrayListExtra("extra:image_list", uriList);
            intent.putExtra("extra:view_type", ConstData.ViewType.SELECT_ALBUMS);
            startActivity(intent);
        } else if (requestCode == ActivityRequestCode.SELECT_OUT_FEE) {//外勤费类型
            JSONObject jsonObject = getJsonObject(data);
            mCommonFunction.onCallBack(jsonObject.toString());
        }
    }

    @NonNull
    private JSONObject getJsonObject(Intent data) {
        final SearchBean searchItem = data.getParcelableExtra("extra:search_item");
        JSONObject json = new JSONObject();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("id", searchItem.id);
            jsonData.put("misCorpId", searchItem.misCorpId);
            jsonData.put("corpId", searchItem.corpId);
            jsonData.put("name", searchItem.name);
            jsonData.put("code", searchItem.code);
            jsonData.put("corpName", searchItem.corpName);
            jsonData.put("groupId", searchItem.groupId);
            jsonData.put("userId", searchItem.userId);
            jsonData.put("orgName", searchItem.orgName);
            jsonData.put("orgId", searchItem.orgId);
            jsonData.put("misCorpName", searchItem.misCorpName);
            jsonData.put("postName", searchItem.postName);
            jsonData.put("postId", searchItem.postId);
            jsonData.put("bankName", searchItem.bankName);
            jsonData.put("bankAccount", searchItem.bankAccount);
            jsonData.put("loanNo", searchItem.loanNo);
            jsonData.put("loanName", searchItem.loanName);

            jsonData.put("applyUserId", applyUserId);
            jsonData.put("projectName", searchItem.projectName);
            jsonData.put("loanAmt", searchItem.loanAmt);
            jsonData.put("rushAmt", searchItem.rushAmt);
            jsonData.put("ysNowBalance", searchItem.ysNowBalance);

            json.put("data", jsonData);
            json.put("success", "1");
            json.put("code", "200");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Log.d(TAG, "onSaveInstanceState: ");
    }

    @Override
    public void onClick(View view) {
        // Only the right-side text acts. Each save first disables the toolbar so back and save
        // cannot fire while the page works, then asks the page's save handler with an empty data
        // payload.
        if (view.getId() == R.id.tv_re_generate) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("data", "");
                    jsonObject.put("success", "1");
                    jsonObject.put("code", "200");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (mType) {
                    case BASIC_INFORMATION:
                        disableToolbarEvent();
                        // On a success reply, posts a refresh carrying the result object and
                        // closes; on failure, initToobarAndClickEvent puts the listeners back.
                        mJsWebview.callHandler("MS_AppPostSaveBaseInfo", jsonObject.toString(), data -> {
                            dissmissLoadingDialog();
                            CommonUtil.jsHandle(data, (obj) -> {
                                EventBus.getDefault().post(new WebviewRefreshEven(mType, "", obj));
                                finish();
                            }, obj -> {
                                initToobarAndClickEvent(subTtile);
                            });
                        });
                        break;
                    case DETAIL_CLASSIFY:
                        disableToolbarEvent();
                        // Stays open after saving: posts the page's totalAmt, then restores a
                        // plain close-on-back and a save listener that calls onClick again.
                        mJsWebview.callHandler("MS_AppPostSaveCostDetail", jsonObject.toString(), data -> {
                            try {
                                JSONObject result = new JSONObject(data);
                                EventBus.getDefault().post(new WebviewRefreshEven(mType, result.getJSONObject("data").optString("totalAmt")));
                                mCommonToolbar.setNavigationOnClickListener(view1 -> finish());
                                findViewById(R.id.tv_re_generate).setOnClickListener(view12 -> CommonWebviewActivity.this.onClick(findViewById(R.id.tv_re_generate)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                        break;
                    case PAYEE:
                        disableToolbarEvent();
                        // On success, closes through ActivityUtils.finishActivity by class rather
                        // than finish(), then posts the refresh; on failure, restores the toolbar.
                        mJsWebview.callHandler("MS_AppPostSavePayee", jsonObject.toString(), data -> {

                            Util.jsHandle(data, new JSActionBean.JSResponse() {
                                @Override
                                public void onSuccess(Object o) {
                                    ActivityUtils.finishActivity(CommonWebviewActivity.class);

                                    Log.d(TAG, "onViewClicked: 收款人保存回调");
                                    EventBus.getDefault().post(new WebviewRefreshEven(mType, ""));
                                }

                                @Override
                                public void onFailed() {
                                    super.onFailed();
                                    initToobarAndClickEvent(subTtile);
                                }
                            });
                        });
                        break;
                }
        }
    }

    /**
     * Clears the back-navigation and save listeners; initToobarAndClickEvent or the
     * DETAIL_CLASSIFY reply installs them again.
     */
    private void disableToolbarEvent() {
        mCommonToolbar.setNavigationOnClickListener(null);
        findViewById(R.id.tv_re_generate).setOnClickListener(null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
        mJsWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mJsWebview.getSettings().setJavaScriptEnabled(true);
        mJsWebview.getSettings().setDomStorageEnabled(true);
        mJsWebview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); // 8MB
        mJsWebview.getSettings().setDatabaseEnabled(true);
        mJsWebview.getSettings().setGeolocationEnabled(true);

        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mJsWebview.getSettings().setDatabasePath(databasePath);
        mJsWebview.getSettings().setGeolocationDatabasePath(databasePath);
        mJsWebview.getSettings().setAppCachePath(appCachePath);
        mJsWebview.getSettings().setAllowFileAccess(true);
        mJsWebview.getSettings().setAllowContentAccess(true);
        mJsWebview.getSettings().setSaveFormData(false);

        mJsWebview.getSettings().setUseWideViewPort(true);
        mJsWebview.getSettings().setLoadWithOverviewMode(true);

        mJsWebview.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mJsWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // The bridge's default handler receives page messages that name no registered handler.
        mJsWebview.setDefaultHandler(new DefaultHandler());
        //打包区分类型
        String userAgent = mJsWebview.getSettings().getUserAgentString();

        // Only APPTYPE_INFO "5" adds " Velbevio-MS/" before the version, so a user agent "X" with
        // version "2.1" becomes "X Velbevio-MS/2.1". Other types append the bare version, giving
        // "X2.1".
        String appDesc = "";
        switch (AppConfig.APPTYPE_INFO) {
            case "5":
                appDesc = " Velbevio-MS/";
                break;
        }
        userAgent += appDesc + AppUtils.getAppVersionName();
        mJsWebview.getSettings().setUserAgentString(userAgent);
        // Must stay a BridgeWebViewClient: its shouldOverrideUrlLoading carries the bridge
        // messages, so the overrides fall through to super for every URL they do not claim.
        mJsWebview.setWebViewClient(new BridgeWebViewClient(mJsWebview) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open the dialer with the number filled in; no call is placed, so no
                // call permission is needed.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(mContext)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", (dialog, which) -> {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            alipayUrl));
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                    dissmissLoadingDialog();
                    return true;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.d(TAG, "shouldOverrideUrlLoading: " + e.getMessage());
                        ToastUtils.showShort("请检查是否有安装微信客户端");
                    }

                    dissmissLoadingDialog();
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows the loading dialog. The error panel is hidden only when the network is up,
                // so an offline reload leaves it shown.
                showLoadingDialog();
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    findViewById(R.id.rl_error).setVisibility(View.GONE);
                    mJsWebview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dissmissLoadingDialog();
                // Only COMMON_COMMON and COMMON_POST pages take the page's own title, replacing
                // the title passed in the extras.
                if(mType == COMMON_COMMON || mType == COMMON_POST){
                    mTvTitle.setText(view.getTitle());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hides the WebView and shows the error panel; the next onPageStarted with a
                // network connection swaps them back.
                dissmissLoadingDialog();
                findViewById(R.id.rl_error).setVisibility(View.VISIBLE);
                mJsWebview.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
        // setSavePassword is only turned off on API 18 and below.
        if (Build.VERSION.SDK_INT <= 18) {
            mJsWebview.getSettings().setSavePassword(false);
        }
    }

    private static void dismissDialog(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // Closes the loading dialog so it does not outlive the window; the WebView is destroyed
        // only if init ran far enough to bind it.
        super.onDestroy();
        dissmissLoadingDialog();
        if (mJsWebview != null) mJsWebview.destroy();
    }

}
