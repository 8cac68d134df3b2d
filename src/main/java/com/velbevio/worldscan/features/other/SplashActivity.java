/*
 * Splash screen that decides whether to auto-login with a saved token or show the login screen.
 * The decision runs one second after the storage permission request, whether it was granted or
 * denied. Auto-login needs a non-empty token and a base URL matching one of four known
 * environments. It posts the token to a URL built from the saved domain name, then opens
 * MainActivity on success or LoginActivity on error. onDestroy removes the delayed runnable.
 */
package com.velbevio.worldscan.features.other;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cydavio.library.utils.log.LogUtil;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.velbevio.weinicaishuicommonbusiness.common.api.ApiUrl;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.weinicaishuicommonbusiness.common.utils.PermissionUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.ScreenUtils;
import com.velbevio.worldscan.R;
import com.velbevio.worldscan.features.activity.MainActivity;
import com.velbevio.worldscan.features.login.LoginActivity;
import com.yanzhenjie.permission.Permission;

public class SplashActivity extends BaseActivity {

	@BindView(R.id.imgv_bg)
	ImageView imgvBg;
	@BindView(R.id.logo_iv)
	ImageView logoIv;

	/**
	 * Delay in milliseconds before the login decision runs.
	 */
	private static final int DELAY_MILLIS = 1_000;
	private Handler mHandler = new Handler();
	private DaoPrefs mDaoSharedPreferences = DaoPrefs.getInstance();
	private Runnable runnable = () -> {
		String localUrl = ApiUrl.getBaseUrl();
		int oldTestNetTypeEnv = 0;
		switch (localUrl) {
			case "http://test.app.example/":// 测试服
				oldTestNetTypeEnv = 1;
				break;
			case "http://demo.app.example/":// 灰度服
				oldTestNetTypeEnv = 3;
				break;
			case "http://beta.app.example/":// 预生产服
				oldTestNetTypeEnv = 0;
				break;
			case "http://prod.app.example/":// 生产服
				oldTestNetTypeEnv = 2;
				break;
			default:// 未知地址
				oldTestNetTypeEnv = -1;
		}

		// True only when the URL was unknown (-1), which sends the user to the login screen even
		// if a token exists.
		boolean isUrlTypeErr = (oldTestNetTypeEnv != 0)
				&& oldTestNetTypeEnv != 1
				&& (oldTestNetTypeEnv != 2)
				&& (oldTestNetTypeEnv != 3);

		SharedPreferences sharedPreferences = getSharedPreferences("LOOK", MODE_PRIVATE);
		// The token comes from the default preferences, while siteID and mainUrl come from the
		// "LOOK" file.
		String appToken = SPUtils.getInstance().getString("token");
		String unionId = sharedPreferences.getString("siteID", "");
		String mainUrl = sharedPreferences.getString("mainUrl", "");
		if (ObjectUtils.isNotEmpty(appToken) && !isUrlTypeErr) {
			appTokeLogin(appToken, unionId, mainUrl);
		} else {
			ActivityUtils.startActivity(LoginActivity.class);
			finish();
		}
	};

	@Override
	protected int getLayoutId() {
		//设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return R.layout.activity_splash;
	}

	@Override
	protected void init(Bundle savedInstanceState, View headerView) {
		//判断是不是点击了Home键重新打开app
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0) {
			Log.d("SplashActivity", "首次打开app，按Home键");
			finish();
			return;
		}
		PermissionUtil.requestPermission(this, Permission.Group.STORAGE)
				.onGranted(permissions -> {
					// Logging is configured only when storage access was granted; the delayed
					// decision runs in both cases.
					LogUtil.configure(this);
					mHandler.postDelayed(runnable, DELAY_MILLIS);

				})
				.onDenied(permissions -> {
					mHandler.postDelayed(runnable, DELAY_MILLIS);
				}).start();
	}

	private void appTokeLogin(String appToken, String unionId, String mainUrl) {
		SharedPreferences sharedPreferences = getSharedPreferences("LOOK", MODE_PRIVATE);
		String domainName = sharedPreferences.getString("domainName", "");
		String baseUrl;
		// A domain containing this host is replaced by a fixed portal URL that already ends with
		// "/".
		if (domainName.contains("m.company.example")) {
			baseUrl = "http://" + "www.company.example/portal-weixin/";
			String lastChar = baseUrl.substring(baseUrl.length() - 1, baseUrl.length());
			if (!lastChar.equals("/")) {
				baseUrl += "/";
			}
		} else {
			baseUrl = domainName;
			if (!baseUrl.contains("http")) {
				baseUrl = "http://" + baseUrl;
			}
			String lastChar = baseUrl.substring(baseUrl.length() - 1, baseUrl.length());
			if (!lastChar.equals("/")) {
				baseUrl += "/";
			}
		}

		HttpParams params = new HttpParams();
		params.put("appToken", appToken);
		params.put("appType", "5");
		params.put("unionId", unionId);
		params.put("platform", "ANDROID");
		params.put("resolution", ScreenUtils.getScreenWidthAndHeight(this));
		VelbevioAPI.appTokenLogin(this, params, baseUrl, new DialogCallback<LzyResponse<Object>>() {
			@Override
			public void onSuccess(Response<LzyResponse<Object>> response) {
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(intent);
				SplashActivity.this.finish();
			}

			@Override
			public void onError(Response<LzyResponse<Object>> response) {
				// Calls the callback's own error handling first, then falls back to the login
				// screen.
				super.onError(response);
				Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
				startActivity(intent);
				SplashActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler!=null){
			// Removes the pending runnable so it cannot start another activity after the splash is
			// destroyed.
			mHandler.removeCallbacks(runnable);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the two annotated ImageView fields after super.onCreate.
		ButterKnife.bind(this);
	}

	@Override
	protected boolean isChangeStatusBarColor() {
		return true;
	}
}
