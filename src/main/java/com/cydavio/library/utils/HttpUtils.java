/*
 * Shows user feedback for a failed request: each overload tests the exception type in order and
 * toasts a fixed Chinese message for connection loss, timeout, storage or JSON parse errors, else
 * the exception's own message. The Response overload also reads the raw HTTP status and, for code
 * 800, opens a non-cancelable dialog on the top activity.
 */
package com.cydavio.library.utils;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.exception.StorageException;
import com.lzy.okgo.model.Response;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class HttpUtils {
    public static void handleError(Response response) {
        Throwable exception = response.getException();
        try {
            // ConnectException and UnknownHostException share one message, so both a refused
            // connection and a failed host lookup read as no network.
            if (exception instanceof ConnectException || exception instanceof UnknownHostException) {
                ToastUtils.showShort("网络连接不可用，请连接网络");
            } else if (exception instanceof SocketTimeoutException) {
                ToastUtils.showShort("网络请求超时");
            } else if (exception instanceof StorageException) {
                ToastUtils.showShort("sd卡不存在或没有权限");
            } else if (800 == response.getRawResponse().code()) {
                // HTTP code 800: the login session has expired
                new AlertDialog.Builder(ActivityUtils.getTopActivity())
                        .setTitle("提示")
                        .setMessage("登陆已失效,请重新登陆")
                        .setPositiveButton("好的", (dialog, which) -> {

                        }).setCancelable(false)
                        .show();
            } else if (exception instanceof JsonSyntaxException) {
                // This branch is reached only when the status is not 800, so an 800 reply that
                // also fails to parse shows the dialog instead of this toast.
                ToastUtils.showShort("后台数据解析错误");
            } else if (response != null && !TextUtils.isEmpty(response.getException().getMessage())) {
                ToastUtils.showShort(response.getException().getMessage());
            }
        } catch (Exception e) {
            // Any exception raised while classifying, such as one from reading the response, ends
            // in this generic unknown-error toast.
            ToastUtils.showShort("未知异常");
        }
    }


    public static void handleError(Throwable e) {
        try {


            if (e instanceof ConnectException || e instanceof UnknownHostException) {
                ToastUtils.showShort("网络连接不可用，请连接网络");
            } else if (e instanceof SocketTimeoutException) {
                ToastUtils.showShort("网络请求超时");
            } else if (e instanceof JsonSyntaxException) {
                ToastUtils.showShort("后台数据解析错误");
            } else if (e instanceof StorageException) {
                ToastUtils.showShort("sd卡不存在或没有权限");
            } else if (e.getMessage() != null) {
                ToastUtils.showShort(e.getMessage());
            }
        } catch (Exception ex) {
            ToastUtils.showShort("未知异常");
        }
    }
}
