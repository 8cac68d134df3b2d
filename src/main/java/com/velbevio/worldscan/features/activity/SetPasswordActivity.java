/*
 * Collects a new password twice and submits it with the mobile and unionId from the launching
 * intent, adding msgId only when one was passed. init must run first so the extras and input
 * fields are set before onClick reads them. Both fields must be non-empty and equal after trimming
 * before any request is sent. On success it shows a toast, posts a PassWordEven holding the plain
 * password on the default EventBus, and closes. No failure handling is overridden here, so on a
 * failed request the screen stays open.
 */
package com.velbevio.worldscan.features.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.even.PassWordEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.EncryptUtil;
import com.velbevio.worldscan.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置新密码：从找回密码（带短信 msgId）或登录后的修改密码提示进入。
 * 设置成功后发送 PassWordEven，登录页用新密码登录，找回密码页关闭。
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPassword;
    private EditText etConfirmPassword;
    private String unionId;
    private String mobile;
    private String msgId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_password;
    }

    @Override
    protected void init(Bundle savedInstanceState, View contentView) {
        // Any missing extra reads as null. mobile and unionId are sent as they are, while a null
        // or empty msgId is left out of the request.
        unionId = getIntent().getStringExtra("unionId");
        mobile = getIntent().getStringExtra("mobile");
        msgId = getIntent().getStringExtra("msgId");

        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        etPassword = findViewById(R.id.et_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        Button btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // Trimming makes input of only spaces count as empty. Leading and trailing spaces are
            // never part of the saved password.
            String password = etPassword.getText().toString().trim();
            String confirmPassword = etConfirmPassword.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                showToast("请输入新密码");
                return;
            }
            if (TextUtils.isEmpty(confirmPassword)) {
                showToast("请再次输入新密码");
                return;
            }
            // The trimmed values are compared, so "abc " and "abc" are treated as the same
            // password.
            if (!password.equals(confirmPassword)) {
                showToast("两次输入的密码不一致");
                return;
            }
            resetPassword(password);
        }
    }

    /**
     * 密码和登录时一样加密后提交
     */
    private void resetPassword(String password) {
        HttpParams params = new HttpParams();
        params.put("mobile", mobile);
        params.put("unionId", unionId);
        // 找回密码时带上短信验证码的 msgId；登录后修改密码时没有
        if (!TextUtils.isEmpty(msgId)) {
            params.put("msgId", msgId);
        }
        // Only the request carries the AES form. The event posted on success carries the plain
        // text.
        params.put("password", EncryptUtil.aes(password));
        VelbevioAPI.resetPassword(this, params, new DialogCallback<LzyResponse<Object>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
                showToast("密码设置成功");
                PassWordEven even = new PassWordEven();
                // The event gets the plain password captured from onClick, not the encrypted value
                // sent to the server.
                even.password = password;
                EventBus.getDefault().post(even);
                // The screen closes only on success, after the event is posted.
                finish();
            }
        });
    }
}
