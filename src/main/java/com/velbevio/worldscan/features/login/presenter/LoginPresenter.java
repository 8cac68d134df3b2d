/*
 * Drives login in three steps. It looks up the sites a user name belongs to, checks the
 * credentials against one site's unionId, then logs in through LoginModel. name, password, mainUrl
 * and sites are fields filled by queryUserType and checkUser and reused by login and
 * checkUserAndLogin. Those later calls therefore depend on an earlier checkUser having emitted.
 * When several sites match, the chain stops and AllSiteActivity is opened. checkUserAndLogin
 * continues from a given unionId.
 */
package com.velbevio.worldscan.features.login.presenter;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.mvp.BaseMvpView;
import com.cydavio.library.mvp.RxPresenter;
import com.cydavio.library.utils.HttpUtils;
import com.cydavio.library.utils.UrlUtils;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.bean.CheckUserInfoBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.velbevio.worldscan.features.login.AllSiteActivity;
import com.velbevio.worldscan.features.login.contract.LoginContract;
import com.velbevio.worldscan.features.login.model.LoginModel;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class LoginPresenter extends RxPresenter<LoginContract.View> implements LoginContract.Presenter {

    private LoginModel model = new LoginModel();
    private List<SiteBean> sites;
    /**
     * Kept in a field so the filter lambda can dispose of the very chain it runs in.
     */
    private Disposable checkUserDisposable;
    String mainUrl;
    String name;
    String password;

    @Override
    public void queryUserType(String name, String password) {
        this.name = name;
        this.password = password;
        checkUserDisposable = VelbevioAPI.queryUserType(name)
                .filter(siteBeans -> {
                    // No matching site: the user gets a toast and the chain is disposed, which
                    // also dismisses the loading dialog through doOnDispose.
                    if (ObjectUtils.isEmpty(siteBeans)) {
                        ToastUtils.showShort("用户不存在");
                        checkUserDisposable.dispose();
                        return false;
                    }
                    // More than one site: the list is handed to AllSiteActivity under "siteList"
                    // and this chain ends, leaving the choice to that screen.
                    if (siteBeans.size() > 1) {
                        Intent intent = new Intent(ActivityUtils.getTopActivity(), AllSiteActivity.class);
                        intent.putParcelableArrayListExtra("siteList", siteBeans);
                        ActivityUtils.startActivity(intent);
                        checkUserDisposable.dispose();
                        return false;
                    }
                    return true;
                })
                .map(siteBeans -> {
                    // Only reached with exactly one site, so index 0 is that site.
                    return siteBeans.get(0).unionId;
                })
                .flatMap(unionId ->
                        checkUser(name, password, unionId))
                .flatMap(bean -> {
                    // checkUser only lets beans with a non-empty site list through, so index 0
                    // exists.
                    SiteBean siteBean = bean.getSites().get(0);
                    return model.login(name, password, siteBean, mainUrl);
                })
                .doOnSubscribe(disposable -> ifViewAttached(BaseMvpView::showLoadingDialog))
                .doOnTerminate(() -> ifViewAttached(BaseMvpView::dissmissLoadingDialog))
                .doOnDispose(() -> ifViewAttached(loginView -> loginView.dissmissLoadingDialog()))
                .subscribe(result -> {
                }, HttpUtils::handleError);
        addDisposable(checkUserDisposable);
    }

    @Override
    public void login() {
        // Requires a previous checkUser to have stored name, password, mainUrl and a non-empty
        // site list; sites stays null until then.
        addDisposable(model.login(name, password, getSites().get(0), mainUrl)
                .subscribe(result -> {
                }, e -> {
                    ToastUtils.showShort("请求失败");
                }));
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public List<SiteBean> getSites() {
        return sites;
    }

    @Override
    public void checkUserAndLogin(String unionId) {
        addDisposable(checkUser(name, password, unionId)
                .flatMap(bean -> {
                    SiteBean siteBean = bean.getSites().get(0);
                    return model.login(name, password, siteBean, mainUrl);
                })
                .doOnSubscribe(disposable -> ifViewAttached(BaseMvpView::showLoadingDialog))
                .doOnTerminate(() -> ifViewAttached(BaseMvpView::dissmissLoadingDialog))
                .subscribe(result -> {
                }, e -> {
                    // Shows the server's error message when there is one, otherwise a generic
                    // failure toast.
                    if (e.getMessage() != null) {
                        ToastUtils.showShort(e.getMessage());
                    } else {
                        ToastUtils.showShort("请求失败");
                    }
                }));
    }

    /**
     * Calls the check API and uses the filter for side effects. It stores the whole response, the
     * site list and mainUrl before deciding whether to emit. It emits only when the site list is
     * non-empty and the code is not 108.
     */
    public Observable<CheckUserInfoBean> checkUser(String name, String password, String unionId) {
        return VelbevioAPI.checkUser(name, password, unionId)
                .filter(bean -> {
                    //保存全部站点信息，
                    String allSiteJson = GsonUtil.toJson(bean);
                    // Saved into the "LOOK" preferences on every response, including ones filtered
                    // out below.
                    SPUtils.getInstance("LOOK").put("allSite", allSiteJson);
                    sites = bean.getSites();
                    if (ObjectUtils.isNotEmpty(sites)) {
                        // 保存mainUrl及其域名
                        mainUrl = bean.getBigCorpUrl();
                        if (ObjectUtils.isNotEmpty(mainUrl)) {
                            String domainName = UrlUtils.getDomain(mainUrl);
                            // Written to the default preferences, not the "LOOK" file used above.
                            SPUtils.getInstance().put("zyj_url", domainName);
                        }
                        //把用户未绑定手机号的信息给登陆页面
                        if (bean.getCode() == 108) {
                            // Code 108 stops the chain and hands the sites to the view so it can
                            // ask the user to bind a phone number.
                            getView().promptUserBindPhone(sites);
                            return false;
                        }
                        return true;
                    } else {
                        return false;
                    }

                });
    }

}
