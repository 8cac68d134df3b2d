package com.velbevio.weinicaishuicommonbusiness.common.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;

import com.blankj.utilcode.util.ActivityUtils;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * JsonCallback that shows a loading dialog over the activity while the request runs: the one
 * given, or else the top activity when the request starts. No dialog when there is none.
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {
    private Activity activity;
    private ProgressDialog dialog;

    public DialogCallback() {
    }

    public DialogCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        Activity host = activity != null ? activity : ActivityUtils.getTopActivity();
        if (host == null || host.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(host);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("请求网络中...");
        dialog.show();
    }

    @Override
    public abstract void onSuccess(Response<T> response);

    @Override
    public void onFinish() {
        super.onFinish();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
