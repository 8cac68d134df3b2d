/*
 * Declares the MVP pair for password login. The presenter looks up the user's sites, checks the
 * account, logs in and keeps a password for reuse. The view is asked either to log in or to prompt
 * the user to bind a phone.
 */
package com.velbevio.worldscan.features.login.contract;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;

import java.util.List;

/**
 * 登录
 */
public interface LoginContract {

    interface View extends BaseMvpView {

        void login();

        /**
         * 用户未绑定手机号（checkUser 返回 108）时提示绑定
         */
        void promptUserBindPhone(List<SiteBean> siteBeans);
    }

    interface Presenter extends MvpPresenter<View> {

        /**
         * 查询用户所在站点，只有一个站点时校验并登录
         */
        void queryUserType(String name, String pwd);

        /**
         * 用上次校验的账号、密码和第一个站点登录
         */
        void login();

        /**
         * 修改密码后，之后的登录用新密码
         */
        void setPassword(String pwd);

        List<SiteBean> getSites();

        /**
         * 选择站点后校验并登录
         */
        void checkUserAndLogin(String unionId);
    }
}
