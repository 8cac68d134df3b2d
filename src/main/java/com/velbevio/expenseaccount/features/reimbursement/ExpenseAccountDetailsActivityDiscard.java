/*
 * Shows one reimbursement's details. The main body is a JsBridge web page, and its handlers open
 * native web screens, feed the bill's images into a photo strip, and drive the submit, push and
 * regenerate actions. The strip's adapter list keeps an empty placeholder at index 0 that opens
 * the add-invoice screen, so real images start at index 1 and every image count subtracts one.
 * Images arrive from the presenter, from the page's MS_AppSelectBill call and from EventBus
 * events, and several of these paths skip ids that are already present. Button actions ask the
 * page for a target URL and parameters through MS_AppPostSumbit, post them, then finish. The
 * overridden finish hands back the total and reimbursement id and may broadcast a reload event.
 */
package com.velbevio.expenseaccount.features.reimbursement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cydavio.library.mvp.BaseMvpActivity;
import com.cydavio.library.utils.log.LogUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.lzy.okgo.model.Response;
import com.velbevio.expenseaccount.R;
import com.velbevio.expenseaccount.features.reimbursement.adapter.PhotoAdapter;
import com.velbevio.expenseaccount.features.reimbursement.contract.ExpenseAccountDetailsContract;
import com.velbevio.expenseaccount.features.reimbursement.presenter.ExpenseAccountDetailsPresenter;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.bean.AddOrder;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSActionBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.config.AppConfig;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageDelEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.NetworkEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ProgressEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ReLoadEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.WebviewRefreshEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.CommonUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.NetworkUtil;
import com.velbevio.weinicaishuicommonbusiness.common.widget.JFActionSheetMenu;
import com.velbevio.weinicaishuicommonbusiness.features.webview.CommonWebviewActivity;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报销单详情页  废弃
 */
@Route(path = "/expense/expenseDetail")
public class ExpenseAccountDetailsActivityDiscard extends BaseMvpActivity<ExpenseAccountDetailsContract.View, ExpenseAccountDetailsPresenter> implements JFActionSheetMenu.OnActionSheetItemClickListener, ExpenseAccountDetailsContract.View, View.OnClickListener {
    /**
     * Filled by the ARouter injector; when the extra is absent it keeps its default of 0.
     */
    @Autowired(name = "extra:push_status")
    public int mPushStatus; //推送状态
    /**
     * Required: initView dereferences it straight away, so a launch without this Parcelable extra
     * fails with a NullPointerException.
     */
    @Autowired(name = "extra:reimbursement_item")
    public Reimbursement mReimbursement; //报销单
    /**
     * 报销单 id
     */
    private String mReimbId;

    private List<ImageEven> imageEvenList = new ArrayList<>();
    /**
     * 添加订单回调
     */
    private CallBackFunction mAddOrderFunction;
    TextView mTvStatus;
    TextView mTvTitle;
    TextView mTvName;
    Toolbar mCommonToolbar;
    BridgeWebView mJsWebview;
    RelativeLayout mRlError;
    RecyclerView mRecPhoto;
    TextView mTvCreate;
    TextView mTvTotal;
    TextView mTvPush;
    TextView mTvImageCount;
    private PhotoAdapter mPhotoAdapter;
    /**
     * Set only by a type 2 WebviewRefreshEven; when it is non-empty, finish returns it, with
     * mReimbId, as the activity result.
     */
    private String mTotalAmt;
    /**
     * Starts true, so only a transition from unavailable back to available restarts uploads, not
     * the first "available" event.
     */
    private boolean lastNetworkAvaiable = true;
    /**
     * Set after a successful attachment join or status update; finish then posts ReLoadEven so the
     * list screen reloads.
     */
    boolean isRefresh;

    @Override
    public int getLayoutId() {
        return R.layout.activity_expense_account_details;
    }

    @Override
    public void initVariable() {
        // Fills mPushStatus and mReimbursement from the intent; initView reads mReimbursement and
        // depends on this injection having already happened.
        ARouter.getInstance().inject(this);
    }

