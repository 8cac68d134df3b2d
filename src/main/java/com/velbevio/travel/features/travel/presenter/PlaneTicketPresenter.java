/*
 * Drives the plane-ticket screen: it fetches plane portals and hands each to the view as a button,
 * submits orders whose response opens CommonWebviewActivity in its COMMON_POST mode, and loads
 * seat classes. getSeatClass fills the two fields that seatClass() and getSeatClassId read, so it
 * must have succeeded before either is used. Each request shows the view's loading dialog while it
 * runs.
 */
package com.velbevio.travel.features.travel.presenter;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.cydavio.library.mvp.RxNullPresenter;
import com.cydavio.library.utils.log.LogUtil;
import com.velbevio.travel.features.travel.contract.PlaneTicketContract;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.bean.PortalBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SeatClassBean;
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

public class PlaneTicketPresenter extends RxNullPresenter<PlaneTicketContract.View> implements PlaneTicketContract.Presenter {

    /**
     * The loading dialog opens on subscribe and closes after the portal request completes or
     * fails; each portal of the fixed plane service type reaches the view through addPortalBtn in
     * list order.
     */
    public void getPortalList() {

        final String serviceTypeId = "SERVICETYPE100000000000000000000";
        addDisposable(VelbevioAPI.getPortalList(serviceTypeId)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getView().showLoadingDialog();
                    }
                })
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        // This hook sits above flatMap, yet fromIterable emits synchronously, so
                        // every addPortalBtn call finishes before the upstream completion reaches
                        // here and closes the dialog.
                        getView().dissmissLoadingDialog();
                    }
                })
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
                    // Errors end the flow here with no message, but the handler must stay: RxJava
                    // sends unhandled errors to its global handler, which crashes by default.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }


    /**
     * Sends object as the order request; the page opens in doOnNext, leaving the final subscriber
     * nothing to do.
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
                        // A disposed request does not reach doAfterTerminate, so without this hook
                        // the dialog would stay open after cancellation.
                        getView().dissmissLoadingDialog();
                    }
                })
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            // From here on object is the response, hiding the request parameter;
                            // Gson writes it out and org.json reads it back for key access, and a
                            // non-object response such as a list throws JSONException, so no page
                            // opens.
                            String json = GsonUtil.toJson(o);
                            JSONObject object = new JSONObject(json);
                            Intent intent = new Intent();
                            intent.setClass(ActivityUtils.getTopActivity(),
                                    CommonWebviewActivity.class);
                            intent.putExtra("extra:webview_title","预订");
                            intent.putExtra("extra:webview_type",CommonWebviewActivity.COMMON_POST);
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
                            // With url as the only field jointString is empty, lastIndexOf gives
                            // -1 and substring(0, -1) would throw, which this check avoids;
                            // otherwise "a=1&b=2&" loses its last '&' to become "a=1&b=2".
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
                        // Failures of the request, and exceptions from doOnNext other than the
                        // JSONException caught there, are only logged.
                        LogUtil.d(TAG,throwable.getMessage());
                    }
                }));
    }

    /**
     * Seat-class names in the order the seat-class call returned them; index i matches
     * mSeatClassBean.get(i), and both fields stay null until getSeatClass succeeds.
     */
    private String[] seatClass;

    private List<SeatClassBean> mSeatClassBean;
    public PlaneTicketPresenter() {
    }

    /**
     * Requests the seat classes with an empty argument and, on success, replaces both fields; a
     * failed request leaves the earlier values, or null, in place.
     */
    public void getSeatClass() {
        addDisposable(VelbevioAPI.seatClass("")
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
                .subscribe(new Consumer<List<SeatClassBean>>() {
                    @Override
                    public void accept(List<SeatClassBean> seatClassBeans) throws Exception {

                        mSeatClassBean = seatClassBeans;

                        // The name array is rebuilt at the list's size on every success, so a list
                        // of three beans gives three names at the same indices.
                        seatClass = new String[mSeatClassBean.size()];

                        for (int i = 0; i < mSeatClassBean.size(); i++) {
                            SeatClassBean bean = mSeatClassBean.get(i);
                            seatClass[i] = bean.getSeatClassName();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }




    /**
     * Returns the stored array itself, and null before the first successful getSeatClass.
     */
    public String[] seatClass() {
        return  seatClass;
    }


    /**
     * Maps a displayed name back to its id. The loop scans the whole list and keeps the last
     * match, so names X→a and X→b give b; an unknown name gives an empty string. mSeatClassBean
     * must be loaded first, or size() is called on null and throws.
     */
    public String getSeatClassId(String seatClassName) {
        String id = "";
        for (int i = 0; i < mSeatClassBean.size(); i++) {
            SeatClassBean bean = mSeatClassBean.get(i);
            if (seatClassName.equals(bean.getSeatClassName())) {
                id = bean.getId();
            }
        }
        return id;
    }

}
