/*
 * Reads the phone, unionId and userName from the intent. The send button requests an SMS code,
 * stores the returned msgId and starts a 60-second countdown on a main-thread Handler. Confirm
 * works only after a successful send: it checks that both msgId and a typed code are present, then
 * posts the bind request with both. The countdown runnable is removed in onDestroy.
 */
package com.velbevio.worldscan.features.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.even.RegistEven;
import com.velbevio.worldscan.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定手机号第二步：发送短信验证码并绑定。
 * 绑定成功后发送 RegistEven（isActive 1），绑定页关闭，登录页提示是否修改密码。
 */
public class RegistGetPhoneCodeActivity extends BaseActivity implements View.OnClickListener {

    private EditText etCode;
    private Button btnSendCode;
    private String phone;
    private String unionId;
    private String userName;
    /**
     * This is set only when sending succeeds. Until then it stays null, and confirm refuses to
     * bind.
     */
    private String msgId;//短信验证码Id
    private int expiredTime;
    /**
     * This Handler is created with the activity, on the main thread, so the countdown can touch
     * the button directly.
     */
    private Handler mHandler = new Handler();

    // 60 秒倒计时，结束后可以重新发送
    private Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // The count is decremented before it is shown. Starting from 60, the button shows 59
            // down to 1, one second apart, then re-enables when the count reaches 0.
            expiredTime--;
            if (expiredTime <= 0) {
                btnSendCode.setEnabled(true);
                btnSendCode.setText("发送验证码");
            } else {
                btnSendCode.setText(expiredTime + "秒");
                // The runnable reposts itself only while time remains, so a single chain runs
                // until the count is used up.
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist_get_phone_code;
    }

    @Override
    protected void init(Bundle savedInstanceState, View contentView) {
        phone = getIntent().getStringExtra("PHONE");
        unionId = getIntent().getStringExtra("unionId");
        userName = getIntent().getStringExtra("userName");

        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        TextView tvPhone = findViewById(R.id.tv_phone);
        tvPhone.setText(phone);
        etCode = findViewById(R.id.et_code);
        btnSendCode = findViewById(R.id.btn_send_code);
        btnSendCode.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_code:
                sendPhoneCode();
                break;
            case R.id.btn_confirm:
                if (TextUtils.isEmpty(msgId)) {
                    showToast("请先获取短信验证码");
                    return;
                }
                // The code is trimmed, so input made only of spaces counts as empty.
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入短信验证码");
                    return;
                }
                bindPhone(code);
                break;
            default:
                break;
        }
    }

    private void sendPhoneCode() {
        HttpParams params = new HttpParams();
        params.put("mobile", phone);
        params.put("unionId", unionId);
        VelbevioAPI.sendPhoneCode(this, params, new DialogCallback<LzyResponse<Object>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
                msgId = String.valueOf(response.body().info);
                // The button is disabled for the countdown, so a second tap cannot start a second
                // chain that would count down twice as fast.
                btnSendCode.setEnabled(false);
                expiredTime = 60;
                btnSendCode.setText(expiredTime + "秒");
                mHandler.postDelayed(countDown, 1000);
            }
        });
    }

    /**
     * 把手机号绑定到该站点的账号
     */
    private void bindPhone(String code) {
        HttpParams params = new HttpParams();
        params.put("mobile", phone);
        params.put("unionId", unionId);
        // The userName is optional and is sent only when the intent carried a non-empty one.
        if (!TextUtils.isEmpty(userName)) {
            params.put("userName", userName);
        }
        params.put("msgId", msgId);
        params.put("authCode", code);
        VelbevioAPI.addUserSystemRelInfo(this, params, new DialogCallback<LzyResponse<Object>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
                showToast("绑定成功");
                RegistEven even = new RegistEven();
                even.isActive = 1;
                EventBus.getDefault().post(even);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick keeps the runnable from updating the button after the activity
        // has been destroyed.
        mHandler.removeCallbacks(countDown);
    }
}
