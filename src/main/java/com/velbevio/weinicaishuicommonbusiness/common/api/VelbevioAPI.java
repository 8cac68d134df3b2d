/*
 * Wraps the app's backend HTTP calls as static methods on OkGo, in two styles. Callback methods
 * build a GET or POST, optionally tag it so it can be cancelled by tag, attach form params or a
 * JSON body, and hand the response to a DialogCallback or JsonCallback. Observable methods parse
 * the body into an LzyResponse envelope with JsonConvert and turn the request into an RxJava
 * Observable with ObservableBody; most then map it to its info field and subscribe on the io
 * scheduler and observe on the Android main thread. Endpoints come from ApiUrl, from a URL the
 * caller passes, or from URLs stored in SharedPreferences under fixed keys. Token parameters come
 * either from DataMapper.getTokeParams or from the stored "token" preference.
 */
package com.velbevio.weinicaishuicommonbusiness.common.api;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.utils.HttpUtils;
import com.cydavio.library.utils.log.LogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okrx2.adapter.ObservableBody;
import com.velbevio.weinicaishuicommonbusiness.common.bean.AuthBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.CheckUserInfoBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.CityUpdateBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.HomeBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.HomeMessageAndData;
import com.velbevio.weinicaishuicommonbusiness.common.bean.LoginInfoBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.OosInfoBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.PortalBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.ReimImageBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SearchBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SeatClassBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.TaxiStatusBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.UnusualBean;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.JsonCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.JsonConvert;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.callback.SimpleResponse;
import com.velbevio.weinicaishuicommonbusiness.common.config.AppConfig;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.weinicaishuicommonbusiness.common.util.DataMapper;
import com.velbevio.weinicaishuicommonbusiness.common.utils.EncryptUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口工厂类
 */
public class VelbevioAPI {
    /**
     * Log tag passed to LogUtil and LogUtils throughout this class; it is a mutable static, so
     * reassigning it changes the tag for every later log call.
     */
    public static String TAG = "VelbevioAPI";

    /**
     * 获取用户主页信息
     */

    public static void homeinfo(Object tag, DialogCallback<LzyResponse<HomeBean>> callback) {
        // The caller's tag is attached so OkGo can cancel this request by tag, for example when
        // the screen that started it goes away.
        GetRequest request = OkGo.get(ApiUrl.getHomeInfoUrl()).tag(tag);
        // The params object is empty, so this callback variant sends no token or other parameters,
        // unlike the Observable overload below, which sends DataMapper's token params.
        HttpParams params = new HttpParams();
        request.params(params).execute(callback);
    }

