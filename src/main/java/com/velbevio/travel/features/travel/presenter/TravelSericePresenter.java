/*
 * Builds the travel menu's entry list and opens web pages from it. setDefaultImg pairs seven fixed
 * names with seven icons into mEnterServiceBean, and updateEnterService copies that list, drops
 * the plane, train, hotel and taxi entries the user lacks permission for and hands the rest to the
 * view, so setDefaultImg must run first. toBookOrder and toApplyDetail start CommonWebviewActivity
 * pages.
 */
package com.velbevio.travel.features.travel.presenter;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cydavio.library.mvp.RxNullPresenter;
import com.velbevio.travel.R;
import com.velbevio.travel.features.travel.bean.EnterServiceBean;
import com.velbevio.travel.features.travel.contract.TravelSericeContract;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.bean.AuthBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.HomeMessageAndData;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.velbevio.weinicaishuicommonbusiness.features.webview.CommonWebviewActivity;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelSericePresenter extends RxNullPresenter<TravelSericeContract.View> implements TravelSericeContract.Presenter {

    /**
     * A service is kept only when its flag equals this exact string; "0", an empty string or null
     * all remove the entry.
     */
    private static final String mHasAuth = "1";

    /**
     * Parallel to defaultImg: the name at index i gets the icon at index i, and zip stops at the
     * shorter list, so a name added without an icon is dropped.
     */
    private List<String> defaultEnterList = Arrays.asList("飞机","酒店","火车","打车","申请单","审批","我的订单");
    private List<Integer> defaultImg = Arrays.asList(R.mipmap.travel_plane,
            R.mipmap.travel_hotel,R.mipmap.travel_train,R.mipmap.travel_taxi,
            R.mipmap.travel_application_form,R.mipmap.travel_approval,R.mipmap.travel_order);

    private HashMap<String,Integer> mDefaultImg = new HashMap<>();
    public TravelSericePresenter() {

    }

    /**
     * Opens the apply detail page for leading bills whose reason appears in the item's text.
     */
    public void toApplyDetail(Object item, List<HomeMessageAndData.UnReadBillsBean> bills) {
        // item must not be null, since toString is called on it before any bill is checked.
        final String itemText = item.toString();
        addDisposable(Observable.fromIterable(bills)
                .takeWhile(new Predicate<HomeMessageAndData.UnReadBillsBean>() {
                    @Override
                    public boolean test(HomeMessageAndData.UnReadBillsBean bill) throws Exception {
                        return itemText.contains(bill.getReqCause());
                    }
                })
                .subscribe(new Consumer<HomeMessageAndData.UnReadBillsBean>() {
                    @Override
                    public void accept(HomeMessageAndData.UnReadBillsBean unReadBillsBean)
                            throws Exception {
                        Intent intent = new Intent();
                        intent.setClass(ActivityUtils.getTopActivity(), CommonWebviewActivity.class);
                        intent.putExtra("extra:webview_type",CommonWebviewActivity.APLLY_DETAIL);
                        intent.putExtra("extra:webview_title","申请单详情");
                        // The stored detail URL must already carry a query string, since the id is
                        // joined with '&'; a bill with id 7 appends "&id=7".
                        intent.putExtra("extra:url"
                                ,SPUtils.getInstance().getString("myTravelApplyDetailUrl")
                                        + "&id="
                                        + unReadBillsBean.getId());

                        ActivityUtils.startActivity(intent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }


    /**
     * 直接预订，type 为 0 时预订火车，否则预订另一类服务
     * @param type
     */
    public void toBookOrder(int type) {

        // The two branches differ only in the fixed portal and service-type ids sent; no loading
        // dialog is shown for this request.
        JSONObject object = new JSONObject();
        try {
            if (type == 0) {
                object.put("portalId","PORTAL20000000000000000000000000");
                object.put("serviceTypeId","SERVICETYPE300000000000000000000");
            }else {
                object.put("portalId","PORTAL30000000000000000000000000");
                object.put("serviceTypeId","SERVICETYPE400000000000000000000");

            }


            addDisposable(VelbevioAPI.submitPlaneOrder(object)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {

                            // A JSONException thrown here leaves accept and goes to the empty
                            // error handler below, not to the outer catch, which covers only
                            // building the request.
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
                            // Guards substring against lastIndexOf returning -1 when url is the
                            // only field; otherwise "a=1&b=2&" is cut to "a=1&b=2".
                            if (ObjectUtils.isNotEmpty(jointString)) {
                                intent.putExtra("extra:post_man",jointString.substring(0,jointString.lastIndexOf("&")));
                            }

                            ActivityUtils.startActivity(intent);

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    }));


        } catch (JSONException e) {
            // put declares JSONException for a null key, which these constant keys are not, so
            // this path is not reached with the values above.
            e.printStackTrace();
        }



    }


    /**
     * Holds every default entry; updateEnterService works on a copy, so this list stays complete
     * across permission changes.
     */
    List<EnterServiceBean> mEnterServiceBean = new ArrayList<>();
    public void setDefaultImg() {

        // zip and fromIterable run synchronously here, so the list is filled before the method
        // returns; each call appends another seven beans.
        Observable.zip(Observable.fromIterable(defaultEnterList),
                Observable.fromIterable(defaultImg),
                new BiFunction<String, Integer, EnterServiceBean>() {
                    @Override
                    public EnterServiceBean apply(String name, Integer resId) throws Exception {
                        EnterServiceBean bean = new EnterServiceBean();
                        bean.setName(name);
                        bean.setResId(resId);
                        return bean;
                    }
                }).subscribe(new Consumer<EnterServiceBean>() {
            @Override
            public void accept(EnterServiceBean enterServiceBean) throws Exception {
                mEnterServiceBean.add(enterServiceBean);
            }
        });
    }


    public void updateEnterService(AuthBean.ServicesBean bean) {
        //判断当前登陆人是否拥有相关权限


        List<EnterServiceBean> tmpServiceBeans = new ArrayList<>(mEnterServiceBean);
        // The copy keeps mEnterServiceBean intact. With plane "1", train "0", hotel null and taxi
        // "1", the view gets plane, taxi and the last three entries, five in all; those last three
        // are never removed.
        if (!mHasAuth.equals(bean.getPlane())) {
            //不具有飞机购买权限
            EnterServiceBean enterServiceBean = getServiceBean("飞机");
            // Names must match defaultEnterList exactly; a name with no entry gives null from
            // getServiceBean, and removing null from this list changes nothing.
            tmpServiceBeans.remove(enterServiceBean);

        }

        if (!mHasAuth.equals(bean.getTrain())) {
            //不具有火车购买权限
            EnterServiceBean enterServiceBean = getServiceBean("火车");
            tmpServiceBeans.remove(enterServiceBean);
        }

        if (!mHasAuth.equals(bean.getHotel())) {
            //不具有酒店购买权限
            EnterServiceBean enterServiceBean = getServiceBean("酒店");
            tmpServiceBeans.remove(enterServiceBean);

        }

        if (!mHasAuth.equals(bean.getTaxi())) {
            //不具有打车购买权限
            EnterServiceBean enterServiceBean = getServiceBean("打车");
            tmpServiceBeans.remove(enterServiceBean);

        }

        getView().updateEnterService(tmpServiceBeans);

    }

    private EnterServiceBean getServiceBean(final String name) {

        // A one-element array lets the anonymous consumer store its result, since a captured local
        // must be effectively final; the scan is synchronous, so bean[0] is set before the return.
        final EnterServiceBean[] bean = new EnterServiceBean[1];

        Observable.fromIterable(mEnterServiceBean)
                .subscribe(new Consumer<EnterServiceBean>() {
                    @Override
                    public void accept(EnterServiceBean enterServiceBean) throws Exception {
                        if (enterServiceBean.getName().equals(name)) {
                            bean[0] = enterServiceBean;

                        }
                    }
                });

        // Returns the last entry with that name, or null when none matches.
        return bean[0];
    }

}