    @Override
    public void initView() {
        mTvTitle = findViewById(R.id.tv_title);
        mTvName = findViewById(R.id.tv_name);
        mCommonToolbar = findViewById(R.id.common_toolbar);
        mJsWebview =  findViewById(R.id.js_webview);
        mRlError =  findViewById(R.id.rl_error);
        mRecPhoto =  findViewById(R.id.rec_photo);
        mTvCreate =  findViewById(R.id.tv_create);
        mTvTotal =  findViewById(R.id.tv_total);
        mTvPush =  findViewById(R.id.tv_push);
        mTvStatus =  findViewById(R.id.tv_status);
        mTvImageCount =  findViewById(R.id.tv_image_count);
        findViewById(R.id.tv_re_generate).setOnClickListener(this);
        findViewById(R.id.tv_reload).setOnClickListener(this);
        mTvCreate.setOnClickListener(this);
        mTvPush.setOnClickListener(this);

        // Goes through the overridden finish, so the result and reload logic below also applies to
        // the toolbar back arrow.
        mCommonToolbar.setNavigationOnClickListener(view -> finish());
        mTvTitle.setText(mReimbursement.applyReimbNo);
        mTvName.setText(mReimbursement.typeName);
        // With flag 1 the bottom bar stays in the layout, and MS_AppSelectBill later fills and
        // reveals it with the submit or push button. Any other flag hides the bar and shows the
        // status label instead. Both branches build the photo strip.
        if (mReimbursement.flag == 1) {
            mTvStatus.setVisibility(View.GONE);
            setImgList();

        } else {
            findViewById(R.id.rl_bottom).setVisibility(View.GONE);
            mTvStatus.setVisibility(View.VISIBLE);
            setImgList();

        }
        // Handlers are registered before loadUrl so the page can call them as soon as it starts
        // running.
        initWebview();
        registerJS();
        String url;
        // App type 11 passes the id as misId instead of id. Both forms append to the stored URL
        // with a leading '&'; for example, a stored "base?a=1" with id 42 becomes
        // "base?a=1&id=42".
        if (VelbevioConfig.getAppType() != 11) {
             url= SPUtils.getInstance().getString("my_new_reimb_detail_url") + "&id="+mReimbursement.id;
        } else {
             url= SPUtils.getInstance().getString("my_new_reimb_detail_url") + "&misId="+mReimbursement.id;
        }
        mJsWebview.loadUrl(url);

        // The create button is shown only for one specific dataSource value; INVISIBLE rather than
        // GONE keeps its space in the layout.
        if (ObjectUtils.isNotEmpty(mReimbursement.dataSource) && "ZEJ_AI".equals(mReimbursement.dataSource)) {
            mTvCreate.setVisibility(View.VISIBLE);
        }else {
            mTvCreate.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Builds a horizontal strip whose first item is an empty placeholder, then asks the presenter
     * for images already stored under this reimbursement number.
     */
    private void setImgList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecPhoto.setLayoutManager(linearLayoutManager);
        mPhotoAdapter = new PhotoAdapter(this);
        mRecPhoto.setAdapter(mPhotoAdapter);
        // Position 0 is the placeholder and opens the add-invoice screen. Any other position opens
        // the image manager, and its index is shifted down by one to drop the placeholder.
        mPhotoAdapter.setOnItemClickListener((view, position) -> {
            if (position == 0) {
                ARouter.getInstance().build("/invoice/addInvoice")
                        .withString("extra:reimb_id", mReimbursement.id)
                        .withString("extra:apply_reimb_no", mReimbursement.applyReimbNo)
                        .navigation();
            } else {
                // subList(1, count) drops the placeholder. With the placeholder plus 3 images
                // (count 4), tapping position 2 sends those 3 images with select_position 1.
                ArrayList<ImageEven> imageEvens = new ArrayList<>(mPhotoAdapter.getDatas().subList(1, mPhotoAdapter.getItemCount()));
                ARouter.getInstance().build("/invoice/imageManager")
                        .withParcelableArrayList("extra:image_list", imageEvens)
                        .withInt("extra:select_position", position - 1)
                        .withString("extra:reimb_id", mReimbId)
                        .withString("extra:apply_reimb_no", mReimbursement.applyReimbNo)
                        .navigation();
            }
        });
        mPhotoAdapter.setDelStatus(true);
        List<ImageEven> lists = new ArrayList<>();
        ImageEven object = new ImageEven();
        lists.add(object);
        // This empty ImageEven is the placeholder that every later insertion at index 1 and every
        // "size - 1" count rely on.
        mPhotoAdapter.setDatas(lists);
        getPresenter().getBackendImage(mReimbursement.applyReimbNo);
    }

    /**
     * Registers six handlers that the page can call by name; each name must match the one the page
     * uses.
     */
    private void registerJS() {
        /* 基础信息 */
        MS_AppOpenBaseInfo();
        /* 收款人*/
        MS_AppOpenPayee();
        /* 费用明细 */
        MS_AppOpenCostDetail();
        /*账单选择 */
        MS_AppSelectBill();
        /*退出登陆*/
        MS_AppLogout();
        /*商旅的添加订单*/
        MS_AppOpenSelectOrder();
    }

    /**
     * 添加订单
     */
    private void MS_AppOpenSelectOrder() {
        // Opens a web screen of type 10 with the page's URL, and passes the raw request through as
        // "orderList".
        mJsWebview.registerHandler("MS_AppOpenSelectOrder", (data, function) -> {
            CommonUtil.jsHandle(data, jsonObject -> {
                String url = jsonObject.optString("url");
                Intent intent = new Intent(mContext, CommonWebviewActivity.class);
                intent.putExtra("extra:webview_type", 10);
                intent.putExtra("extra:webview_title", "添加订单");
                intent.putExtra("extra:url", url);
                intent.putExtra("orderList", data);
                ActivityUtils.startActivity(intent);
                // Only the most recent callback is kept; eventBusAddOrder answers it when an
                // AddOrder event arrives, and a second request replaces the first.
                mAddOrderFunction = function;
            }, null);

        });
    }

    /**
     * 退出登陆
     */
    private void MS_AppLogout() {
        mJsWebview.registerHandler("MS_AppLogout", (data, function) -> {
            LogUtil.d("data", data);
            // Passes the page's callback along so the logout logic can answer the page itself.
            BaseCommonApp.getInstance().logout(data, function);
        });
    }

    /**
     * 账单选择回调
     */
    private void MS_AppSelectBill() {
        mJsWebview.registerHandler("MS_AppSelectBill", (data, function) -> {
            LogUtil.e("data +MS_AppSelectBill ", data);

            // Moved to the UI thread because it updates views and the adapter list.
            runOnUiThread(() -> {
                try {
                    // Expects {"data":{"reimbId","amt","pushStatus","list":[...]}}. A missing
                    // reimbId, amt, pushStatus or list throws JSONException, which is caught below
                    // and skips every update that follows it, including the images.
                    JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
                    mReimbId = jsonObject.getString("reimbId");
                    if (mReimbursement.flag == 1) {
                        mTvTotal.setText("合计：￥" + jsonObject.getString("amt"));
                        // pushStatus 0 sets the submit label and 1 sets the push label; onClick
                        // chooses its action from this text, so any other value leaves the label
                        // unchanged.
                        if (jsonObject.getInt("pushStatus") == 0) {
                            mTvPush.setText("提交");
                            mTvPush.setEnabled(true);
                        } else if (jsonObject.getInt("pushStatus") == 1) {
                            mTvPush.setText("推送");
                            mTvPush.setEnabled(true);
                        }
                        findViewById(R.id.rl_bottom).setVisibility(View.VISIBLE);
                    }

                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    // Each entry becomes an ImageEven appended at the end, after the placeholder
                    // and any images already present.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String id = object.optString("id");
                        // Entries whose id is already in the strip are skipped, so a repeated call
                        // with the same list adds nothing.
                        if (!ifImageExist(id)) {
                            ImageEven imageEven = new ImageEven();
                            imageEven.imagePath = object.optString("imgUrl");
                            imageEven.imageThumbUrl = object.optString("imageThumbUrl");
                            imageEven.hasError = object.optInt("hasError");
                            imageEven.hasWarn = object.optInt("hasWarn");
                            imageEven.billId = object.optString("billId");
                            imageEven.isAbandoned = object.optInt("isAbandoned");
                            imageEven.recognitionError = object.optInt("recognitionError");
                            imageEven.id = id;
                            imageEven.remark = object.optString("remark");
                            mPhotoAdapter.getDatas().add(imageEven);
                        }
                    }
                    mPhotoAdapter.notifyDataSetChanged();
                    // The placeholder is excluded: a list of 4 items shows a count of 3.
                    mTvImageCount.setText("影像(" + (mPhotoAdapter.getDatas().size() - 1) + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        });

    }

    /**
     * Scans the whole list, placeholder included; imageId is never null here because optString
     * returns an empty string for a missing key.
     */
    private boolean ifImageExist(String imageId) {
        for (ImageEven imageEven : mPhotoAdapter.getDatas()) {
            if (imageId.equals(imageEven.id)) {
                return true;
            }
        }
        return false;
    }

    /*基础信息*/
    private void MS_AppOpenBaseInfo() {
        // Turns every key of "data" except those containing "url" into a query fragment and opens
        // a type 0 web screen with it.
        mJsWebview.registerHandler("MS_AppOpenBaseInfo", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject object = new JSONObject(data);

                JSONObject jsonObject = object.getJSONObject("data");
                Iterator it = jsonObject.keys();
                StringBuffer buffer = new StringBuffer();
                while (it.hasNext()) // 遍历jsonObject数据，拼接成参数串
                {
                    String key = it.next().toString();
                    String value = jsonObject.getString(key);
                    System.out.println("key: " + key + ",value" + value);
                    // The match is case-sensitive: {"url":U,"a":"1","b":"2"} gives "&a=1&b=2" (in
                    // the JSONObject's key order), while a key like "imgUrl" would be kept.
                    if (!key.contains("url")) {
                        buffer.append("&" + key + "=" + value);
                    }
                }
                Intent intent = new Intent(mContext, CommonWebviewActivity.class);
                intent.putExtra("extra:webview_type", 0);
                intent.putExtra("extra:webview_title", "基础信息");
                intent.putExtra("extra:webview_sub_title", mReimbursement.applyReimbNo);
                // The URL is read separately and handed over on its own; the key fragment goes in
                // the joint-id extra.
                intent.putExtra("extra:url", object.getJSONObject("data").getString("url"));
                intent.putExtra("extra:webview_joint_id", buffer.toString());
                startActivity(intent);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        });
    }

    /*收款人*/
    private void MS_AppOpenPayee() {
        // Same flow as MS_AppOpenBaseInfo, but opens a type 1 web screen with a fixed payee title.
        mJsWebview.registerHandler("MS_AppOpenPayee", (data, function) -> {
            Log.e("打开收款人界面", data);
            try {
                JSONObject object = new JSONObject(data);

                JSONObject jsonObject = object.getJSONObject("data");
                Iterator it = jsonObject.keys();
                StringBuffer buffer = new StringBuffer();
                while (it.hasNext()) // 遍历jsonObject数据，拼接成参数串
                {
                    String key = it.next().toString();
                    String value = jsonObject.getString(key);
                    System.out.println("key: " + key + ",value" + value);
                    if (!key.contains("url")) {
                        buffer.append("&" + key + "=" + value);
                    }
                }
                Intent intent = new Intent(mContext, CommonWebviewActivity.class);
                intent.putExtra("extra:webview_type", 1);
                intent.putExtra("extra:webview_title", "添加收款人");
                intent.putExtra("extra:webview_sub_title", mReimbursement.applyReimbNo);
                intent.putExtra("extra:url", object.getJSONObject("data").getString("url"));
                intent.putExtra("extra:webview_joint_id", buffer.toString());
                startActivity(intent);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        });
    }

    /*费用明细*/
    private void MS_AppOpenCostDetail() {
        // Same flow again with type 2; the title comes from detailTypeName, and if that key is
        // missing the JSONException stops the screen from opening.
        mJsWebview.registerHandler("MS_AppOpenCostDetail", (data, function) -> {
            Log.e("data", data);
            try {
                JSONObject object = new JSONObject(data);

                JSONObject jsonObject = object.getJSONObject("data");
                Iterator it = jsonObject.keys();
                StringBuffer buffer = new StringBuffer();
                while (it.hasNext()) // 遍历jsonObject数据，拼接成参数串
                {
                    String key = it.next().toString();
                    String value = jsonObject.getString(key);
                    System.out.println("key: " + key + ",value" + value);
                    if (!key.contains("url")) {
                        buffer.append("&" + key + "=" + value);
                    }
                }
                Intent intent = new Intent(mContext, CommonWebviewActivity.class);
                intent.putExtra("extra:webview_type", 2);
                intent.putExtra("extra:webview_title", jsonObject.getString("detailTypeName"));
                intent.putExtra("extra:webview_sub_title", mReimbursement.applyReimbNo);
                intent.putExtra("extra:url", object.getJSONObject("data").getString("url"));
                intent.putExtra("extra:webview_joint_id", buffer.toString());
                startActivity(intent);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        });
    }

    /**
     * 点击事件处理
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The regenerate and create buttons open the same confirmation menu; the actual request
        // starts in onItemClick.
        if (id == R.id.tv_re_generate) {
            showMenu(8, false);
        } else if (id == R.id.tv_reload) {
            // The reload button sits on the error panel shown by onReceivedError.
            mJsWebview.reload();
        } else if (id == R.id.tv_create) {
            showMenu(8, false);
        } else if (id == R.id.tv_push) {
            Map<String, String> maps = new HashMap<>();
            maps.put("reimbId", mReimbId);
            // Dispatches on the label text set by MS_AppSelectBill; any other text does nothing.
            switch (mTvPush.getText().toString()) {
                case "推送":
                    // Type "2" asks the page for push parameters. For example, a reply of
                    // {"url":U,"a":1} is posted to U as {"params":{"a":1}}.
                    btnCall("2", (response) -> {
                        String url = response.optString("url");
                        response.remove("url");
                        JSONObject param = new JSONObject();
                        param.put("params", response);
                        VelbevioAPI.submitReimbUrl(this, url, param.toString(), new DialogCallback<LzyResponse<Map<String, String>>>(this) {
                            @Override
                            public void onSuccess(Response<LzyResponse<Map<String, String>>> response) {
                                EventBus.getDefault().post(new ReLoadEven());
                                finish();
                            }
                        });
                    });
                    break;
                case "提交":
                    btnCall("1", (response) -> {
                        String url = response.optString("url");
                        response.remove("url");
                        JSONObject param = new JSONObject();
                        param.put("params", response);
                        VelbevioAPI.submitReimbUrl(this, url, param.toString(), new DialogCallback<LzyResponse<Map<String, String>>>(this) {
                            @Override
                            public void onSuccess(Response<LzyResponse<Map<String, String>>> response) {
                                // App type 11 needs a second call with the reimbursement id before
                                // the list reloads and the screen closes.
                                if (VelbevioConfig.getAppType() != 11) {
                                    EventBus.getDefault().post(new ReLoadEven());
                                    finish();
                                } else {
                                    VelbevioAPI.pushSuccessToHege(mReimbursement.id, new DialogCallback<LzyResponse<Object>>() {
                                        @Override
                                        public void onSuccess(Response response) {
                                            //成功则回退到报销单列表页
                                            EventBus.getDefault().post(new ReLoadEven());
                                            finish();
                                        }
                                    });
                                }
                            }
                        });
                    });
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * @param type "2"  点推送
     *             "1"  点提交
     *             "0"  重新生成
     * @param pull 取出参数
     */
    public void btnCall(String type, Consumer<JSONObject> pull) {
        // Starts from the shared default bridge envelope so the page gets the same outer fields as
        // other native calls.
        JSONObject response = JSActionBean.createDefaultJsonObject();
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            response.put("data", data);
            mJsWebview.callHandler("MS_AppPostSumbit", response.toString(), (replyJson) -> {
                try {
                    JSONObject reply = new JSONObject(replyJson);
                    // Consumer.accept may throw checked exceptions, which is why the callers'
                    // lambdas can call JSONObject.put without their own try block.
                    pull.accept(reply.getJSONObject("data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍照回调显示
     *
     * @param imageEven
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getImage(ImageEven imageEven) {
        // Ignores captured images that belong to another reimbursement number.
        if (!mReimbursement.applyReimbNo.equals(imageEven.applyReimbNo)) {
            return;
        }
        List<ImageEven> lists = mPhotoAdapter.getDatas();
        // indexOf depends on ImageEven.equals. A known image is replaced in place; a new one goes
        // to index 1, so the newest image appears right after the placeholder.
        int index = lists.indexOf(imageEven);
        if (index != -1) {
            lists.set(index, imageEven);
            mPhotoAdapter.notifyDataSetChanged();
        } else {
            mPhotoAdapter.getDatas().add(1, imageEven);
            mPhotoAdapter.notifyDataSetChanged();
        }
        mTvImageCount.setText("影像(" + (mPhotoAdapter.getDatas().size() - 1) + ")");
    }

    /**
     * 上传进度动态显示
     *
     * @param even
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setProgress(ProgressEven even) {
        List<ImageEven> lists = mPhotoAdapter.getDatas();
        // Starts at 1 to skip the placeholder and stops at the first image whose fileName matches
        // the upload's fileId.
        for (int i = 1; i < lists.size(); i++) {
            ImageEven object = mPhotoAdapter.getDatas().get(i);
            if (even.fileId.equals(object.fileName)) {
                object.progress = even.progress;
                mPhotoAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 相册选择的列表集合回调
     *
     * @param eventList
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setImageEvenList(List<ImageEven> eventList) {
        List<ImageEven> lists = mPhotoAdapter.getDatas();
        List<ImageEven> mUploadPhotos = new ArrayList<>();
        // When the strip holds only the placeholder, every picked image is added without a
        // duplicate check. Inserting each at index 1 reverses the order: picks [A, B] give
        // [placeholder, B, A].
        if (lists.size() == 1) {
            for (int i = 0; i < eventList.size(); i++) {
                ImageEven imageEven = eventList.get(i);
                mUploadPhotos.add(imageEven);
                mPhotoAdapter.getDatas().add(1, imageEven);
            }
        } else {
            for (ImageEven even : eventList) {
                boolean isHasThisObject = false;
                // Otherwise an image is added only if no real entry (index 1 onward) has the same
                // id.
                for (int i = 1; i < lists.size(); i++) {
                    if (lists.get(i).id.equals(even.id)) {
                        isHasThisObject = true;
                        break;
                    }
                }
                if (!isHasThisObject) {
                    mUploadPhotos.add(even);
                    mPhotoAdapter.getDatas().add(1, even);
                }
            }
        }
        mPhotoAdapter.notifyDataSetChanged();
        mTvImageCount.setText("影像(" + (mPhotoAdapter.getDatas().size() - 1) + ")");

        // Only the newly added images are reported to the server, as a list of {"id": ...} maps
        // under the reimbursement number; an empty pick still sends an empty attachmentList.
        List<Map<String, String>> imgs = new ArrayList<>();
        for (ImageEven imageEven : mUploadPhotos) {
            Map<String, String> imageMap = new HashMap<>();
            imageMap.put("id", imageEven.id);
            imgs.add(imageMap);
        }
        Map<String, Object> values = new HashMap<>();
        values.put("applyReimbNo", mReimbursement.applyReimbNo);
        values.put("attachmentList", imgs);

        Map<String, Object> maps = new HashMap<>();
        maps.put("params", values);
        VelbevioAPI.joinPackUrl("joinPackUrl", SPUtils.getInstance().getString("join_pack_url"), maps, new DialogCallback<LzyResponse<Map<String, Object>>>() {

            @Override
            public void onSuccess(Response<LzyResponse<Map<String, Object>>> response) {
                // Marks the list for reload once the screen finishes.
                isRefresh = true;
            }

        });
    }

    /**
     * 菜单弹出
     *
     * @param menuType
     * @param isLap
     */
    public void showMenu(int menuType, boolean isLap) {
        JFActionSheetMenu menu = new JFActionSheetMenu(this, menuType);
        menu.setUseCustonStyle(isLap);
        // The white item text is used only with the custom style; every caller here passes false.
        if (isLap) menu.setItemsTextClolor(Color.WHITE);

        menu.setCancelButtonTextAndColor("取消", getResources().getColor(R.color.colorAccent));
        // Both callers pass 8, so the confirmation title is always set here.
        if (menuType >= 0) {
            menu.setTitleButtonTextAndColor("重新生成”需要一定的稽核时间，\n报销单状态将更新至生成中，请确认！", Color.GRAY);

        }
        // The menu has a single entry, so onItemClick does not need to check which position was
        // chosen.
        menu.addItems("重新生成");
        menu.setItemClickListener(this);
        menu.setCancelableOnTouchMenuOutside(true);
        menu.showMenu();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web page history and closes the screen only when there is nothing
        // left to go back to.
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
    public void onCanceClick(View mView) {
    }

    @Override
    public void onItemClick(View mView, int pos) {

        // Type "0" asks the page for regenerate parameters and posts them like the submit and push
        // actions.
        btnCall("0", (response) -> {
            String url = response.optString("url");
            response.remove("url");
            JSONObject param = new JSONObject();
            param.put("params", response);
            VelbevioAPI.updateReimbStatusUrl(this, url, param.toString(), new DialogCallback<LzyResponse<Object>>(this) {
                @Override
                public void onSuccess(Response<LzyResponse<Object>> response) {
                    // Set before finish so the overridden finish posts ReLoadEven.
                    isRefresh = true;
                    finish();
                }
            });
        });
    }

    /**
     * 刷新请求
     *
     * @param webEven
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refrehsData(WebviewRefreshEven webEven) {
        // Sends {"data":{"type":t}, "success":"1", "code":"200"} to the page, and adds totalAmt
        // under data for type 2.
        JSONObject result = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("type", webEven.type);

            // Type 2 also updates the native total and records it for the activity result in
            // finish.
            if (webEven.type == 2) {
                mTotalAmt = webEven.totalAmt;
                mTvTotal.setText("合计：￥" + webEven.totalAmt);
                object.put("totalAmt", webEven.totalAmt);
            }
            result.put("data", object);
            result.put("success", "1");
            result.put("code", "200");
            // The page's reply is ignored.
            mJsWebview.callHandler("MS_AppPostRefreshReimbDetail", result.toString(), (strings) -> {
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }


    @Override
    public void initData() {
    }

    @NonNull
    @Override
    public ExpenseAccountDetailsPresenter createPresenter() {
        return new ExpenseAccountDetailsPresenter();
    }

    @Override
    protected boolean isBindEventBus() {
        // Asks the base activity to bind the event bus; the @Subscribe handlers here depend on
        // this activity being registered.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    private void initWebview() {
        //为滚动条设置样式
        mJsWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript is required for the JsBridge handlers to work at all.
        mJsWebview.getSettings().setJavaScriptEnabled(true);
        //开启DOM storage API功能
        mJsWebview.getSettings().setDomStorageEnabled(true);
        mJsWebview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        //开启database storage API功能
        mJsWebview.getSettings().setDatabaseEnabled(true);
        mJsWebview.getSettings().setGeolocationEnabled(true);

        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();

        String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mJsWebview.getSettings().setDatabasePath(databasePath);
        mJsWebview.getSettings().setGeolocationDatabasePath(databasePath);
        mJsWebview.getSettings().setAppCachePath(cacheDirPath);
        //允许访问文件
        mJsWebview.getSettings().setAllowFileAccess(true);
        mJsWebview.getSettings().setAllowContentAccess(true);
        mJsWebview.getSettings().setSaveFormData(false);
        mJsWebview.getSettings().setUseWideViewPort(true);
        mJsWebview.getSettings().setLoadWithOverviewMode(true);
        //开启 application cache 功能
        mJsWebview.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, HTTP subresources are never loaded into an HTTPS page.
            mJsWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mJsWebview.setDefaultHandler(new DefaultHandler());
        String UA = mJsWebview.getSettings().getUserAgentString();
        String APPUA = null;
        // 应用类型 "5" 使用 MS 的 UA 标识
        switch (AppConfig.APPTYPE_INFO) {
            case "5":
                APPUA = " Velbevio-MS/";
                break;
            default:
                APPUA = "";
                break;
        }
        mJsWebview.getSettings().setUserAgentString(UA + APPUA + AppUtils.getAppVersionName());


        mJsWebview.setWebViewClient(new BridgeWebViewClient(mJsWebview) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // tel: links open the dialer instead of loading in the WebView; every other URL
                // goes to the bridge client so its own scheme can be handled.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);

                showLoadingDialog();

                // The error panel is hidden only when the network is up, so a reload while offline
                // leaves the panel visible.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    findViewById(R.id.rl_error).setVisibility(View.GONE);
                    mJsWebview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                dissmissLoadingDialog();
            }

            @Override
            public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webview, errorCode, description, failingUrl);
                // Swaps the page for the error panel, whose reload button calls mJsWebview.reload.
                dissmissLoadingDialog();
                findViewById(R.id.rl_error).setVisibility(View.VISIBLE);
                mJsWebview.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any load with a certificate error is cancelled instead of continuing.
                handler.cancel();
            }
        });
        // On API 18 and below, stops the WebView from offering to save passwords.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mJsWebview.getSettings().setSavePassword(false);
        }

    }

    @Override
    public void finish() {
        // A result is returned only after a type 2 refresh set the total; otherwise the caller
        // gets no result data.
        if (!ObjectUtils.isEmpty(mTotalAmt)) {
            Intent intent = new Intent();
            intent.putExtra("extra:reimb_id", mReimbId);
            intent.putExtra("extra:total_amt", mTotalAmt);
            setResult(RESULT_OK, intent);
        }
        if (isRefresh) {
            EventBus.getDefault().post(new ReLoadEven());
        }
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reCount(ImageDelEven even) {
        // Recounts after an image is deleted elsewhere, again leaving out the placeholder.
        mTvImageCount.setText("影像(" + (mPhotoAdapter.getDatas().size() - 1) + ")");
    }

    @Override
    public void setBackendImage(List<ImageEven> eventList) {
        // Inserted at index 1, after the placeholder and ahead of any images already added.
        mPhotoAdapter.getDatas().addAll(1, eventList);
        mPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    public void restoreImageList(List<ImageEven> everList) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusNetworkOperation(NetworkEven networkEven) {
        // Available after available keeps the state; available after unavailable restarts uploads;
        // any unavailable event clears the flag. For example, the events false, true, true restart
        // uploads once.
        if (networkEven.isNetworkAvaiable() && lastNetworkAvaiable) {
            lastNetworkAvaiable = true;
        } else if (networkEven.isNetworkAvaiable() && !lastNetworkAvaiable) {
            lastNetworkAvaiable = true;
            List<ImageEven> mUploadPhotos = mPhotoAdapter.getDatas();
            //断网重连后恢复上传
            getPresenter().restoreUploadImg(mUploadPhotos);
        } else {
            lastNetworkAvaiable = false;
        }

    }

    @Override
    public void setRefresh(boolean isRefresh) {
    }

    @Override
    public void showRestorePrompt() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusAddOrder(AddOrder addOrder) {

        // Nothing happens if the page never asked to add an order; otherwise the order JSON goes
        // to the latest stored callback.
        if (mAddOrderFunction != null) {
            mAddOrderFunction.onCallBack(addOrder.jsonObject);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed after super.onDestroy, which frees the WebView's resources once the screen is
        // gone.
        if (mJsWebview != null) {
            mJsWebview.destroy();
        }

    }

}