    /**
     * Sends DataMapper's token params under the fixed tag "homeinfo" and emits only the envelope's
     * info. In RxJava 2 a map lambda that returns null signals a NullPointerException, so an
     * envelope with no info reaches the subscriber as an error. This holds for every map(response
     * -> response.info) in this class.
     */
    public static Observable<HomeBean> homeinfo() {
        LogUtil.d(TAG, "获取用户主页信息");
        HttpParams params = DataMapper.getTokeParams();
        return OkGo.<LzyResponse<HomeBean>>get(ApiUrl.getHomeInfoUrl())
                .tag("homeinfo")
                .params(params)
                .converter(new JsonConvert<LzyResponse<HomeBean>>() {
                })
                .adapt(new ObservableBody<>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 根据报销单号获取报销单图片
     */

    public static Observable<List<ReimImageBean>> getReimbImgList(String applyReimbNo) {
        LogUtil.d(TAG, "获取报销单图片列表");
        // Capacity 4 is only a sizing hint for two entries. ownerType is always sent as "1", and
        // the map is serialized to a JSON body with upJson rather than sent as form fields.
        Map<String, String> mStringMap = new HashMap<>(4);
        mStringMap.put("applyReimbNo", applyReimbNo);
        mStringMap.put("ownerType", "1");
        return OkGo.<LzyResponse<List<ReimImageBean>>>post(ApiUrl.getReimbImgListUrl())
                .upJson(GsonUtil.toJson(mStringMap))
                .converter(new JsonConvert<LzyResponse<List<ReimImageBean>>>() {
                })
                .adapt(new ObservableBody<>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*推送成功的报销单到核咨*/

    public static void pushSuccessToHege(String reimburseId, DialogCallback callback) {
        // Token params are extended with reimburseId and sent as form fields; no tag is set, so
        // cancelling by tag will not reach this request.
        final HttpParams params = DataMapper.getTokeParams();
        params.put("reimburseId", reimburseId);
        OkGo.<LzyResponse<Map<String, String>>>post(ApiUrl.pushSuccess())
                .params(params)
                .execute(callback);
    }

    // 查询报销单列表
    public static void queryNewReimbListUrl(Object tag, String url, DialogCallback<LzyResponse<HomeBean>> callback) {
        // No params or body are attached, so anything the server needs, such as a query string,
        // must already be in the url.
        LogUtil.d(TAG, "查询新的报销单列表");
        OkGo.<LzyResponse<HomeBean>>post(url).tag(tag).execute(callback);
    }

    /*根据条件查询数据*/

    public static void searchList(Object tag, String url, Map<String, Object> condition,
                                  DialogCallback<LzyResponse<List<SearchBean>>> callback) {
        // The condition map is serialized by the project GsonUtil into the JSON body, and the
        // response is expected to be a list of SearchBean.
        OkGo.<LzyResponse<List<SearchBean>>>post(url).tag(tag).upJson(GsonUtil.toJson(condition))
                .execute(callback);
    }

    /**
     * Same as searchList, but the response is parsed as a single SearchBean instead of a list.
     */
    public static void search(Object tag, String url, Map<String, Object> condition,
                              DialogCallback<LzyResponse<SearchBean>> callback) {
        OkGo.<LzyResponse<SearchBean>>post(url).tag(tag).upJson(GsonUtil.toJson(condition))
                .execute(callback);
    }

    /**
     * This overload posts the string unchanged as the JSON body, so the caller must pass
     * already-valid JSON; the Map overload above does the serialization itself.
     */
    public static void search(Object tag, String url, String condition,
                              DialogCallback<LzyResponse<SearchBean>> callback) {
        OkGo.<LzyResponse<SearchBean>>post(url).tag(tag).upJson(condition)
                .execute(callback);
    }

    /*加包*/

    public static void joinPackUrl(Object tag, String url, Map<String, Object> params,
                                   DialogCallback<LzyResponse<Map<String, Object>>> callback) {
        // Serializes the params map into a JSON body, despite the parameter name, and expects a
        // generic map back in the envelope.
        OkGo.<LzyResponse<Map<String, Object>>>post(url).tag(tag).upJson(GsonUtil.toJson(params)).execute(callback);
    }

    /*消单异常*/
    public static void billExceptionsUrl(Object tag, String url,
                                         Map<String, Object> condition,
                                         DialogCallback<LzyResponse<UnusualBean>> callback) {
        // Condition map goes out as JSON; the envelope's payload is parsed as an UnusualBean.
        OkGo.<LzyResponse<UnusualBean>>post(url).tag(tag).upJson(GsonUtil.toJson(condition))
                .execute(callback);
    }

    /*更新消单状态*/
    public static void updateBillDelStatusUrl(Object tag, String url, Map<String, Object> condition, DialogCallback<LzyResponse<Object>> callback) {
        // Only the envelope matters to the caller here; the payload type is Object, so no specific
        // bean parsing is done.
        OkGo.<LzyResponse<Object>>post(url).tag(tag).upJson(GsonUtil.toJson(condition)).execute(callback);

    }

    /*更新报销单状态*/
    public static void updateReimbStatusUrl(Object tag, String url, Map<String, Object> condition,
                                            DialogCallback<LzyResponse<Object>> callback) {
        // Map overload: the condition is serialized to JSON before sending.
        OkGo.<LzyResponse<Object>>post(url).tag(tag).upJson(GsonUtil.toJson(condition)).execute(callback);

    }

    /*更新报销单状态*/
    public static void updateReimbStatusUrl(Object tag, String url, String json,
                                            DialogCallback<LzyResponse<Object>> callback) {
        // String overload: json is sent verbatim, so it must already be serialized.
        OkGo.<LzyResponse<Object>>post(url).tag(tag).upJson(json).execute(callback);

    }
    /*根据条件查询数据*/

    public static void querySelectBillNumUrl(Object tag, String url, Map<String, Object> condition,
                                             DialogCallback<LzyResponse<Integer>> callback) {
        // Expects an Integer payload, so the server's info field must be numeric for JsonConvert
        // to parse it.
        OkGo.<LzyResponse<Integer>>post(url).tag(tag).upJson(GsonUtil.toJson(condition)).execute(callback);

    }

    /**
     * 推送报销单
     */

    public static void submitReimbUrl(Object tag, String url, String json,
                                      DialogCallback<LzyResponse<Map<String, String>>> callback) {
        // The json string is posted unchanged, and the reply payload is parsed as a
        // string-to-string map.
        LogUtil.d(TAG, "推送报销单");
        OkGo.<LzyResponse<Map<String, String>>>post(url)
                .tag(tag)
                .upJson(json)
                .execute(callback);
    }

    /**
     * 检查用户是否存在
     */
    public static Observable<CheckUserInfoBean> checkUser(String account, String password, String unionId) {
        // Tagged by account, so a repeated check for the same account can be cancelled by that
        // value.
        LogUtil.d(TAG, "checkUser :  查看用户是否存在");
        HttpParams httpParams = new HttpParams();
        httpParams.put("account", account);
        httpParams.put("version", AppUtils.getAppVersionName());
        httpParams.put("appType", AppConfig.APPTYPE_INFO);
        // The password is passed through EncryptUtil.aes before it goes into the form params, so
        // the plain text is never placed in the request.
        httpParams.put("password", EncryptUtil.aes(password));
        // unionId is sent only when the "isLocal" preference is false; the lookup defaults to
        // false, so it is included unless that flag was stored as true.
        if (!SPUtils.getInstance().getBoolean("isLocal", false))
            httpParams.put("unionId", unionId);
        return OkGo.<LzyResponse<CheckUserInfoBean>>post(ApiUrl.getLoginCheckUser())
                .tag(account)
                .params(httpParams)
                .converter(new JsonConvert<LzyResponse<CheckUserInfoBean>>() {
                })
                .adapt(new ObservableBody<>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Unlike checkUser, login always sends unionId and tags the request with unionId instead of
     * account.
     */
    public static Observable<LoginInfoBean> login(String account, String password, String unionId) {
        LogUtil.d(TAG, "login :  账号密码登陆");
        HttpParams httpParams = new HttpParams();
        httpParams.put("account", account);
        httpParams.put("password", EncryptUtil.aes(password));
        httpParams.put("version", AppUtils.getAppVersionName());
        // deviceToken is always sent as an empty value, while clientId comes from DaoPrefs.
        httpParams.put("deviceToken", "");
        httpParams.put("unionId", unionId);
        httpParams.put("clientId", DaoPrefs.getInstance().getClientId());
        httpParams.put("platform", "ANDROID");
        httpParams.put("appType", AppConfig.APPTYPE_INFO);
        // Resolution is computed from the activity currently on top of the stack, so this call
        // depends on an activity being in the foreground.
        httpParams.put("resolution", ScreenUtils.getScreenWidthAndHeight(ActivityUtils.getTopActivity()));

        return OkGo.<LzyResponse<LoginInfoBean>>post(ApiUrl.getLoginUserLogin())
                .tag(unionId)
                .params(httpParams)
                .converter(new JsonConvert<LzyResponse<LoginInfoBean>>() {
                })
                .adapt(new ObservableBody<>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //重置密码
    public static void resetPassword(Object tag, HttpParams params, DialogCallback<LzyResponse<Object>> callback) {
        // The caller assembles every form param; this method only picks the endpoint, tag and log
        // line.
        LogUtil.d(TAG, "密码重置");
        OkGo.<LzyResponse<Object>>post(ApiUrl.getResetPasswordResetPassword())
                .tag(tag)
                .params(params)
                .execute(callback);
    }

    //检查手机是否注册
    public static void checkMobile(Object tag, HttpParams params, DialogCallback<LzyResponse<Object>> callback) {
        // Same pattern as resetPassword: caller-built form params posted to the mobile-check
        // endpoint.
        LogUtil.d(TAG, "检查手机号是否注册");
        OkGo.<LzyResponse<Object>>post(ApiUrl.getRegisterCheckMobile())
                .tag(tag)
                .params(params)
                .execute(callback);
    }

    //注册 - 图形验证码
    public static void vcode(Object tag, HttpParams params, DialogCallback<LzyResponse<Object>> callback) {
        // Caller-built params posted to the registration image-code endpoint.
        LogUtil.d(TAG, "注册-图形验证码");
        OkGo.<LzyResponse<Object>>post(ApiUrl.getRegisterVCode())
                .tag(tag)
                .params(params)
                .execute(callback);
    }

    //注册-发送短信验证码
    public static void sendPhoneCode(Object tag, HttpParams params, DialogCallback<LzyResponse<Object>> callback) {
        // Caller-built params posted to the registration SMS-code endpoint.
        LogUtil.d(TAG, "SEND_PhoneCode");
        OkGo.<LzyResponse<Object>>post(ApiUrl.getRegisterSendPhoneCode())
                .tag(tag)
                .params(params)
                .execute(callback);
    }

    /**
     * Posts caller-built params to the user-system relation endpoint without logging.
     */
    public static void addUserSystemRelInfo(Object tag, HttpParams params, DialogCallback<LzyResponse<Object>> callback) {
        OkGo.<LzyResponse<Object>>post(ApiUrl.getAddUserSystemRelInfo())
                .tag(tag)
                .params(params)
                .execute(callback);
    }

    /**
     * The URL is host followed directly by the ApiUrl path with no separator inserted, so one of
     * the two must supply the slash between them.
     */
    public static void appTokenLogin(Object tag, HttpParams params,final String host, DialogCallback<LzyResponse<Object>> callback) {
        OkGo.<LzyResponse<Object>>post(host + ApiUrl.getLoginAppTokenLogin())
                .tag(tag)
                .params(params)
                .execute(callback);
    }


    /**
     * Caller-built params posted to the registration-info validation endpoint used by password
     * reset.
     */
    public static void validateRegistInfo(Object tag, HttpParams params, DialogCallback<LzyResponse<Object>> callback) {
        OkGo.<LzyResponse<Object>>post(ApiUrl.getResetPasswordValidateRegisterInfo())
                .tag(tag)
                .params(params)
                .execute(callback);
    }

    /**
     * Password-reset user check; the caller supplies the full form params.
     */
    public static void resetPasswordCheckUser(Object tag, HttpParams params, DialogCallback<LzyResponse<Object>> callback) {
        OkGo.<LzyResponse<Object>>post(ApiUrl.getResetPasswordCheckUser())
                .tag(tag)
                .params(params)
                .execute(callback);
    }

    /**
     * Password-reset SMS code request with caller-supplied params.
     */
    public static void resetPasswordSendPhoneCode(Object tag, HttpParams params, DialogCallback<LzyResponse<Object>> callback) {
        OkGo.<LzyResponse<Object>>post(ApiUrl.getResetPasswordSendPhoneCode())
                .tag(tag)
                .params(params)
                .execute(callback);
    }


    /*锁单以及判断报销单是否存在*/

    public static void isUploadImageUrl(Object tag, String url, HttpParams params, DialogCallback<LzyResponse<Map<String, String>>> callback) {
        // The caller supplies both the URL and the form params; the reply is a string-to-string
        // map.
        OkGo.<LzyResponse<Map<String, String>>>post(url).tag(tag).params(params).execute(callback);
    }

    /**
     * Reads the user's upload settings through caller-built params.
     */
    public static void getUserUploadSet(Object tag, HttpParams params, DialogCallback<LzyResponse<Object>> callback) {
        OkGo.<LzyResponse<Object>>post(ApiUrl.getGetUserUploadSet())
                .tag(tag)
                .params(params)
                .execute(callback);
    }

    /**
     * Writes the user's upload settings through caller-built params.
     */
    public static void updateUserUploadSet(Object tag, HttpParams params, DialogCallback<LzyResponse<Object>> callback) {
        OkGo.<LzyResponse<Object>>post(ApiUrl.getUpdateUserUploadSet())
                .tag(tag)
                .params(params)
                .execute(callback);
    }


    /*判断账号是否激活*/

    public static void checkUserActivation(Object tag, HttpParams params,
                                           DialogCallback<LzyResponse<Object>> callback) {
        // Caller-built params posted to the activation-check endpoint.
        OkGo.<LzyResponse<Object>>post(ApiUrl.getCheckUserActivation()).tag(tag).params(params).execute(callback);
    }

    /**
     * The caller supplies all version-check params and the tag.
     */
    public static void verson(Object tag, HttpParams params,
                              DialogCallback<LzyResponse<Object>> callback) {
        OkGo.<LzyResponse<Object>>post(ApiUrl.getVERSION()).tag(tag).params(params).execute(callback);
    }

    /**
     * Builds the version-check params itself: type "1", the installed version code and name, the
     * configured app type and the given appTypeName, always under the tag "version".
     */
    public static void verson(String appTypeName,
                              DialogCallback<LzyResponse<Object>> callback) {
        HttpParams params = new HttpParams();
        params.put("type", "1");
        params.put("code", AppUtils.getAppVersionCode());
        params.put("appType", AppConfig.APPTYPE_INFO);
        params.put("appTypeName", appTypeName);
        params.put("version", AppUtils.getAppVersionName());
        OkGo.<LzyResponse<Object>>post(ApiUrl.getVERSION()).tag("version").params(params).execute(callback);
    }

    /**
     * When the "isLocal" preference is true, this returns one fixed SiteBean through
     * Observable.just. No request is made and no scheduler is applied, so the value is emitted on
     * the subscribing thread. Otherwise it issues a GET with the name param.
     */
    public static Observable<ArrayList<SiteBean>> queryUserType(String name) {
        LogUtil.d(TAG, "queryUserType :  检查用户类别");
        HttpParams httpParams = new HttpParams();
        httpParams.put("name", name);
        if (SPUtils.getInstance().getBoolean("isLocal", false)) {
            ArrayList<SiteBean> mList = new ArrayList<>();
            SiteBean bean = new SiteBean();
            bean.setUnionId("jiopo");
            bean.setName("jlkjl");
            mList.add(bean);
            return Observable.just(mList);
        }
        return OkGo.<LzyResponse<ArrayList<SiteBean>>>get(ApiUrl.getCheckUserUrl())
                .params(httpParams)
                .converter(new JsonConvert<LzyResponse<ArrayList<SiteBean>>>() {
                })
                .adapt(new ObservableBody<>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /*获取OSS配置*/

    public static void getOssServerUrl(JsonCallback<LzyResponse<OosInfoBean>> callback) {
        // The endpoint is read from the "get_oss_config_url" preference, so that key must have
        // been stored before this call for the request to reach a real URL.
        GetRequest request = OkGo.get(SPUtils.getInstance().getString("get_oss_config_url"));
        request.tag("getImgInfo").execute(callback);
    }

    // 查询消息未读数
    public static Observable<HomeMessageAndData> queryNoReadMessage() {
        // Reads the token straight from the "token" preference instead of DataMapper. The
        // doOnError sits after observeOn, so its toast runs on the main thread. doOnError does not
        // swallow the error, which still reaches the subscriber. A null exception message falls
        // back to the fixed text.
        LogUtil.d(TAG, "查询消息未读数");
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", SPUtils.getInstance().getString("token"));
        return OkGo.<LzyResponse<HomeMessageAndData>>post(SPUtils.getInstance().getString("query_NO_READ_DATA_URL"))
                .params(httpParams)
                .converter(new JsonConvert<LzyResponse<HomeMessageAndData>>() {
                })
                .adapt(new ObservableBody<>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> ToastUtils.showShort(e.getMessage() != null ? e.getMessage() : "请求出错"));
    }

    /*查询平台列表*/

    public static Observable<List<PortalBean>> getPortalList(String businessType) {
        // The body is serialized with the library GsonUtil from com.cydavio, not the project
        // GsonUtil used elsewhere. The URL comes from the "query_NO_base_portal" preference, and
        // errors show a toast on the main thread before reaching the subscriber.
        LogUtil.d(TAG, "查询平台列表");
        Map<String, String> mStringMap = new HashMap<>(3);
        mStringMap.put("serviceTypeId", businessType);
        return OkGo.<LzyResponse<List<PortalBean>>>post(SPUtils.getInstance().getString("query_NO_base_portal"))
                .upJson(com.cydavio.library.utils.GsonUtil.toJson(mStringMap))
                .converter(new JsonConvert<LzyResponse<List<PortalBean>>>() {
                })
                .adapt(new ObservableBody<>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> ToastUtils.showShort(e.getMessage() != null ? e.getMessage() : "请求出错"));
    }

    /**
     * 机票预算单
     */

    public static Observable<Object> submitPlaneOrder(JSONObject jsonObject) {
        // The caller's order object is wrapped under the key "orderVO", so the body sent is
        // {"orderVO": ...}.
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("orderVO", jsonObject);
        } catch (JSONException e) {
            // A JSONException is only printed; the request still goes out with postJson as it
            // stands.
            e.printStackTrace();
        }
        // Errors are passed to HttpUtils.handleError as a side effect, then still delivered to the
        // subscriber.
        return OkGo.<LzyResponse<Object>>post(SPUtils.getInstance().getString("save_pre_order"))
                .upJson(postJson.toString())
                .converter(new JsonConvert<LzyResponse<Object>>() {
                })
                .adapt(new ObservableBody<>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> HttpUtils.handleError(e));

    }

    /*获取仓位等级*/

    public static Observable<List<SeatClassBean>> seatClass(String businessType) {
        // Sends only the stored token as a form param to the URL stored under "query_AIRLEVEL",
        // and shows a main-thread toast on error.
        LogUtils.d(TAG, "获取仓位等级");
        HttpParams params = new HttpParams();
        params.put("token", SPUtils.getInstance().getString("token"));
        return OkGo.<LzyResponse<List<SeatClassBean>>>post(SPUtils.getInstance().getString("query_AIRLEVEL"))
                .params(params)
                .converter(new JsonConvert<LzyResponse<List<SeatClassBean>>>() {
                })
                .adapt(new ObservableBody<>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> ToastUtils.showShort(e.getMessage() != null ? e.getMessage() : "请求出错"));
    }

    /*查询服务权限*/

    public static Observable<AuthBean> queryServiceAuth() {
        LogUtil.d(TAG, "查询服务权限");
        // Token params from DataMapper are posted to the URL stored under "queryAuthDataUrl", and
        // failures go to HttpUtils.handleError.
        HttpParams params = DataMapper.getTokeParams();
        return OkGo.<LzyResponse<AuthBean>>post(SPUtils.getInstance().getString("queryAuthDataUrl"))
                .params(params)
                .converter(new JsonConvert<LzyResponse<AuthBean>>() {
                })
                .adapt(new ObservableBody<>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(HttpUtils::handleError);
    }


    // 查询消息未读数，以及查询报销单数据
    public static Observable<HomeMessageAndData> queryMessageAndReimb() {
        LogUtil.d(TAG, "查询首页消息未读数-查询报销单数据");
        HttpParams params = DataMapper.getTokeParams();
        // The preference key string is looked up exactly as written, so the stored key must match
        // it character for character, including its trailing characters.
        return OkGo.<LzyResponse<HomeMessageAndData>>post(SPUtils.getInstance().getString("queryHomeDataUrl   "))
                .params(params)
                .converter(new JsonConvert<LzyResponse<HomeMessageAndData>>() {
                })
                .adapt(new ObservableBody<>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(HttpUtils::handleError);
    }

    /*查询预约用车是否存在订单*/

    public static Observable<TaxiStatusBean> queryTaxiStatus() {
        LogUtil.d(TAG, "查询首页消息未读数-查询报销单数据");
        HttpParams params = DataMapper.getTokeParams();
        // Posts token params to the URL stored under "queryExistOrderUrl" and emits the parsed
        // TaxiStatusBean.
        return OkGo.<LzyResponse<TaxiStatusBean>>post(SPUtils.getInstance().getString("queryExistOrderUrl"))
                .params(params)
                .converter(new JsonConvert<LzyResponse<TaxiStatusBean>>() {
                })
                .adapt(new ObservableBody<>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(HttpUtils::handleError);
    }

    /**
     * orderId and orderType go into a JSON body serialized by the library GsonUtil, posted to a
     * URL the caller supplies.
     */
    public static Observable<Object> getTravelOrderDetail(String url, String orderId, String orderType) {
        Map<String, String> mStringMap = new HashMap<>(3);
        mStringMap.put("orderId", orderId);
        mStringMap.put("orderType", orderType);
        return OkGo.<LzyResponse<Object>>post(url)
                .upJson(com.cydavio.library.utils.GsonUtil.toJson(mStringMap))
                .converter(new JsonConvert<LzyResponse<Object>>() {
                })
                .adapt(new ObservableBody<>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(HttpUtils::handleError);
    }

    /**
     * There is no map step, so the whole LzyResponse envelope is emitted. The caller can inspect
     * its fields directly, and a null payload does not turn into an error here.
     */
    public static Observable<LzyResponse<Object>> updateRemark(String url, String billAttachmentId, String remark) {
        Map<String, String> mStringMap = new HashMap<>(3);
        mStringMap.put("billAttachmentId", billAttachmentId);
        mStringMap.put("remark", remark);
        return OkGo.<LzyResponse<Object>>post(url)
                .upJson(com.cydavio.library.utils.GsonUtil.toJson(mStringMap))
                .converter(new JsonConvert<LzyResponse<Object>>() {
                })
                .adapt(new ObservableBody<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(HttpUtils::handleError);
    }


    public static Observable<Object> logout() {
        // Token params are extended with account and unionId read from the separate "LOOK"
        // preference file, not the default one.
        final HttpParams tokeParams = DataMapper.getTokeParams();
        tokeParams.put("account", SPUtils.getInstance("LOOK").getString("account"));
        tokeParams.put("unionId", SPUtils.getInstance("LOOK").getString("unionId"));
        return OkGo.<LzyResponse<Object>>post(ApiUrl.getLogoutUrl())
                .params(tokeParams)
                .converter(new JsonConvert<LzyResponse<Object>>() {
                })
                .adapt(new ObservableBody<>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /*检查城市更新*/

    public static Observable<List<CityUpdateBean>> queryCityUpdate() {
        // lastModifyTime from DaoPrefs lets the server return only cities changed since the last
        // stored sync. There is no observeOn, so results arrive on an io thread and the caller
        // must switch threads before touching views. Errors have no handler here.
        LogUtil.d(TAG, "检查城市更新");
        Map<String, Object> mStringMap = new HashMap<>();
        mStringMap.put("lastModifyTime", DaoPrefs.getCityLastModifyTime());
        return OkGo.<LzyResponse<List<CityUpdateBean>>>post(SPUtils.getInstance().getString("queryupdatecitylisturl"))
                .upJson(GsonUtil.toJson(mStringMap))
                .converter(new JsonConvert<LzyResponse<List<CityUpdateBean>>>() {
                })
                .adapt(new ObservableBody<>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io());
    }

    /*查询火车票一维码*/

    public static Observable<String> getIdentifyInfo(String barCode) {
        // The barcode is sent under the lowercase key "barcode". Errors are only logged under the
        // tag "barcode search", with a fixed fallback text when the message is null, and are then
        // passed on to the subscriber.
        LogUtil.d(TAG, "查询票据信息");
        Map<String, String> mStringMap = new HashMap<>(3);
        mStringMap.put("barcode", barCode);
        return OkGo.<LzyResponse<String>>post(ApiUrl.getIdentiferInfo())
                .upJson(com.cydavio.library.utils.GsonUtil.toJson(mStringMap))
                .converter(new JsonConvert<LzyResponse<String>>() {
                })
                .adapt(new ObservableBody<>())
                .map(response -> response.info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> {
                    LogUtil.d("barcode search", e.getMessage() != null ? e.getMessage() : "请求出错");
                });
    }

    /**
     * Parses the reply as a SimpleResponse and emits it whole, without the envelope unwrapping
     * used by the LzyResponse calls. The URL comes from the "revokeReimbFormUrl" preference, and
     * errors also go to HttpUtils.handleError.
     */
    public static Observable<SimpleResponse> revokeReimbFormUrl(String reimbId) {
        LogUtil.d(TAG, "检查城市更新");
        Map<String, String> mStringMap = new HashMap<>();
        mStringMap.put("reimbId", reimbId);
        return OkGo.<SimpleResponse>post(SPUtils.getInstance().getString("revokeReimbFormUrl"))
                .upJson(GsonUtil.toJson(mStringMap))
                .converter(new JsonConvert<SimpleResponse>() {
                })
                .adapt(new ObservableBody<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(HttpUtils::handleError);
    }
}
