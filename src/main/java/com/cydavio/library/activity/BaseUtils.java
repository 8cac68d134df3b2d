/*
 * Static helpers that reach pages either through local broadcasts or through the application's
 * list of live pages. The broadcast methods build an intent whose action is the package name plus
 * ".broadcast" and put the key in the "intent" extra, which BaseHelper's receiver reads. The
 * lookup methods use BaseApplication to find an activity or fragment by class and call its state
 * methods directly. They do nothing when the application is not a BaseApplication. showProgress
 * and dismissProgress change the visibility of the given views and start or stop the rotation on
 * images.
 */
package com.cydavio.library.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.ActivityUtils;
import com.cydavio.library.R;
import com.cydavio.library.app.BaseApplication;
import com.cydavio.library.utils.log.LogUtil;
import com.cydavio.library.widget.GifView;

/**
 * BaseActivity&Fragment&View的基础工具类
 */
public class BaseUtils {

    /**
     * 请求结束
     */
    public static final void requestExit(Context context) {
        // The package name is read at run time so the action matches the one BaseHelper registers;
        // a lookup failure is logged and nothing is sent.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            final Intent intent = new Intent();
            intent.setAction(packageInfo.packageName + ".broadcast");
            // BaseHelper answers key 36866 by finishing the activity of each page whose receiver
            // is registered.
            intent.putExtra("intent", 36866);
            //发送广播程序
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.sendBroadcast(intent);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(BaseUtils.class, e.getMessage());
        }
    }

    /**
     * 发送进度显示/隐藏广播
     */
    public static void sendProgressBroadcast(Context context, Boolean isShowProgress) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            final Intent intent = new Intent();
            intent.setAction(packageInfo.packageName + ".broadcast");
            intent.putExtra("intent", 36864);
            // Stored as the "state" extra, which the receiver's show/hide branch reads.
            intent.putExtra("state", isShowProgress);
            //发送广播程序
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.sendBroadcast(intent);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(BaseUtils.class, e.getMessage());
        }
    }

    /**
     * 显示/关闭顶层Activity的进度
     */
    public static void sendProgressBroadcast(Context context, Boolean isShowProgress, Class cls) {
        // With a null cls only the broadcast is sent.
        if (cls == null) {
            sendProgressBroadcast(context, isShowProgress);
            return;
        }

        // With a BaseApplication, the top activity is called directly when it is a BaseActivity or
        // a BaseAppCompatActivity. Any other top activity, or another application class, falls
        // back to the broadcast. cls itself is only tested for null.
        if (context.getApplicationContext() instanceof BaseApplication) {
            Activity act = ActivityUtils.getTopActivity();
            if (act instanceof BaseActivity) {
                if (isShowProgress) {
                    ((BaseActivity) act).showLoadingProgress();
                } else {
                    ((BaseActivity) act).dismissLoadingProgress();
                }
            }else if(act instanceof BaseAppCompatActivity){
                if (isShowProgress) {
                    ((BaseAppCompatActivity) act).showLoadingProgress();
                } else {
                    ((BaseAppCompatActivity) act).dismissLoadingProgress();
                }
            } else {
                BaseUtils.sendProgressBroadcast(context, isShowProgress);
            }
        } else {
            BaseUtils.sendProgressBroadcast(context, isShowProgress);
        }

    }

    /**
     * 发送信息
     */
    public static final void sendBroadcast(Context context, int key) {
        sendBroadcast(context, key, null);
    }

    /**
     * 发送信息
     */
    public static final void sendBroadcast(Context context, int key, Bundle bundle) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            final Intent intent = new Intent();
            intent.setAction(packageInfo.packageName + ".broadcast");
            // The key is put in first, so a bundle holding its own "intent" entry replaces it,
            // because putExtras overwrites existing keys.
            intent.putExtra("intent", key);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            //发送广播程序
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.sendBroadcast(intent);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(BaseUtils.class, e.getMessage());
        }
    }

    /**
     * 设置数据状态：0 无数据，1 超时，2 正常，3 网络错误
     */
    public static final void setDataState(Context context, int state, Class cls) {
        // Each state from 0 to 3 selects one method; any other value, or an activity that is
        // missing, finishing or not a BaseActivity, changes nothing. States 1 and 3 both call
        // showTimeout, with false for the inline timeout view and true for the toast.
        if (context.getApplicationContext() instanceof BaseApplication) {
            BaseApplication app = (BaseApplication) context.getApplicationContext();
            Activity act = app.getActivity(cls);
            if (act != null && !act.isFinishing()) {
                if (act instanceof BaseActivity) {
                    if (state == 0) {
                        ((BaseActivity) act).showNoData();
                    }
                    if (state == 1) {
                        ((BaseActivity) act).showTimeout(false);
                    }
                    if (state == 2) {
                        ((BaseActivity) act).showData();
                    }
                    if (state == 3) {
                        ((BaseActivity) act).showTimeout(true);
                    }
                }
            }
        }
    }

    /**
     * 显示进度
     */
    public static void showProgress(Context context, View... views) {
        // Each non-null view is made visible; an ImageView also gets the rotate_progress animation
        // with a linear interpolator, so it turns at a steady speed.
        if (views == null) return;
        for (View view : views) {
            if (view instanceof ImageView) {
                view.setVisibility(View.VISIBLE);
                Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate_progress);
                LinearInterpolator lin = new LinearInterpolator();
                rotate.setInterpolator(lin);
                view.startAnimation(rotate);
            } else if (view instanceof ProgressBar) {
                view.setVisibility(View.VISIBLE);
            } else if (view instanceof GifView) {
                view.setVisibility(View.VISIBLE);
            } else if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 关闭进度
     */
    public static void dismissProgress(View... views) {
        if (views == null) return;
        // Views become INVISIBLE rather than GONE, so they keep their space in the layout, and
        // images also lose their rotation.
        for (View view : views) {
            if (view instanceof ImageView) {
                view.setVisibility(View.INVISIBLE);
                view.clearAnimation();
            } else if (view instanceof ProgressBar) {
                view.setVisibility(View.INVISIBLE);
            } else if (view instanceof GifView) {
                view.setVisibility(View.INVISIBLE);
            } else if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }


    public static void showProgress(Context context, Class cls) {

    }


    /**
     * Looks up the fragment registered under cls in BaseApplication and calls its no-data method;
     * a null cls, another application class or a fragment that is not a BaseFragment leaves
     * everything unchanged.
     */
    public static void showNodata(Context context, Class cls) {
        if (cls == null) return;
        if (context.getApplicationContext() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) context.getApplicationContext();
            Fragment fragment = application.getFragment(cls);
            if (fragment != null && fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).showNoData();
            }
        }
    }

    /**
     * Same lookup as showNodata, but hides the fragment's state views through showData.
     */
    public static void showData(Context context, Class cls) {
        if (cls == null) return;
        if (context.getApplicationContext() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) context.getApplicationContext();
            Fragment fragment = application.getFragment(cls);
            if (fragment != null && fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).showData();
            }
        }
    }

    /**
     * Same lookup again, ending in the fragment's no-network view.
     */
    public static void showNetWorkError(Context context, Class cls) {
        if (cls == null) return;
        if (context.getApplicationContext() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) context.getApplicationContext();
            Fragment fragment = application.getFragment(cls);
            if (fragment != null && fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).showNoNet();
            }
        }
    }

    public static void dimissProgress(Context context, Class cls) {

    }
}
