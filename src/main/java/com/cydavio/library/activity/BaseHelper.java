/*
 * Shared helper for an activity or a fragment. It finds a fixed set of progress, empty-state,
 * timeout and no-network views by id, toggles their visibility, and listens for local broadcasts
 * addressed to this package. The owner must call init after its layout exists. init looks up the
 * views, applies the translucent status bar, calls the owner's findView and initialize, and then
 * registers the receiver. The receiver handles the exit and progress keys itself and passes other
 * keys to the owner's onReceiveBroadcast. onDestory undoes the BaseApplication registration made
 * in the constructor and unregisters the receiver.
 */
package com.cydavio.library.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cydavio.library.R;
import com.cydavio.library.app.BaseApplication;
import com.cydavio.library.utils.log.LogUtil;
import com.cydavio.library.widget.GifView;

/**
 * Activity基础辅助类，用于简化一些通用的方法处理，不需要实现的方法，可以不需要添加
 */
public class BaseHelper {

    /**
     * Accepts only intents whose action is the package name plus ".broadcast" and reads the key
     * from the "intent" extra. Any exception inside is logged rather than thrown, so one bad
     * broadcast does not crash the page.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A fragment that is no longer attached has no activity, and the broadcast is
                // dropped.
                if (BaseHelper.this.getActivity() == null) return;
                PackageManager packageManager = BaseHelper.this.getActivity().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(BaseHelper.this.getActivity().getPackageName(), 0);
                if (intent.getAction().equals(packageInfo.packageName + ".broadcast")) {
                    Bundle bundle = intent.getExtras();
                    int key = bundle.getInt("intent");
                    switch (key) {
                        // 请求退出
                        case 36866:
                            // Key 36866, the value BaseUtils.requestExit sends, finishes the
                            // page's activity.
                            BaseHelper.this.getActivity().finish();
                            break;
                        // 进度显示/隐藏
                        case 36864:
                            // Key 36864 reads the "state" extra set by
                            // BaseUtils.sendProgressBroadcast: true shows the default progress
                            // views, false hides them, and a missing extra reads as false.
                            if (bundle.getBoolean("state")) {
                                BaseHelper.this.showLoadingProgress();
                            } else {
                                BaseHelper.this.dismissLoadingProgress();
                            }
                            break;
                        default:
                            Integer k = bundle.getInt("intent");
                            if (k != null) {
                                // Any other key goes to the owner's callback together with all of
                                // the intent's extras.
                                iBaseExtend.onReceiveBroadcast(k, intent.getExtras());
                            }
                            break;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.error(this.getClass(), e.getMessage());
            } catch (Exception e) {
                LogUtil.error(this.getClass(), e.getMessage());
            }
        }
    };

    //加载进度
    ProgressDialog progressDialog;

    // Activity
    private Activity mAct;

    // Fragment
    private Fragment mFragment;

    // 扩展功能基础接口
    private IBaseExtend iBaseExtend;

    // 进度条
    private ProgressBar mProgressBar;

    // 进度条图片
    private ImageView mProgressImage;

    // 进度条GIF图
    private GifView mProgressGifView;

    // 进度View
    public View mProgressView;

    // 无数据的时候显示/隐藏
    private View mNodataView;

    // 超时
    private View mTimeoutView;

    private RelativeLayout baseNodataRl;

    // 无网络自定义控件
    private View mNoNetView;

    // 重新加载按钮
    private View mReloadBtn;


    public BaseHelper(Activity mainAct, IBaseExtend extend) {
        this.mAct = mainAct;
        this.iBaseExtend = extend;
        // Only a BaseApplication keeps a list of pages; with any other application nothing is
        // recorded.
        if (mainAct.getApplication() instanceof BaseApplication) {
            ((BaseApplication) mainAct.getApplication()).pushActivity(mainAct);
        }
    }

    public BaseHelper(Fragment fragment, IBaseExtend extend) {
        this.mFragment = fragment;
        this.iBaseExtend = extend;
        // fragment.getActivity() is dereferenced here, so the fragment must already be attached
        // when the helper is built.
        if (fragment.getActivity().getApplication() instanceof BaseApplication) {
            ((BaseApplication) fragment.getActivity().getApplication()).pushFragment(fragment);
        }
    }

    /**
     * 初始化信息
     */
    public void init() {
        // 进度条,可隐藏
        mProgressBar = (ProgressBar) findViewById(R.id.base_progress_bar);
        // Every id is optional: a layout without it leaves the field null, and BaseUtils skips
        // null views when showing or hiding progress.
        mProgressImage = (ImageView) findViewById(R.id.base_progress_iv);
        mProgressGifView = (GifView) findViewById(R.id.base_progress_gv);
        mProgressView = findViewById(R.id.base_progress_view);
        // 无数据的时候显示/隐藏
        mNodataView = findViewById(R.id.base_nodata_view);

        mTimeoutView = findViewById(R.id.base_timeout_view);

        baseNodataRl = (RelativeLayout) findViewById(R.id.base_nodata_rl);

        // This uses the same id as mNodataView, so both fields refer to the same view.
        mNoNetView = findViewById(R.id.base_nodata_view);
        mReloadBtn = findViewById(R.id.base_reload_btn);
        dealTranslucent();
        // The owner's own view lookup and setup run only after the shared views are found and
        // before the receiver is registered.
        iBaseExtend.findView();
        iBaseExtend.initialize();
        registerReceiver(); // 注册广播
    }

