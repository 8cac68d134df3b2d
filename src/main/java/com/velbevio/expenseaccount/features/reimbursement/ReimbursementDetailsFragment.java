/*
 * Shows one expense reimbursement as a bridged web page above a horizontal strip of receipt
 * images, keeps that strip in sync with uploads, and submits the images for review. initData reads
 * the page URL, the mode flag and the reimbursement from the arguments and registers two
 * JavaScript handlers. Images reach the shared adapter list from the web page, from EventBus
 * events and from the presenter's addImageList. In editable mode, index 0 holds an empty
 * placeholder, which is why most loops start at 1. confirm checks upload progress and asks the
 * server whether to go on; submitBpo then posts a packet of ordinary images and joins the
 * resulting attachments to the application number, which the presenter also uses as the key for
 * the saved image list.
 */
package com.velbevio.expenseaccount.features.reimbursement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.mvp.BaseMvpFragment;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.jakewharton.rxbinding2.view.RxView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.velbevio.expenseaccount.R;
import com.velbevio.expenseaccount.features.reimbursement.adapter.PhotoAdapter;
import com.velbevio.expenseaccount.features.reimbursement.contract.ReimbursemenDetailContract;
import com.velbevio.expenseaccount.features.reimbursement.presenter.ReimbursemenDetailPresenter;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.bean.DeleteImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.JsonCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.config.AppConfig;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageDelEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.NetworkEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ProgressEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ReLoadEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReimbursementDetailsFragment extends BaseMvpFragment<ReimbursemenDetailContract.View, ReimbursemenDetailPresenter>
        implements ReimbursemenDetailContract.View {

    /**
     * Bound in initView. initData dereferences mJsWebview, mTvConfirm and mPhotoAdapter, so it
     * relies on initView having run first.
     */
    BridgeWebView mJsWebview;
    RecyclerView mRecPhoto;
    LinearLayout mLlBottom;
    TextView mTvConfirm;
    TextView mTvImageCount;

    /**
     * Its data list is the single image list that every handler and submitBpo read and change in
     * place.
     */
    public PhotoAdapter mPhotoAdapter;

    private Reimbursement mReimbursement;

    /**
     * Read from "extra:check", defaulting to 0. Zero is read-only: confirm is hidden and the
     * adapter gets no add slot. Any other value is editable: an empty placeholder sits at index 0,
     * and tapping it opens the add-invoice screen.
     */
    private int mCheck;
    /**
     * Last connectivity state seen. It starts true, so only a move from unavailable back to
     * available triggers a restore.
     */
    private boolean lastNetworkAvaiable = true;

    /**
     * Lets the web page ask for logout: the page's data and its response function go straight to
     * the application's logout.
     */
    private void MS_AppLogout() {
        mJsWebview.registerHandler("MS_AppLogout", (data, function) -> {
            Log.e("data", data);
            BaseCommonApp.getInstance().logout(data, function);
        });
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_reimbursement_details;
    }

    @Override
    protected void initVariable() {

    }

    /**
     * Binds the views, wires the confirm button, configures the web view and sets up the image
     * strip and its click routing.
     */
    @Override
    public void initView(View view) {
        mJsWebview = view.findViewById(R.id.webview);
        mRecPhoto = view.findViewById(R.id.rec_photo);
        mLlBottom = view.findViewById(R.id.ll_bottom);
        mTvConfirm = view.findViewById(R.id.tv_confirm);
        mTvImageCount = view.findViewById(R.id.tv_image_count);
        // throttleFirst drops any further taps within one second of an accepted tap, so a quick
        // double tap opens only one confirmation dialog.
        RxView.clicks(mTvConfirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext(o -> confirm())
                .subscribe();

        // JavaScript, DOM storage, database, geolocation, file access and an app cache capped at
        // 1024*1024*8 = 8,388,608 bytes are enabled so the page can keep data locally.
        mJsWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mJsWebview.getSettings().setJavaScriptEnabled(true);
        //H5支持保存数据到本地功能 (localStorage)
        mJsWebview.getSettings().setDomStorageEnabled(true);
        //打开本地缓存提供JS调用
        mJsWebview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        mJsWebview.getSettings().setDatabaseEnabled(true);
        //启用地理定位
        mJsWebview.getSettings().setGeolocationEnabled(true);
        // 获取缓存路径
        String appCachePath = getActivity().getCacheDir().getAbsolutePath();
        // One private "database" directory serves both the web database and the geolocation
        // database.
        String databasePath = getActivity().getDir("database", Context.MODE_PRIVATE).getPath();
        mJsWebview.getSettings().setDatabasePath(databasePath);
        mJsWebview.getSettings().setGeolocationDatabasePath(databasePath);
        mJsWebview.getSettings().setAppCachePath(appCachePath);
        mJsWebview.getSettings().setAllowFileAccess(true);
        mJsWebview.getSettings().setAppCacheEnabled(true);

        // Bridge messages that name no registered handler go to this default handler.
        mJsWebview.setDefaultHandler(new DefaultHandler());

        // A channel token is inserted only when the app type is "5". In every case the version
        // name is appended to the stock user agent, directly after it when no token applies.
        String chanELInfo = "";
        String os_Chanel = AppConfig.APPTYPE_INFO;
        switch (os_Chanel) {
            case "5":
                chanELInfo = " Velbevio-MS/";
                break;
            default:
                break;
        }
        String localUserAgentString = mJsWebview.getSettings().getUserAgentString();
        String appendUserAgentString = localUserAgentString + chanELInfo + AppUtils.getAppVersionName();
        mJsWebview.getSettings().setUserAgentString(appendUserAgentString);

        // Horizontal layout, so the images scroll sideways in one row.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecPhoto.setLayoutManager(mLinearLayoutManager);
        mPhotoAdapter = new PhotoAdapter(getActivity());
        mRecPhoto.setAdapter(mPhotoAdapter);
        // In editable mode, position 0 is the placeholder and opens the add-invoice screen with
        // update type 2 and the application number. Every other tap, including position 0 in
        // read-only mode, opens a preview of the whole list starting at the tapped index.
        mPhotoAdapter.setOnItemClickListener((itemView, position) -> {
            if (position == 0 && mCheck == 1) {
                ARouter.getInstance()
                        .build("/invoice/addInvoice")
                        .withInt("extra:update_type", 2)
                        .withString("extra:apply_reimb_no", mReimbursement.applyReimbNo)
                        .navigation();
            } else {
                ARouter.getInstance()
                        .build("/invoice/imagePreview")
                        .withString("imgUrl", mPhotoAdapter.getDatas().get(position).imagePath)
                        .withInt("extra:select_position", position)
                        .withParcelableArrayList("extra:image_list", Util.imgListCreate(mPhotoAdapter.getDatas()))
                        .navigation();
            }
        });
    }

    /**
     * Needs the "extra:url" and "extra:reimbursement_item" arguments. Later code dereferences
     * mReimbursement without a null check.
     */
    @Override
    protected void initData() {
        String url = getArguments().getString("extra:url");
        mCheck = getArguments().getInt("extra:check", 0);
        mReimbursement = getArguments().getParcelable("extra:reimbursement_item");
        mJsWebview.loadUrl(url);
        // Read-only mode: no confirm button, no add slot, and the adapter's delete status is set.
        // The list gets no placeholder here.
        if (mCheck == 0) {
            mTvConfirm.setVisibility(View.GONE);
            mPhotoAdapter.setNoAdd(true);
            mPhotoAdapter.setDelStatus(true);
        } else {
            // The empty ImageEven is the placeholder at index 0. Later inserts go to index 1, so
            // it stays first.
            List<ImageEven> imageList = new ArrayList<>();
            imageList.add(new ImageEven());
            mPhotoAdapter.setDatas(imageList);
        }
        MS_AppLogout();
        MS_AppSelectBill();
    }

    /**
     * 注册 MS_AppSelectBill，将H5传来的影像加入列表
     */
    private void MS_AppSelectBill() {
        // Expects a payload like {"data":{"list":[...]}}. Each element becomes an ImageEven, and
        // keys that are missing become "" or 0 through optString and optInt. A parse error is only
        // logged, and the adapter is not refreshed in that case.
        mJsWebview.registerHandler("MS_AppSelectBill", (data, function) -> {
            Log.e("data", data);
            JSONArray list;
            try {
                JSONObject jsonObject = new JSONObject(data);
                list = jsonObject.getJSONObject("data").getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject json = list.getJSONObject(i);
                    ImageEven event = new ImageEven();
                    event.imagePath = json.optString("imgUrl");
                    event.imageThumbUrl = json.optString("imageThumbUrl");
                    event.hasError = json.optInt("hasError");
                    event.billId = json.optString("billId");
                    event.isAbandoned = json.optInt("isAbandoned");
                    event.id = json.optString("id");
                    // isNeedId together with isJs marks a web-selected image. submitBpo puts such
                    // items in neither of its lists, so they are never sent again.
                    event.isNeedId = true;
                    event.isJs = true;
                    // These images already live on the server, so they are set to 100 to pass
                    // confirm's upload check.
                    event.progress = 100;
                    // Appended at the end rather than at index 1, so web-selected images follow
                    // the ones already shown.
                    mPhotoAdapter.getDatas().add(event);
                }
                mPhotoAdapter.notifyDataSetChanged();
                setImageViewCount();
                // Runs after each batch from the page, handing the application number to the
                // presenter's restore-from-other-store step.
                getPresenter().restoreUploadImgFromOtherDB(mReimbursement.applyReimbNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Every item after index 0 must be at progress 100 before anything is sent. A list of one item
     * or none skips the check.
     */
    public void confirm() {
        //有未上传完的影像时不允许提交
        boolean complete = true;
        if (mPhotoAdapter.getDatas().size() > 1) {
            for (int i = 1; i < mPhotoAdapter.getDatas().size(); i++) {
                ImageEven imageEven = mPhotoAdapter.getDatas().get(i);
                if (imageEven.progress != 100) {
                    complete = false;
                    break;
                }
            }
            if (!complete) {
                ToastUtils.showShort("图片还未上传完毕");
                return;
            }
        }
        new AlertDialog.Builder(getActivity()).setTitle("提示").
                setMessage("是否提交审核？")
                .setNegativeButton("取消",
                        (dialog, which) -> {
                        })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // imgNum excludes index 0. A placeholder plus three images sends 3.
                        HttpParams params = new HttpParams();
                        params.put("id", mReimbursement.id);
                        params.put("imgNum", mPhotoAdapter.getDatas().size() - 1);
                        // The check URL comes from the "is_up_load_image_url" preference.
                        VelbevioAPI.isUploadImageUrl(this, SPUtils.getInstance().getString("is_up_load_image_url"), params, new DialogCallback<LzyResponse<Map<String, String>>>() {

                            @Override
                            public void onSuccess(Response<LzyResponse<Map<String, String>>> response) {
                                String message = response.body().info.get("message");
                                int code = Integer.valueOf(response.body().info.get("code"));
                                // Code 0 only shows the server message. Code 1 submits at once.
                                // Code 2 shows the message and submits only after a second
                                // confirmation. Any other code does nothing.
                                switch (code) {
                                    case 0:
                                        new AlertDialog.Builder(getActivity()).setMessage(message)
                                                .setNegativeButton("", null)
                                                .setPositiveButton("知道了", (dialog1, which1) ->
                                                        dialog1.dismiss()).show();
                                        break;
                                    case 1:
                                        submitBpo();
                                        break;
                                    case 2:
                                        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(message)
                                                .setNegativeButton("取消", null)
                                                .setPositiveButton("确认", (dialog1, which1) -> {
                                                    submitBpo();
                                                }).show();
                                        break;
                                }
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Events for other application numbers are ignored. A match uses ImageEven's equals.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusGetImg(ImageEven event) {
        if (!mReimbursement.applyReimbNo.equals(event.applyReimbNo)) {
            return;
        }
        List<ImageEven> mDatas = mPhotoAdapter.getDatas();
        int index = mDatas.indexOf(event);
        // A known image is replaced and the list is saved through the presenter. A new image is
        // inserted at index 1 and is not saved here.
        if (index != -1) {
            mDatas.set(index, event);
            mPhotoAdapter.notifyDataSetChanged();
            getPresenter().saveOrUpdateRestoreImgJson(mPhotoAdapter.getDatas(), mReimbursement.applyReimbNo);
        } else {
            mPhotoAdapter.getDatas().add(1, event);
            mPhotoAdapter.notifyDataSetChanged();
        }
        setImageViewCount();
    }

    /**
     * When the first condition does not hold, the label comes from countImgNumber.
     */
    private void setImageViewCount() {
        if (mCheck == 0 && ObjectUtils.isEmpty(mTvImageCount))
            mTvImageCount.setText("影像" + "(" + mPhotoAdapter.getDatas().size() + ")");
        else {
            countImgNumber();
        }
    }

    /**
     * Finds the image whose fileName equals the event's fileId, starting from index 1, and stops
     * at the first match. An event that matches nothing is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setProgress(ProgressEven event) {
        List<ImageEven> mDatas = mPhotoAdapter.getDatas();
        for (int i = 1; i < mDatas.size(); i++) {
            ImageEven imageEven = mPhotoAdapter.getDatas().get(i);
            if (event.fileId.equals(imageEven.fileName)) {
                imageEven.progress = event.progress;
                mPhotoAdapter.notifyDataSetChanged();
                // The list is saved only when an upload finishes, not on each progress step.
                if (100 == event.progress) {
                    getPresenter().saveOrUpdateRestoreImgJson(mPhotoAdapter.getDatas(), mReimbursement.applyReimbNo);
                }
                break;
            }
        }

    }

    /**
     * Receives a whole list of images over EventBus and merges it into the strip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setImageEvenList(List<ImageEven> list) {
        List<ImageEven> mDatas = mPhotoAdapter.getDatas();
        // Only the placeholder is present, so every item is inserted at index 1, which reverses
        // the batch. With input [a,b,c] the list becomes [P,a], then [P,b,a], then [P,c,b,a], and
        // it is saved after each insert.
        if (mDatas.size() == 1) {
            for (int i = 0; i < list.size(); i++) {
                mPhotoAdapter.getDatas().add(1, list.get(i));
                getPresenter().saveOrUpdateRestoreImgJson(mPhotoAdapter.getDatas(), mReimbursement.applyReimbNo);
            }
        } else {
            // Otherwise, an incoming item is added at index 1 only if no existing item from index
            // 1 on has the same id. Duplicates inside the incoming list are not checked against
            // each other.
            for (ImageEven even : list) {
                boolean isListed = false;
                for (int i = 1; i < mDatas.size(); i++) {
                    ImageEven mData = mDatas.get(i);
                    if (mData.id.equals(even.id)) {
                        isListed = true;
                        break;
                    }
                }
                if (!isListed) {
                    mPhotoAdapter.getDatas().add(1, even);
                    getPresenter().saveOrUpdateRestoreImgJson(mPhotoAdapter.getDatas(), mReimbursement.applyReimbNo);
                }
            }
        }
        mPhotoAdapter.notifyDataSetChanged();
        setImageViewCount();
    }

    /**
     * Sorts items from index 1 by origin. isNeedId false means an ordinary upload, which goes into
     * a packet. isNeedId true without isJs means an item identified only by its id. isNeedId and
     * isJs both true means it came from the web page, and it is skipped.
     */
    private void submitBpo() {
        List<ImageEven> imgList = new ArrayList<>();          //正常图片上传列表

        List<ImageEven> idList = new ArrayList<>();           //智拍图片
        for (int i = 1; i < mPhotoAdapter.getDatas().size(); i++) {
            ImageEven event = mPhotoAdapter.getDatas().get(i);
            if (!event.isNeedId) {
                imgList.add(event);
            } else {
                if (!event.isJs) {
                    idList.add(event);
                }
            }
        }
        if (ObjectUtils.isNotEmpty(imgList)) {
            // The first ordinary image supplies the customer and company fields for the whole
            // packet, and also the callback URL used below.
            ImageEven imageEven = imgList.get(0);
            Map<String, Object> packetParams = new HashMap<>();
            packetParams.put("customerName", imageEven.customerName);
            packetParams.put("customerId", imageEven.customerId);
            packetParams.put("source", imageEven.source);
            packetParams.put("unionId", imageEven.unionId);
            packetParams.put("companyId", imageEven.companyId);
            packetParams.put("companyName", imageEven.companyName);
            packetParams.put("companyId", imageEven.companyId);
            // Any value other than exactly "YES" gives false.
            if (imageEven.recordFlag.equals("YES")) {
                packetParams.put("recordFlag", true);
            } else {
                packetParams.put("recordFlag", false);
            }
            // One key per ordinary image, named by its fileName. Each key's data carries that
            // image's customer, union and company fields, but the customerName of the first image.
            List<Map<String, Object>> keysList = new ArrayList<>();
            for (int i = 0; i < imgList.size(); i++) {
                ImageEven even = imgList.get(i);
                Map<String, Object> imageKey = new HashMap<>();
                imageKey.put("key", even.fileName);
                Map<String, Object> data = new HashMap<>();
                data.put("reimbId", mReimbursement.id);
                data.put("packetId", "app");
                data.put("ComeFrom", "app");
                data.put("FeeID", mReimbursement.id);
                data.put("RecordFlag", 1);
                data.put("CustCode", even.customerId);
                data.put("customerName", imageEven.customerName);
                data.put("Scanername", SPUtils.getInstance().getString("login_name"));
                data.put("FeeCode", "");
                data.put("AppVersion", AppUtils.getAppVersionName());
                data.put("ImgSuffix", ".jpg");
                data.put("unionId", even.unionId);
                data.put("companyName", even.companyName);
                data.put("SystemType", "Android");
                data.put("ModeCode", "02");
                data.put("Scaneruser", DaoPrefs.getInstance().getUser().id);
                // MakeDate uses the 14-digit yyyyMMddHHmmss form. AccountDate uses only yyyyMM.
                data.put("MakeDate", TimeUtils.getNowString(new SimpleDateFormat("yyyyMMddHHmmss")));
                data.put("ImgName", even.fileName);
                data.put("SequenceNO", "");
                data.put("OcrType", "");
                data.put("SourceName", even.imageName);
                data.put("companyCountryCode", "");
                data.put("companyId", even.companyId);
                data.put("BatchNo", "");
                data.put("ImgType", "");
                data.put("AccountDate", TimeUtils.getNowString(new SimpleDateFormat("yyyyMM")));
                imageKey.put("data", data);
                keysList.add(imageKey);
            }
            packetParams.put("keys", keysList);
            //实例化请求
            PostRequest request = OkGo.post(imageEven.callBack.substring(0, imageEven.callBack.lastIndexOf("/")) + "/packet.json");
            //集成上传
            request.upJson(GsonUtil.toJson(packetParams)).execute(new JsonCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Response<Map<String, Object>> response) {
                    System.out.println(response.body());
                    String packetId = (String) response.body().get("packetId");
                    String packetCode = (String) response.body().get("packetCode");
                    // keyBillMap is keyed by the fileName sent as each image key, and each value
                    // carries billCode, imageUrl and thumbnailUrl.
                    Map<String, Map<String, Object>> keyBillMap = (Map<String, Map<String, Object>>) response.body().get("keyBillMap");
                    List<Map<String, Object>> attachmentList = new ArrayList<>();
                    // Each entry returned in keyBillMap becomes one attachment. The file name and
                    // extension come from the image whose fileName is the entry's key.
                    for (Map.Entry<String, Map<String, Object>> entry : keyBillMap.entrySet()) {
                        Map<String, Object> record_map = new HashMap<>();
                        Map<String, Object> value = entry.getValue();
                        System.out.println("value=" + value);
                        record_map.put("packetId", packetId);
                        record_map.put("packetCode", packetCode);
                        record_map.put("barcode", value.get("billCode"));
                        record_map.put("imageUrl", value.get("imageUrl"));
                        record_map.put("imageThumbUrl", value.get("thumbnailUrl"));
                        // Defaults to the first image. The loop has no break, so the last image
                        // with a matching fileName wins. If none matches, the first image's name
                        // and extension are used.
                        ImageEven keyImage = imageEven;
                        for (ImageEven even : imgList) {
                            if (even.fileName.equals(entry.getKey())) {
                                keyImage = even;
                            }
                        }
                        // Takes the extension from the last dot, dot included: "dir/photo.jpg"
                        // gives ".jpg".
                        String fileExt = keyImage.imagePath.substring(keyImage.imagePath.lastIndexOf("."), keyImage.imagePath.length());
                        record_map.put("fileName", keyImage.imageName);
                        record_map.put("fileExt", fileExt);
                        attachmentList.add(record_map);
                    }

                    // Id-only items join the same attachment list as bare {"id": ...} entries.
                    for (ImageEven even : idList) {
                        Map<String, Object> intelligent = new HashMap<>();
                        intelligent.put("id", even.id);
                        attachmentList.add(intelligent);
                    }

                    Map<String, Object> params_ = new HashMap<>();
                    params_.put("applyReimbNo", mReimbursement.applyReimbNo);
                    params_.put("attachmentList", attachmentList);

                    // The server receives {"params":{"applyReimbNo":...,"attachmentList":[...]}}
                    // at the "join_pack_url" preference.
                    Map<String, Object> params = new HashMap<>();
                    params.put("params", params_);
                    VelbevioAPI.joinPackUrl("joinPackUrl",
                            SPUtils.getInstance().getString("join_pack_url"), params,
                            new DialogCallback<LzyResponse<Map<String, Object>>>(getActivity()) {

                                @Override
                                public void onSuccess(Response<LzyResponse<Map<String, Object>>> response) {
                                    // The order matters: the saved image list is cleared first,
                                    // then other screens are told to reload, and then the screen
                                    // closes.
                                    getPresenter().deleteImgJson(mReimbursement.applyReimbNo);
                                    EventBus.getDefault().post(new ReLoadEven());
                                    getActivity().finish();
                                }

                            });
                }

                // A failed packet post is only logged. No join request is made, and the screen
                // stays open.
                @Override
                public void onError(Response<Map<String, Object>> response) {
                    response.getException().printStackTrace();
                }
            });
        } else {
            // No ordinary images: only id-only items are joined, and applyReimbNo is included only
            // when the reimbursement and its number are non-empty.
            List<Map<String, String>> attachmentList = new ArrayList<>();
            for (ImageEven even : idList) {
                Map<String, String> intelligent = new HashMap<>();
                intelligent.put("id", even.id);
                attachmentList.add(intelligent);
            }
            Map<String, Object> params_ = new HashMap<>();
            if(!ObjectUtils.isEmpty(mReimbursement))
                if(!ObjectUtils.isEmpty(mReimbursement.applyReimbNo)) {
                    params_.put("applyReimbNo", mReimbursement.applyReimbNo);
                }
            params_.put("attachmentList", attachmentList);
            Map<String, Object> params = new HashMap<>();
            params.put("params", params_);
            VelbevioAPI.joinPackUrl("joinPackUrl",
                    SPUtils.getInstance().getString("join_pack_url"), params,
                    new DialogCallback<LzyResponse<Map<String, Object>>>(getActivity()) {

                        @Override
                        public void onSuccess(Response<LzyResponse<Map<String, Object>>> response) {
                            // Unlike the packet branch, this success path does not delete the
                            // saved image list.
                            EventBus.getDefault().post(new ReLoadEven());
                            getActivity().finish();
                        }

                    });
        }

    }

    /**
     * Removes the first item from index 1 whose imagePath equals the event's path. The label is
     * recounted even when nothing matched, and the list is not saved here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDeleteImg(DeleteImageEven even) {
        int index = -1;
        for (int i = 1; i < mPhotoAdapter.getDatas().size(); i++) {
            ImageEven mData = mPhotoAdapter.getDatas().get(i);
            if (even.imgPath.equals(mData.imagePath)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            mPhotoAdapter.getDatas().remove(index);
            mPhotoAdapter.notifyDataSetChanged();
        }
        countImgNumber();
    }

    /**
     * An empty id on item 0 marks it as the placeholder, so it is left out of the count.
     * [placeholder, a, b] shows 2, while a read-only [x, y] whose x has an id also shows 2. An
     * empty list leaves the label unchanged.
     */
    private void countImgNumber() {
        List<ImageEven> mDatas = mPhotoAdapter.getDatas();
        if (ObjectUtils.isNotEmpty(mDatas)) {
            int number;
            ImageEven imageEvenZero = mDatas.get(0);
            if (ObjectUtils.isEmpty(imageEvenZero.id)) {
                number = mPhotoAdapter.getDatas().size() - 1;
            } else {
                number = mPhotoAdapter.getDatas().size();
            }
            mTvImageCount.setText("影像" + "(" + number + ")");
        }
    }

    /**
     * Recounts and saves the current list for this application number.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reCount(ImageDelEven even) {
        countImgNumber();
        getPresenter().saveOrUpdateRestoreImgJson(mPhotoAdapter.getDatas(), mReimbursement.applyReimbNo);
    }

    @Override
    public ReimbursemenDetailPresenter createPresenter() {
        return new ReimbursemenDetailPresenter();
    }

    /**
     * Only the move from unavailable back to available hands the whole list to the presenter for
     * re-upload. Staying available changes nothing, and any unavailable event records false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusNetworkOperation(NetworkEven even) {
        if (even.isNetworkAvaiable() && lastNetworkAvaiable) {
            lastNetworkAvaiable = true;
        } else {
            if (even.isNetworkAvaiable() && !lastNetworkAvaiable) {
                lastNetworkAvaiable = true;
                List<ImageEven> imageEvenList = mPhotoAdapter.getDatas();
                getPresenter().restoreUploadImg(imageEvenList);
            } else {
                lastNetworkAvaiable = false;
            }
        }
    }

    /**
     * Inserts the batch at index 1 in its own order, so it needs at least one item already in the
     * list. The batch is not saved here.
     */
    @Override
    public void addImageList(List<ImageEven> imageEvenList) {
        mPhotoAdapter.getDatas().addAll(1, imageEvenList);
        mPhotoAdapter.notifyDataSetChanged();
        countImgNumber();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after the base class's teardown.
        if (mJsWebview != null) {
            mJsWebview.destroy();
        }
    }

    /**
     * Cancel deletes the saved image list for this application number, and confirm asks the
     * presenter to restore it.
     */
    @Override
    public void showRestorePrompt() {
        new AlertDialog.Builder(getActivity()).setTitle("提示").
                setMessage("是否恢复之前图片")
                .setNegativeButton("取消", (dialog, which) -> {
                    getPresenter().deleteImgJson(mReimbursement.applyReimbNo);
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    getPresenter().restoreJson(mReimbursement.applyReimbNo);
                })
                .show();
    }
}
