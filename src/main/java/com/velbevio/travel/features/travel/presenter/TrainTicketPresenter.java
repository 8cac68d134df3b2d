/*
 * Fetches the train portals and hands each one to the view as a button, and submits orders whose
 * response opens CommonWebviewActivity in its COMMON_POST mode with the response's url and
 * remaining fields. Only submitOrder shows a loading dialog and logs its errors; portal errors end
 * silently.
 */
package com.velbevio.travel.features.travel.presenter;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.cydavio.library.mvp.RxNullPresenter;
import com.cydavio.library.utils.log.LogUtil;
import com.velbevio.travel.features.travel.contract.TrainTicketContract;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.bean.PortalBean;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.velbevio.weinicaishuicommonbusiness.features.webview.CommonWebviewActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainTicketPresenter extends RxNullPresenter<TrainTicketContract.View> implements TrainTicketContract.Presenter {



    /**
     * Each portal of the fixed train service type reaches the view through addPortalBtn in list
     * order, flattened out of the list by flatMap; an empty list adds nothing.
     */
    public void getPortalList() {

        final String serviceTypeId = "SERVICETYPE300000000000000000000";
        addDisposable(VelbevioAPI.getPortalList(serviceTypeId)
                .flatMap(new Function<List<PortalBean>, ObservableSource<PortalBean>>() {
                    @Override
                    public ObservableSource<PortalBean> apply(List<PortalBean> portalBeans) throws Exception {
                        return Observable.fromIterable(portalBeans);
                    }
                })
                .doOnNext(new Consumer<PortalBean>() {
                    @Override
                    public void accept(PortalBean bean) throws Exception {
                        getView().addPortalBtn(bean);

                    }
                })
                .subscribe(new Consumer<PortalBean>() {
                    @Override
                    public void accept(PortalBean portalBean) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    // Empty, yet needed: errors with no handler go to RxJava's global handler,
                    // which crashes by default.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }


    /**
     * Sends object as the order request; the dialog opens on subscribe and closes after
     * completion, failure or dispose, and the page opens in doOnNext.
     */
    public void submitOrder(final JSONObject object) {
        addDisposable(VelbevioAPI.submitPlaneOrder(object)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getView().showLoadingDialog();
                    }
                })
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        getView().dissmissLoadingDialog();
                    }
                })
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Disposing stops the request without a terminal event, so in that case
                        // only this hook closes the dialog.
                        getView().dissmissLoadingDialog();
                    }
                })
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            // Below, object means the response, hiding the request parameter; the
                            // Gson-then-org.json round trip gives key access, and a response that
                            // is not a JSON object throws JSONException, so no page opens.
                            String json = GsonUtil.toJson(o);
                            JSONObject object = new JSONObject(json);
                            Intent intent = new Intent();
                            intent.setClass(ActivityUtils.getTopActivity(),
                                    CommonWebviewActivity.class);
                            intent.putExtra("extra:webview_title","预订");
                            intent.putExtra("extra:webview_type",CommonWebviewActivity.COMMON_POST);
                            // optString gives an empty string when the response has no url field.
                            intent.putExtra("extra:url",object.optString("url"));

                            // Every field but "url" is passed on as a form-style string, each value URL-encoded; for {url,
                            // a:1, b:2} the result is "a=1&b=2".
                            Iterator<String> keys = object.keys();
                            String jointString = "";
                            while (keys.hasNext()) {
                                String key = keys.next();
                                if (key.equals("url")) {
                                    continue;
                                }
                                jointString += (key + "=" + URLEncoder.encode(object.optString(key), "UTF-8") + "&");

                            }
                            // If url is the only field, jointString stays empty and the cut would
                            // be substring(0, -1), which throws; otherwise "a=1&b=2&" becomes
                            // "a=1&b=2".
                            if (ObjectUtils.isNotEmpty(jointString)) {
                                intent.putExtra("extra:post_man",jointString.substring(0,jointString.lastIndexOf("&")));
                            }

                            ActivityUtils.startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the request or from doOnNext, except the JSONException
                        // caught there, are only logged.
                        LogUtil.d(TAG,throwable.getMessage());
                    }
                }));
    }
}