    /**
     * 处理透明样式的问题
     */
    private void dealTranslucent() {
        // A helper created for a fragment has no mAct, so only activity helpers change the window.
        if (mAct != null && mAct.getApplication() instanceof BaseApplication) {
            BaseApplication baseApplication = (BaseApplication) mAct.getApplication();
            // The status bar is made transparent on API 19 and above only when the application
            // asks for it.
            if (!baseApplication.isTranslucentStatus()) return;
            // From Lollipop the app draws a transparent status bar and the layout extends under
            // it; on KitKat the older translucent-status flag is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    private void registerReceiver() {
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            // Registered with LocalBroadcastManager, so it only sees broadcasts sent through the
            // same manager in this process; a failure is logged and leaves the page without a
            // receiver.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter(packageInfo.packageName + ".broadcast"));
        } catch (Exception e) {
            LogUtil.error(this.getClass(), e.getMessage());
        }
    }

    public void setActivity(Activity activity) {
        this.mAct = activity;
    }

    /**
     * 显示没有数据
     */
    public void showNodata() {
        // Visibility changes only when the layout supplied the no-data view.
        if (mNodataView != null) {
            baseNodataRl.setVisibility(View.VISIBLE);
            mNodataView.setVisibility(View.VISIBLE);
        }
        if (mTimeoutView != null) {
            mTimeoutView.setVisibility(View.GONE);
        }

    }


    /**
     * 显示超时界面
     */
    public void showTimeout(boolean isShowTip) {
        // false switches the inline state to the timeout view; true leaves the views as they are
        // and shows a long, centered toast with an error icon.
        if (!isShowTip) {
            if (mTimeoutView != null) {
                mNodataView.setVisibility(View.GONE);
                baseNodataRl.setVisibility(View.VISIBLE);
                mTimeoutView.setVisibility(View.VISIBLE);
            }
        } else {
            Toast mToast = Toast.makeText(getActivity(), "网络出故障啦\n请待会再来~", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER, 0, 0);   //显示在屏幕中心
            LinearLayout toastView = (LinearLayout) mToast.getView();
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(R.mipmap.ico_neterror_toast);
            // Index 0 puts the icon before the message text inside the toast's LinearLayout.
            toastView.addView(imageView, 0);
            mToast.show();
        }

    }

    /**
     * 显示数据界面
     */
    public void showData() {
        // Each state view is hidden only if the layout supplied it.
        if (baseNodataRl != null) {
            baseNodataRl.setVisibility(View.GONE);
        }

        if (mTimeoutView != null) {
            mTimeoutView.setVisibility(View.GONE);
        }

        if (mNodataView != null) {
            mNodataView.setVisibility(View.GONE);
        }

        if (mNoNetView != null) {
            mNoNetView.setVisibility(View.GONE);
        }

    }

