/*
 * Drives the login screen. It restores a saved user name, background and logo, keeps the confirm
 * button's state in step with the two fields, and hands the credentials to the presenter's
 * queryUserType. The screen also reacts to EventBus events and to the promptUserBindPhone
 * callback. These lead to dialogs that either continue with the presenter's login or open
 * SetPasswordActivity or RegistActivity, and each path that opens another screen takes the unionId
 * from the first site of a list. onResume refreshes a short label for the current BASE_URL, and
 * back must be pressed twice within two seconds to exit.
 */
package com.velbevio.worldscan.features.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.mvp.BaseMvpActivity;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lzy.okgo.OkGo;
import com.velbevio.weinicaishuicommonbusiness.common.api.ApiUrl;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;
import com.velbevio.weinicaishuicommonbusiness.common.even.PassWordEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.PushEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.RegistEven;
import com.velbevio.worldscan.App;
import com.velbevio.worldscan.R;
import com.velbevio.worldscan.features.activity.BackDoorActivity;
import com.velbevio.worldscan.features.activity.ForgetPasswordActivity;
import com.velbevio.worldscan.features.activity.RegistActivity;
import com.velbevio.worldscan.features.activity.SetPasswordActivity;
import com.velbevio.worldscan.features.login.contract.LoginContract;
import com.velbevio.worldscan.features.login.presenter.LoginPresenter;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录
 */
