/*
 * Wraps the login request so that each emitted LoginInfoBean first writes the session to default
 * SPUtils preferences, DaoPrefs and the LOOK preferences, and then opens the main screen. The work
 * sits in doOnNext, so it runs only on success and only once the caller subscribes. The bean still
 * reaches the caller afterwards. Values returned by the server take precedence; the site and login
 * name passed in fill any that are empty.
 */
package com.velbevio.worldscan.features.login.model;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.bean.LoginInfoBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.User;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.velbevio.worldscan.features.activity.MainActivity;
import com.velbevio.worldscan.features.login.LoginActivity;

import io.reactivex.Observable;

/**
 * 账号密码登录：登录成功后保存会话并进入主页
 */
public class LoginModel {

    /**
     * 登录到指定站点。成功后保存 token、用户和站点信息，打开主页并关闭登录页。
     *
     * @param mainUrl checkUser 返回的 bigCorpUrl
     */
    public Observable<LoginInfoBean> login(String name, String pwd, SiteBean site, String mainUrl) {
        // site must not be null, because its unionId is read before the request is built.
        return VelbevioAPI.login(name, pwd, site.unionId)
                .doOnNext(info -> {
                    saveLoginInfo(name, site, mainUrl, info);
                    ActivityUtils.startActivity(MainActivity.class);
                    // The login screen closes only after the main screen has been started.
                    ActivityUtils.finishActivity(LoginActivity.class);
                });
    }

    private void saveLoginInfo(String name, SiteBean site, String mainUrl, LoginInfoBean info) {
        // 默认配置：token 随之后的每个请求发送，login_name 用于登录页回填
        SPUtils.getInstance().put("token", info.getToken());
        SPUtils.getInstance().put("login_name", name);
        SPUtils.getInstance().put("user_type_ll", info.getUserType());
        SPUtils.getInstance().put("userId", info.getUserId());
        // misDomainApp is written only when non-empty, so an earlier stored value stays if the
        // server sends none.
        if (ObjectUtils.isNotEmpty(info.getMisDomainApp())) {
            SPUtils.getInstance().put("misDomainApp", info.getMisDomainApp());
        }

        // DbConfig：上传服务和图片库按登录名和用户 id 读取
        User user = new User();
        user.id = info.getUserId();
        user.name = info.getUserName();
        DaoPrefs.getInstance().setLoginName(name);
        DaoPrefs.getInstance().setUserInfo(GsonUtil.toJson(user));

        // LOOK：当前站点。siteID 存的是站点 unionId，启动页自动登录和个人中心都按站点 id 使用它
        String unionId = ObjectUtils.isNotEmpty(info.getUnionId()) ? info.getUnionId() : site.unionId;
        String account = ObjectUtils.isNotEmpty(info.getAccount()) ? info.getAccount() : name;
        String domainName = ObjectUtils.isNotEmpty(info.getDomainName()) ? info.getDomainName() : site.domainName;
        SPUtils look = SPUtils.getInstance("LOOK");
        look.put("siteID", unionId);
        look.put("unionId", unionId);
        look.put("account", account);
        look.put("domainName", domainName);
        look.put("mainUrl", mainUrl);
    }
}
