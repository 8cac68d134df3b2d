/*
 * Runs a two-step password recovery. In step one the user enters an 11-character phone number and
 * the server is asked which sites hold that account: a single site goes straight to step two,
 * while several open AllSiteActivity, whose choice comes back as an EventSiteSelect. In step two
 * the screen shows an image code, sends an SMS code and starts a countdown, then validates the SMS
 * code and opens SetPasswordActivity with the phone, unionId and msgId. The fields step and type
 * are changed together to track the current step, and expired_time drives the countdown through
 * mHandler. A PassWordEven or RegistEven event closes the screen.
 */
package com.velbevio.worldscan.features.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.cydavio.library.utils.HttpUtils;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.even.PassWordEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.RegistEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.Base64Util;
import com.velbevio.worldscan.R;
import com.velbevio.worldscan.common.constants.ActivityRequestCode;
import com.velbevio.worldscan.features.login.AllSiteActivity;
import com.velbevio.worldscan.features.login.EventSiteSelect;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar commonToolbar;
    private TextView tvSite;
    private RelativeLayout layouImageCode;
    private TextView tvImageCode;
    private ImageView ivImageCode;
    private EditText phoneEt;
    private EditText etImageCode;
    private RelativeLayout layouPhoneCode;
    private TextView tvPhoneCode;
    private Button verificationCodeBtn;
    /**
     * Set from the send-code response; it is sent again for validation and passed on to
     * SetPasswordActivity.
     */
    public String msgId;//短信验证码Id
    private Handler mHandler = new Handler();
    /**
     * Seconds left in the resend countdown; set to 60 just before an SMS code is requested.
     */
    private int expired_time;
    /**
     * unionId of the chosen site; an SMS code cannot be requested until it is set.
     */
    private String unionId;
    private Button nextBtn;
    private EditText msgCodeEt;
    /**
     * 0 makes next_btn look up the user's sites; any other value makes it validate the codes. It
     * is changed together with step.
     */
    private int type;
    private RelativeLayout layoutBack;
    private String mSession;
    private List<SiteBean> sites;
    private int step;//1为第二步,0为第一步


    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }


    /**
     * Each tick, one second apart, lowers the count and shows it. Starting at 60, the button shows
     * "59秒" after the first second; after 60 ticks it reaches 0, and initVcode restores the button
     * label and stops reposting.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            expired_time--;
            verificationCodeBtn.setText(expired_time + "秒");
            if (expired_time == 0) {
                initVcode();
            } else mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        Toolbar commonToolbar = findViewById(R.id.common_toolbar);
        // This listener is replaced by the step-aware one set further down, so only that one takes
        // effect.
        commonToolbar.setNavigationOnClickListener(v -> finish());
        tvSite = findViewById(R.id.tv_site);
        layouImageCode = findViewById(R.id.layou_image_code);
        tvImageCode = findViewById(R.id.tv_image_code);
        ivImageCode = findViewById(R.id.iv_image_code);
        phoneEt = findViewById(R.id.phone_et);
        etImageCode = findViewById(R.id.et_image_code);
        msgCodeEt = findViewById(R.id.msg_code_et);
        layouPhoneCode = findViewById(R.id.layou_phone_code);
        tvPhoneCode = findViewById(R.id.tv_phone_code);
        verificationCodeBtn = findViewById(R.id.verification_code_btn);
        tvSite.setOnClickListener(this);
        ivImageCode.setOnClickListener(this);
        verificationCodeBtn.setOnClickListener(this);
        // In step two, going back shows step one, clears both code fields and sets expired_time to
        // 1, so a running countdown reaches 0 on its next tick and resets the button.
        commonToolbar.setNavigationOnClickListener(v -> {
            if (step == 1) {
                type = 0;
                findViewById(R.id.step_one_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.step_two_layout).setVisibility(View.GONE);
                etImageCode.setText("");
                msgCodeEt.setText("");
                expired_time = 1;
                step = 0;
            } else {
                finish();
            }

        });
        nextBtn = findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so next_btn is enabled only while the phone field has text.
                chackInfo();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Stays disabled until the first edit of the phone field.
        nextBtn.setEnabled(false);

    }

    /**
     * Checks only that the field is not empty; the 11-character rule is checked on click.
     */
    private void chackInfo() {
        Resources resources = getResources();
        String number = phoneEt.getText().toString();
        if (number.length() > 0) {
            Drawable drawable = resources.getDrawable(R.drawable.regist_btn_select_bg);
            nextBtn.setBackgroundDrawable(drawable);
            nextBtn.setEnabled(true);
        } else {
            Drawable drawable = resources.getDrawable(R.drawable.regist_btn_bg);
            nextBtn.setBackgroundDrawable(drawable);
            nextBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_image_code:
                getImageVcode();
                break;
            case R.id.next_btn:
                // Step one: the trimmed phone number must be exactly 11 characters, so a
                // 10-character entry is rejected. The characters themselves are not checked to be
                // digits.
                if (type == 0) {
                    String phone = phoneEt.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        showToast("请输入手机号码");
                        return;
                    }
                    if (phone.length() != 11) {
                        showToast("请输入正确的手机号");
                        return;
                    }
                    resetPasswordCheckUserBiz(phone);
                } else {
                    // Step two: both codes must be filled in, though only the SMS code and msgId
                    // go into the request.
                    String code = etImageCode.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        showToast("请输入验证码");
                        return;
                    }
                    if (TextUtils.isEmpty(msgCodeEt.getText().toString().trim())) {
                        showToast("请输入短信验证码");
                        return;
                    }
                    HttpParams params = new HttpParams();
                    params.put("msgId", msgId);
                    params.put("authCode", msgCodeEt.getText().toString().trim());
                    params.put("mobilePhoneNo", phoneEt.getText().toString().trim());
                    params.put("appType", "5");
                    // On success this screen stays open under SetPasswordActivity until a
                    // PassWordEven or RegistEven arrives.
                    VelbevioAPI.validateRegistInfo(this, params, new DialogCallback<LzyResponse<Object>>(this) {
                        @Override
                        public void onSuccess(Response<LzyResponse<Object>> response) {
                            Intent intent = new Intent(ForgetPasswordActivity.this, SetPasswordActivity.class);
                            intent.putExtra("mobile", phoneEt.getText().toString().trim());
                            intent.putExtra("unionId", unionId);
                            intent.putExtra("msgId", msgId);
                            startActivity(intent);
                        }
                    });
                }

                break;
            case R.id.verification_code_btn:
                //发送短信
                String vcode = etImageCode.getText().toString().trim();
                // Requires the image code and a chosen site; expired_time is set before the
                // request so the success handler can show "60秒".
                if (TextUtils.isEmpty(vcode)) {
                    showToast("请输入图形验证码");
                    return;
                }
                if (TextUtils.isEmpty(unionId)) {
                    showToast("请选择站点");
                    return;
                }
                expired_time = 60;
                getMsgcode(vcode, unionId);
                break;
        }
    }

    private void resetPasswordCheckUserBiz(String phone) {
        // A null or empty site list shows a toast; a request error goes to HttpUtils.handleError.
        VelbevioAPI.queryUserType(phone).subscribe(list -> {
            if (ObjectUtils.isNotEmpty(list)) {
                if (list.size() == 1) {
                    toCodeNext(list.get(0));
                } else {
                    // Started without a request code; the user's choice comes back through
                    // eventBusSite.
                    Intent intent = new Intent(mContext, AllSiteActivity.class);
                    intent.putExtra("siteList",list);
                    ActivityUtils.startActivity(intent);
                }
            } else {
                showToast("该账户不存在站点");
            }

        }, e -> {
            HttpUtils.handleError(e);
        });
    }

    /**
     * Fetches a fresh image code for the phone, switches to step two and fills in the site. The
     * site label is then disabled and its drawables removed, so the site cannot be changed in step
     * two.
     */
    private void toCodeNext(SiteBean siteBean) {
        getImageVcode();
        step = 1;
        findViewById(R.id.step_one_layout).setVisibility(View.GONE);
        findViewById(R.id.step_two_layout).setVisibility(View.VISIBLE);
        type = 1;
        initSiteBean(siteBean);
        tvSite.setEnabled(false);
        tvSite.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    private void getImageVcode() {
        HttpParams params = new HttpParams();
        params.put("mobile", phoneEt.getText().toString());
        VelbevioAPI.vcode(this, params, new DialogCallback<LzyResponse<Object>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
                // The image code arrives as a Base64 string in info and is decoded into a Bitmap.
                Bitmap bitmap = Base64Util.stringtoBitmap(response.body().info.toString());
                ivImageCode.setImageBitmap(bitmap);
            }
        });
    }

    private void getMsgcode(String vcode, String unionId) {
        HttpParams params = new HttpParams();
        params.put("mobile", phoneEt.getText().toString().trim());
        params.put("unionId", unionId);
        params.put("vcode", vcode);
        VelbevioAPI.resetPasswordSendPhoneCode(this, params, new DialogCallback<LzyResponse<Object>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
                // The button stays unclickable while the countdown runs; the first tick comes one
                // second after this.
                msgId = response.body().info.toString();
                verificationCodeBtn.setClickable(false);
                verificationCodeBtn.setText(expired_time + "秒");
                mHandler.postDelayed(runnable, 1000);

            }

            @Override
            public void onError(Response<LzyResponse<Object>> response) {
                super.onError(response);
                // A failed send loads a new image code so the user can try again with it.
                getImageVcode();
            }
        });
    }

    private void initVcode() {
        verificationCodeBtn.setClickable(true);
        verificationCodeBtn.setText("发送验证码");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A site chosen with request code ActivityRequestCode.SITE_CODE is read from
        // "extra:site_item"; it only sets the site and does not change the step.
        if (resultCode == RESULT_OK && requestCode == ActivityRequestCode.SITE_CODE) {
            SiteBean siteBean = data.getParcelableExtra("extra:site_item");
            initSiteBean(siteBean);
        }
    }

    private void initSiteBean(SiteBean siteBean) {
        tvSite.setText(siteBean.name);
        // This unionId is the one getMsgcode sends.
        unionId = siteBean.unionId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setpwdSuc(PassWordEven even) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(RegistEven even) {
        finish();
    }

    // 站点是为找回密码选的：先于登录页收到并截下，登录页不再用旧的账号密码登录
    @Subscribe(priority = 1)
    public void eventBusSite(EventSiteSelect eventSiteSelect) {
        // Priority 1 delivers this event before default-priority subscribers. Cancelling is
        // allowed here because this method uses the default posting-thread mode. The event's name
        // and unionId are copied into a new SiteBean, and the screen moves to step two.
        EventBus.getDefault().cancelEventDelivery(eventSiteSelect);
        SiteBean siteBean = new SiteBean();
        siteBean.setName(eventSiteSelect.name);
        siteBean.setUnionId(eventSiteSelect.unionId);
        toCodeNext(siteBean);
    }
}
