package com.velbevio.weinicaishuicommonbusiness.common.callback;

import android.app.Activity;
import android.view.Window;

import com.blankj.utilcode.util.ActivityUtils;
import com.cydavio.library.widget.dialog.LoadingDialog;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * JsonCallback that shows a loading dialog over the activity while the request runs: the one
 * given, or else the top activity when the request starts. No dialog when there is none.
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {
    private Activity activity;
    private LoadingDialog dialog;

    public DialogCallback() {
    }

    public DialogCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // Looked up when the request starts, not when the callback is built, so the dialog lands
        // on the screen showing at that moment.
        Activity host = activity != null ? activity : ActivityUtils.getTopActivity();
        // Showing a dialog on a finishing activity can throw, so the request runs without one.
        if (host == null || host.isFinishing()) {
            return;
        }
        dialog = new LoadingDialog(host);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show("请求网络中...");
    }

    /**
     * Subclasses must handle the reply. The dialog is closed in onFinish either way.
     */
    @Override
    public abstract void onSuccess(Response<T> response);

    @Override
    public void onFinish() {
        super.onFinish();
        if (dialog != null) {
            dialog.dismissIfShowing();
        }
        // Cleared so a reused callback never dismisses a dialog from an earlier request.
        dialog = null;
    }
}
