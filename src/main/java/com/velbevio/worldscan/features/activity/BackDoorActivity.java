/*
 * Lets the user choose which backend the app talks to, from four fixed environments or a typed
 * local host, and stores the choice. init maps the current ApiUrl.BASE_URL to a preselected radio
 * button and its three host URLs. The radio group's listener and getHostUrlFromInput update those
 * URLs as the selection or input changes. Confirming writes them to ApiUrl.BASE_URL and
 * SharedPreferences.
 */
package com.velbevio.worldscan.features.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.velbevio.weinicaishuicommonbusiness.common.api.ApiUrl;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.worldscan.R;

public class BackDoorActivity extends BaseActivity {

    @BindView(R.id.rb_test)
    RadioButton rbTest;
    @BindView(R.id.rb_production)
    RadioButton rbProduction;
    @BindView(R.id.rb_local)
    RadioButton rbLocal;
    @BindView(R.id.url_group)
    RadioGroup urlGroup;
    @BindView(R.id.rb_beta)
    RadioButton rbBeta;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.et_local)
    EditText etLocal;
    @BindView(R.id.rb_demo)
    RadioButton rbDemo;

    /**
     * These three URLs are written together on confirm: hostUrl as the base URL, zyjUrl under
     * "account_easy" and enterpriseUrl under "enterpriseUrl". In local mode all three hold the
     * same value.
     */
    private String hostUrl;
    private String zyjUrl;
    private String enterpriseUrl;

    /**
     * Index of the environment preselected from the current base URL: 0 beta, 1 demo, 2 test, 3
     * production, and -1 for any other URL, which is treated as local.
     */
    private int checkId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_backdoor;
    }

    @Override
    protected void init(Bundle savedInstanceState, View bodyView) {
        switch (ApiUrl.BASE_URL) {
            case "http://test.api.example/":
                checkId = 2;
                break;
            case "http://demo.api.example/":
                checkId = 1;
                break;
            case "http://beta.api.example/":
                checkId = 0;
                break;
            case "http://api.example/":
                checkId = 3;
                break;
            default:
                checkId = -1;
                break;
        }
        switch (checkId) {
            case 0:
                rbBeta.setChecked(true);
                hostUrl = "http://beta.api.example/";
                zyjUrl = "http://beta.zyj.example/";
                enterpriseUrl = "http://beta.enterprise.example/";
                break;
            case 1:
                rbDemo.setChecked(true);
                hostUrl = "http://demo.api.example/";
                zyjUrl = "http://demo.zyj.example/";
                enterpriseUrl = "http://demo.enterprise.example/";
                break;
            case 2:
                rbTest.setChecked(true);
                hostUrl = "http://test.api.example/";
                zyjUrl = "http://test.zyj.example/";
                enterpriseUrl = "http://test.enterprise.example/";
                break;
            case 3:
                rbProduction.setChecked(true);
                hostUrl = "http://api.example/";
                zyjUrl = "http://zyj.example/";
                enterpriseUrl = "http://enterprise.example/";
                break;
            default:
                rbLocal.setChecked(true);
                hostUrl = ApiUrl.getBaseUrl();
                zyjUrl = hostUrl;
                enterpriseUrl = hostUrl;
                String url = hostUrl.substring(7, hostUrl.length() - 1);
                etLocal.setText(url);
                break;
        }

        // Each environment button swaps all three URLs at once. Choosing local first empties
        // hostUrl, so an empty or invalid entry leaves nothing to save and confirm refuses it.
        urlGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_beta: {
                    hostUrl = "http://beta.api.example/";
                    zyjUrl = "http://beta.zyj.example/";
                    enterpriseUrl = "http://beta.enterprise.example/";
                    break;
                }
                case R.id.rb_test: {
                    hostUrl = "http://test.api.example/";
                    zyjUrl = "http://test.zyj.example/";
                    enterpriseUrl = "http://test.enterprise.example/";
                    break;
                }
                case R.id.rb_demo: {
                    hostUrl = "http://demo.api.example/";
                    zyjUrl = "http://demo.zyj.example/";
                    enterpriseUrl = "http://demo.enterprise.example/";
                    break;
                }
                case R.id.rb_production: {
                    hostUrl = "http://api.example/";
                    zyjUrl = "http://zyj.example/";
                    enterpriseUrl = "http://enterprise.example/";
                    break;
                }
                case R.id.rb_local:
                    hostUrl = "";
                    getHostUrlFromInput();
                    break;
            }
        });
    }

    /**
     * Builds a URL by inserting the typed text into the host_url string resource and accepts it
     * only if RegexUtils.isURL passes. Empty input changes nothing, and invalid input shows a
     * toast and keeps the previous values.
     */
    private void getHostUrlFromInput() {
        String ip = etLocal.getText().toString();
        if (ObjectUtils.isNotEmpty(ip)) {
            String url = getString(R.string.host_url, ip);
            if (RegexUtils.isURL(url)) {
                hostUrl = url;
                zyjUrl = hostUrl;
                enterpriseUrl = hostUrl;
            } else {
                ToastUtils.showShort("请输入正确的IP及端口");
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_cancel)
    public void onBtnCancelClicked() {
        finish();
    }

    @OnClick(R.id.btn_confirm)
    public void onBtnConfirmClicked() {
        // In local mode the input is read again here, so edits made after choosing local still
        // take effect.
        int id = urlGroup.getCheckedRadioButtonId();
        if (R.id.rb_local == id) {
            getHostUrlFromInput();
        }
        // Only local mode can leave hostUrl empty: this happens when local was picked in the group
        // and no valid entry has been read since.
        if (ObjectUtils.isEmpty(hostUrl)) {
            ToastUtils.showShort("Host地址不能为空");
            return;
        }
        if (R.id.rb_local == id) {
            SPUtils.getInstance().put("isLocal", true);
        } else {
            SPUtils.getInstance().put("isLocal", false);
        }
        // BASE_URL changes in memory at once, and the preferences below keep the three URLs and
        // the local flag for later reads.
        ApiUrl.BASE_URL = hostUrl;

        SPUtils.getInstance().put("baseUrl", hostUrl);
        SPUtils.getInstance().put("account_easy", zyjUrl);
        SPUtils.getInstance().put("enterpriseUrl", enterpriseUrl);
        finish();
    }
}