    /**
     * 显示无网络状态的信息
     */
    public void showNoNet() {
        if (mNoNetView != null) {
            mNoNetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示进度
     */
    public void showLoadingProgress() {
        // These are the four default views, where the view and image may have been replaced by
        // addProgressView or addProgressImage; null ones are skipped.
        showProgress(mProgressBar, mProgressImage, mProgressGifView, mProgressView);
    }

    /**
     * 显示进度
     */
    protected void showProgress(View... views) {
        BaseUtils.showProgress(getActivity(), views);
    }

    /**
     * Each call creates a new dialog and keeps only the latest in progressDialog, so
     * dimissProgressDialog closes only that one.
     */
    public void showProgressDialog() {
        if (mAct != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                /* 设置style */
                progressDialog = new ProgressDialog(mAct, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            } else {
                progressDialog = new ProgressDialog(mAct);
            }
        } else {
            // Without an activity the helper must belong to a fragment that is a BaseFragment,
            // whose own activity hosts the dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                /* 设置style */
                progressDialog = new ProgressDialog(((BaseFragment) mFragment).getmActivity(), ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            } else {
                progressDialog = new ProgressDialog(((BaseFragment) mFragment).getmActivity());
            }
        }

        progressDialog.setMessage("加载中...");
        progressDialog.show();
    }

    public void dimissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 关闭进度
     */
    public void dismissLoadingProgress() {
        dismissProgress(mProgressBar, mProgressImage, mProgressGifView, mProgressView);
    }

    /**
     * 关闭进度
     */
    protected void dismissProgress(View... views) {
        BaseUtils.dismissProgress(views);
    }

    /**
     * 添加自定义进度条
     */
    public void addProgressView(View view) {
        // Replaces the view found by init; a later init call looks up the layout's view again and
        // overwrites this one.
        this.mProgressView = view;
    }

    /**
     * 添加自定义进度条图片
     */
    public void addProgressImage(ImageView mProgressImage) {
        this.mProgressImage = mProgressImage;
    }

    /**
     * 获取View
     */
    private View findViewById(int id) {
        // Activity helpers search the activity's views; fragment helpers search the fragment's
        // root view, which must already exist.
        if (mAct != null) {
            return mAct.findViewById(id);
        } else {
            return mFragment.getView().findViewById(id);
        }
    }

    /**
     * 获取Activity
     */
    public Activity getActivity() {
        // A fragment helper answers with the fragment's current host, which is null once the
        // fragment is detached.
        return mFragment != null ? mFragment.getActivity() : mAct;
    }

    /**
     * Activity销毁
     */
    public void finish(long millisInFuture) {
        // Zero finishes now; otherwise a timer with one-second ticks calls finish(0) when the
        // delay ends. For example, 3000 finishes about three seconds later.
        if (millisInFuture == 0) {
            getActivity().finish();
        } else {
            new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    finish(0);
                }
            }.start();
        }
    }

    /**
     * Drops the page from BaseApplication's list and unregisters the receiver; it should run when
     * the page is destroyed.
     */
    public void onDestory() {
        //移除页面
        if (mAct != null && mAct.getApplication() instanceof BaseApplication) {
            ((BaseApplication) mAct.getApplication()).removeActivity(mAct);
        }

        //移除fragment
        if (mFragment != null && ((BaseFragment) mFragment).getmActivity().getApplication() instanceof BaseApplication) {
            ((BaseApplication) ((BaseFragment) mFragment).getmActivity().getApplication()).removeFragement(mFragment);
        }

        // 注销广播接收器
        if (broadcastReceiver != null) {
            try {
                // The field is set to null afterwards even on failure, so a second call skips
                // unregistering.
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                LogUtil.error(this.getClass(), e.getMessage());
            } finally {
                broadcastReceiver = null;
            }
        }
    }

}
