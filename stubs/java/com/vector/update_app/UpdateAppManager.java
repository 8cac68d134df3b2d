/* Stand-in for update_app (com.vector.update_app), not served by any registry: asks the update
 * URL through the app's HttpManager, hands the answer to the UpdateCallback, shows a plain update
 * dialog and downloads the apk into the app's external cache. */
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;
import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.util.HashMap;

public class UpdateAppManager {

    private final Activity activity;
    private final HttpManager httpManager;
    private final String updateUrl;
    private final boolean post;
    private final IUpdateDialogFragmentListener dialogListener;
    private UpdateAppBean updateApp;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        httpManager = builder.httpManager;
        updateUrl = builder.updateUrl;
        post = builder.post;
        dialogListener = builder.dialogListener;
    }

    /** Asks the update URL (POST or GET as set) and passes the parsed answer to the callback. */
    public void checkNewApp(final UpdateCallback callback) {
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                UpdateAppBean bean;
                try {
                    bean = callback.parseJson(result);
                } catch (RuntimeException e) {
                    callback.noNewApp(String.valueOf(e.getMessage()));
                    return;
                }
                if (bean != null && bean.isUpdate()) {
                    updateApp = bean;
                    callback.hasNewApp(bean, UpdateAppManager.this);
                } else {
                    callback.noNewApp("没有新版本");
                }
            }

            @Override
            public void onError(String error) {
                callback.noNewApp(error);
            }
        };
        // Unlike the library, this stub runs no onBefore or onAfter hook of the callback around
        // the request.
        if (post) {
            httpManager.asyncPost(updateUrl, new HashMap<>(), answer);
        } else {
            httpManager.asyncGet(updateUrl, new HashMap<>(), answer);
        }
    }

    /** Downloads the new apk into the external cache (the internal one without external storage). */
    public void download(final DownloadService.DownloadCallback callback) {
        String url = updateApp == null ? null : updateApp.getApkFileUrl();
        if (TextUtils.isEmpty(url)) {
            callback.onError("下载地址为空");
            return;
        }
        File base = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File dir = new File(base, "download");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            callback.onError("无法创建下载目录");
            return;
        }
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        int query = fileName.indexOf('?');
        if (query >= 0) {
            fileName = fileName.substring(0, query);
        }
        if (!fileName.endsWith(".apk")) {
            fileName = "update_" + updateApp.getNewVersion() + ".apk";
        }
        callback.onStart();
        // The manager runs the download itself through the HttpManager, with no service and no
        // notification, unlike the library's manager, which binds its DownloadService to do it.
        httpManager.download(url, dir.getAbsolutePath(), fileName, new HttpManager.FileCallback() {
            private long max = -1;

            @Override
            public void onProgress(float progress, long total) {
                if (total != max) {
                    max = total;
                    callback.setMax(total);
                }
                callback.onProgress(progress, total);
            }

            @Override
            public void onBefore() {
            }

            @Override
            public void onResponse(File file) {
                if (callback.onFinish(file) && !callback.onInstallAppAndAppOnForeground(file)) {
                    AppUtils.installApp(file);
                }
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /** The dialog hasNewApp shows unless overridden; a forced update cannot be skipped. */
    void showUpdateDialog() {
        final UpdateAppBean bean = updateApp;
        // A plain AlertDialog stands in for the library's own update dialog fragment, so the
        // library's themed layout and styling do not appear here.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("发现新版本" + (bean.getNewVersion() == null ? "" : " " + bean.getNewVersion()))
                .setMessage(bean.getUpdateLog())
                .setCancelable(!bean.isConstraint())
                .setPositiveButton("立即更新", (d, which) -> downloadWithProgress(bean.isConstraint()));
        if (!bean.isConstraint()) {
            dialog.setNegativeButton("暂不升级", (d, which) -> notifyCancel(bean))
                    .setOnCancelListener(d -> notifyCancel(bean));
        }
        dialog.show();
    }

    private void notifyCancel(UpdateAppBean bean) {
        if (dialogListener != null) {
            dialogListener.onUpdateNotifyDialogCancel(bean);
        }
    }

    private void downloadWithProgress(boolean constraint) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("下载进度");
        progressDialog.setMax(100);
        progressDialog.setCancelable(!constraint);
        download(new DownloadService.DownloadCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onProgress(float progress, long total) {
                progressDialog.setProgress(Math.round(progress * 100));
            }

            @Override
            public void setMax(long totalSize) {
            }

            @Override
            public boolean onFinish(File file) {
                progressDialog.dismiss();
                return true;
            }

            @Override
            public void onError(String msg) {
                progressDialog.dismiss();
            }

            @Override
            public boolean onInstallAppAndAppOnForeground(File file) {
                return false;
            }
        });
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private boolean post;
        private IUpdateDialogFragmentListener dialogListener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        /** POST the update check instead of GET. */
        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener listener) {
            this.dialogListener = listener;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