public class LoginActivity extends BaseMvpActivity<LoginContract.View, LoginContract.Presenter>
        implements View.OnClickListener, LoginContract.View {

    private ImageView imgvLogo;
    private EditText etUsername, etPassword;
    private Button btnConfirm;
    private ImageView imgvShowOrHide;
    /**
     * True while the password is shown as plain text; passwordShowOrHide flips it after each
     * switch.
     */
    private boolean isShow = false;
    private TextView tvVersionType;
    private ImageView imgvBg;
    private ImageView loginphoneIv;
    private ImageView loginpasswordIv;

    private String pushName;
    private String mainUrl = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @NonNull
    @Override
    public LoginContract.Presenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void initVariable() {
    }

    @Override
    public void login() {

    }

    @Override
    public void initView() {

        OkGo.getInstance().getOkHttpClient().cache();

        loginphoneIv = findViewById(R.id.loginphone_iv);
        loginpasswordIv = findViewById(R.id.loginpassword_iv);
        imgvBg = findViewById(R.id.imgv_bg);
        imgvLogo = findViewById(R.id.imgv_logo);
        imgvLogo.setOnClickListener(this);
        imgvShowOrHide = findViewById(R.id.imgv_showOrHide);
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        // The password starts masked, which matches isShow being false and is the same input type
        // that passwordShowOrHide restores.
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        btnConfirm = findViewById(R.id.btn_confirm);

        tvVersionType = findViewById(R.id.tv_version_type);


        findViewById(R.id.layou_see).setOnClickListener(this);
        findViewById(R.id.tv_forget_passord).setOnClickListener(this);

        // The background and logo paths are read from the LOOK preferences file. Each image is
        // applied only when its path is non-empty and the file exists; otherwise the layout's own
        // image stays.
        SharedPreferences saveModel = getSharedPreferences("LOOK", Context.MODE_PRIVATE);

        String bgPath = saveModel.getString("loginBgFilePath", "");

        if (bgPath.length() > 0 && new File(bgPath).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(bgPath);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            imgvBg.setImageDrawable(bitmapDrawable);
        }

        // Prefills the user name stored under login_name, if there is one.
        String mobile = SPUtils.getInstance().getString("login_name");
        if (!TextUtils.isEmpty(mobile)) {
            etUsername.setText(mobile);
        }

        String logoPath = saveModel.getString("loginLogoFilePath", "");

        if (logoPath.length() > 0 && new File(logoPath).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(logoPath);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            imgvLogo.setImageDrawable(bitmapDrawable);
        }

        // 监听
        RxTextView.textChanges(etUsername).skipInitialValue()
                .doOnNext(charSequence -> checkInfo())
                .subscribe();

        // Both fields rerun checkInfo on each edit. skipInitialValue drops the emission made at
        // subscribe time, which is why checkInfo is also called once at the end of initView.
        RxTextView.textChanges(etPassword).skipInitialValue()
                .doOnNext(charSequence -> checkInfo())
                .subscribe();


        // throttleFirst lets the first click through and drops further clicks for one second, so a
        // quick double tap sends one query. Each empty field then gets its own toast before
        // queryUserType is called.
        RxView.clicks(btnConfirm).throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext(o -> {
                    if (etUsername.getText().toString().length() < 1) {
                        ToastUtils.showShort("请输入手机号/用户名！");
                        return;
                    }
                    if (etPassword.getText().toString().length() < 1) {
                        ToastUtils.showShort("请输入密码！");
                        return;
                    }
                    getPresenter().queryUserType(etUsername.getText().toString(), etPassword.getText().toString());
                })
                .subscribe();


        // Focus swaps each field's icon between its normal image and its _select image.
        etUsername.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                loginphoneIv.setImageDrawable(getResources().getDrawable(R.mipmap.loginphone_select));
            } else {
                loginphoneIv.setImageDrawable(getResources().getDrawable(R.mipmap.loginphone));
            }
        });
        etPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                loginpasswordIv.setImageDrawable(getResources().getDrawable(R.mipmap.loginpassword_select));
            } else {
                loginpasswordIv.setImageDrawable(getResources().getDrawable(R.mipmap.loginpassword));
            }
        });

        checkInfo();

        // Long presses on the logo are consumed and do nothing, while a short click still opens
        // BackDoorActivity through onClick.
        imgvLogo.setOnLongClickListener(v -> true);
    }

    @Override
    public void initData() {

    }

    /**
     * Enables the confirm button and gives it the selected background as soon as either field has
     * text; the click handler reports the field that is still empty. Example: with user name "a"
     * and an empty password the button is enabled, and a click shows the password toast.
     */
    private void checkInfo() {

        Resources res = getResources();

        if (etUsername.getText().toString().length() > 0 || etPassword.getText().toString().length() > 0) {
            Drawable drawable = res.getDrawable(R.drawable.regist_btn_select_bg);
            btnConfirm.setBackgroundDrawable(drawable);
            btnConfirm.setEnabled(true);
        } else {
            Drawable drawable = res.getDrawable(R.drawable.regist_btn_bg);
            btnConfirm.setBackgroundDrawable(drawable);
            btnConfirm.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // onClick is registered only on layou_see, tv_forget_passord and the logo, and any other
        // id falls to default and does nothing.
        switch (v.getId()) {
            case R.id.layou_see:
                passwordShowOrHide();
                break;
            case R.id.tv_forget_passord:
                ActivityUtils.startActivity(ForgetPasswordActivity.class);
                break;
            case R.id.imgv_logo:
                ActivityUtils.startActivity(BackDoorActivity.class);
                break;
            default:
                break;
        }
    }

    private void passwordShowOrHide() {
        if (!isShow) {
            imgvShowOrHide.setImageResource(R.mipmap.eyenosee);
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            imgvShowOrHide.setImageResource(R.mipmap.eyesee);
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        isShow = !isShow;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the label is recomputed from BASE_URL whenever the screen
        // returns to the front.
        changeVersionView();
    }


    private void changeVersionView() {
        // Maps the current BASE_URL to a short label: b, d or t for three of the known URLs, empty
        // text for the fourth, and l for any other value.
        switch (ApiUrl.BASE_URL) {
            case "http://beta.app.example/":
                tvVersionType.setText("b");
                break;
            case "http://demo.app.example/":
                tvVersionType.setText("d");
                break;
            case "http://test.app.example/":
                tvVersionType.setText("t");
                break;
            case "http://release.app.example/":
                tvVersionType.setText("");
                break;
            default:
                tvVersionType.setText("l");
                break;
        }
    }


    @Override
    protected boolean isHideStatusBar() {
        return true;
    }

    @Override
    protected boolean isBindEventBus() {
        // Tells the base activity that this screen uses EventBus; onDestroy unregisters it.
        return true;
    }

    /**
     * Time of the previous back press; because it starts at 0, the first press shows the toast.
     */
    private long mLastClickBackTime = 0L;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            long nowTime = System.currentTimeMillis();// 双击退出程序
            // A second back press within 2000 ms exits. Example: presses at 10.0 s and 11.5 s are
            // 1500 ms apart and exit, while presses at 10.0 s and 12.5 s are 2500 ms apart and
            // only toast again. The time is saved on every press, so each toast restarts the
            // window.
            if (nowTime - mLastClickBackTime < 2000L) {
                super.onBackPressed();
                App.getInstance().exitApplication();
            } else {
                ToastUtils.showShort("再按一次退出应用");
            }
            mLastClickBackTime = nowTime;

            // Back is always consumed in this branch, so the default back handling runs only
            // through the explicit onBackPressed call above.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity as a subscriber so that events posted after destruction no longer
        // reach its views.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isActive(RegistEven even) {
        // An isActive of 1 asks only whether to change the password. An isActive of 0 first asks
        // whether to bind a phone number, and declining leads to the same password question. Any
        // other value does nothing beyond hiding the keyboard.
        KeyboardUtils.hideSoftInput(etUsername);
        if (even.isActive == 1) {
            new AlertDialog
                    .Builder(this)
                    .setTitle("是否修改密码？")
                    .setNegativeButton("暂不修改", (dialog, which) -> {
                        dialog.dismiss();
                        getPresenter().login();
                    })
                    .setPositiveButton("立即修改", (dialog, which) -> {
                        dialog.dismiss();
                        // Opening SetPasswordActivity needs at least one site from the presenter,
                        // since an empty list makes get(0) throw IndexOutOfBoundsException. It
                        // passes the unionId, and the typed user name as mobile.
                        List<SiteBean> siteBeans = getPresenter().getSites();
                        Intent intent = new Intent(this, SetPasswordActivity.class);
                        intent.putExtra("unionId", siteBeans.get(0).unionId);
                        intent.putExtra("mobile", etUsername.getText().toString());
                        startActivity(intent);
                    }).show().setCanceledOnTouchOutside(false);
        } else if (even.isActive == 0) {
            new AlertDialog
                    .Builder(this)
                    .setTitle("是否绑定手机号？")
                    .setMessage("绑定手机号成功后：\n登录方式增加手机号登录；\n找回密码可通过手机号找回。")
                    .setNegativeButton("暂不绑定", (dialog, which) -> {
                        dialog.dismiss();
                        new AlertDialog
                                .Builder(this)
                                .setTitle("是否修改密码")
                                .setNegativeButton("暂不修改", (dialog12, which1) -> {
                                    dialog12.dismiss();
                                    getPresenter().login();
                                })
                                .setPositiveButton("立即修改", (dialog1, which12) -> {
                                    dialog1.dismiss();
                                    Intent intent = new Intent(this, SetPasswordActivity.class);
                                    intent.putExtra("unionId", getPresenter().getSites().get(0).unionId);
                                    intent.putExtra("mobile", etUsername.getText().toString());
                                    startActivity(intent);
                                }).show().setCanceledOnTouchOutside(false);
                    })
                    .setPositiveButton("立即绑定", (dialog, which) -> {
                        dialog.dismiss();
                        // Unlike promptUserBindPhone, this path passes only unionId and no
                        // userName extra.
                        Intent intent = new Intent(this, RegistActivity.class);
                        intent.putExtra("unionId", getPresenter().getSites().get(0).unionId);
                        startActivity(intent);
                    }).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void rePassword(PassWordEven even) {
        // Puts the new password into both the field and the presenter before retrying login, so
        // the two hold the same value.
        etPassword.setText(even.password);
        getPresenter().setPassword(even.password);
        getPresenter().login();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushEven(PushEven even) {
        pushName = even.userName;
    }

    @Override
    public void promptUserBindPhone(List<SiteBean> siteBeans) {
        new AlertDialog
                .Builder(this)
                .setTitle("是否绑定手机号？")
                .setMessage("绑定手机号成功后：\n登录方式增加手机号登录；\n找回密码可通过手机号找回。")
                .setNegativeButton("暂不绑定", (dialog, which) -> {
                    dialog.dismiss();
                    new AlertDialog
                            .Builder(this)
                            .setTitle("是否修改密码？")
                            .setNegativeButton("暂不修改", (dialog1, which1) -> {
                                dialog1.dismiss();
                                getPresenter().login();
                            })
                            .setPositiveButton("立即修改", (dialog12, which12) -> {
                                dialog12.dismiss();
                                Intent intent = new Intent(this, SetPasswordActivity.class);
                                // siteBeans must hold at least one site, or get(0) throws.
                                intent.putExtra("unionId", siteBeans.get(0).unionId);
                                intent.putExtra("mobile", etUsername.getText().toString());
                                startActivity(intent);
                            }).show().setCanceledOnTouchOutside(false);
                })
                .setPositiveButton("立即绑定", (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(this, RegistActivity.class);
                    intent.putExtra("unionId", siteBeans.get(0).unionId);
                    intent.putExtra("userName", etUsername.getText().toString());
                    startActivity(intent);
                }).show();
    }


    /**
     * 切换站点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusSiteSelect(EventSiteSelect even) {
        // AllSiteActivity posts this event on a row tap, and only its unionId is used here to
        // check the user and log in.
        getPresenter().checkUserAndLogin(even.unionId);
    }

}
