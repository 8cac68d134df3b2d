/*
 * Registration step that collects a phone number. unionId and userName arrive as intent extras,
 * and the button is enabled only while the phone field has text. A click with an 11-digit number
 * and a non-null unionId asks the server to check the mobile, and on success opens
 * RegistGetPhoneCodeActivity with the phone, unionId and userName. The activity also finishes
 * itself when EventBus posts a RegistEven whose isActive is 1.
 */
package com.velbevio.worldscan.features.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.cydavio.library.widget.ClearEditText;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.even.RegistEven;
import com.velbevio.worldscan.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

  private ClearEditText et_phone;
  private Button btn_net;
  private String loginBgFileld;
  private String allSite;
  private String unionId;
  private String id;
  private String userName;
  private String name;
  private String domainName;
  private String appType;

  @Override protected int getLayoutId() {
    return R.layout.activity_regist;
  }

  @Override protected void init(Bundle savedInstanceState, View contentView) {
    // Either extra may be null; a null unionId makes onClick show a toast instead of making the
    // check.
    unionId = getIntent().getStringExtra("unionId");
    userName = getIntent().getStringExtra("userName");

    Toolbar toolbar = findViewById(R.id.common_toolbar);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    et_phone = findViewById(R.id.ed_phone);
    btn_net = findViewById(R.id.btn_net);
    // Sets the first button look and state from the field before the text watcher is attached.
    chackInfo();
    btn_net.setOnClickListener(this);
    et_phone.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      // Re-evaluates on every edit so the button tracks whether the field is empty.
      @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        chackInfo();
      }

      @Override public void afterTextChanged(Editable editable) {
      }
    });
    btn_net.setEnabled(false);

    findViewById(R.id.btn_net).setOnClickListener(this);
  }

  @Override protected boolean isBindEventBus() {
    return true;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Runs on the main thread when a RegistEven is posted; any isActive value other than 1 leaves
   * the activity open.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void finish(RegistEven even) {
    if (even.isActive == 1) {
      finish();
    }
  }

  /**
   * Checks only whether the field is empty; onClick enforces the 11-digit length rule.
   */
  private void chackInfo() {

    Resources resource = this.getResources();

    if (et_phone.getText().toString().length()
      > 0)
    {

      Drawable btnDrawable = resource.getDrawable(R.drawable.regist_btn_select_bg);
      btn_net.setBackgroundDrawable(btnDrawable);
      btn_net.setEnabled(true);
    } else {
      Drawable btnDrawable = resource.getDrawable(R.drawable.regist_btn_bg);
      btn_net.setBackgroundDrawable(btnDrawable);
      btn_net.setEnabled(false);
    }
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_net:
        String phone = et_phone.getText().toString();
        // Example: 11 digits with a unionId call checkMobile. A null unionId shows the site toast
        // whatever the length. With a unionId, a 10-digit entry gets the phone-format toast.
        if (unionId != null && phone.length() == 11) {
          checkMobile(et_phone.getText().toString());
        } else if (unionId == null) {
          showToast("请选择站点");
        } else if (phone.length() != 11) {
          showToast("请输入正确的手机号");
        }
        break;
    }
  }

  //判断手机号是否已经存在
  private void checkMobile(String mobilePhone) {
    HttpParams httpParams = new HttpParams();
    httpParams.put("mobile", mobilePhone);
    httpParams.put("unionId", unionId);
    // Only a successful response navigates; failures are left to DialogCallback, which is built
    // with this activity.
    VelbevioAPI.checkMobile(this, httpParams, new DialogCallback<LzyResponse<Object>>(this) {
      @Override public void onSuccess(Response<LzyResponse<Object>> response) {
        Intent intent = new Intent(RegistActivity.this, RegistGetPhoneCodeActivity.class);
        intent.putExtra("PHONE", et_phone.getText().toString());
        intent.putExtra("unionId", unionId);
        intent.putExtra("userName", userName);
        startActivity(intent);
      }
    });
  }
}
