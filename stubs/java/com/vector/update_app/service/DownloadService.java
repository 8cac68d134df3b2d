/* Stand-in for update_app (com.vector.update_app), not served by any registry: only the download
 * callback this app implements; UpdateAppManager.download does the download itself. */
package com.vector.update_app.service;

import java.io.File;

public final class DownloadService {

    private DownloadService() {
    }

    public interface DownloadCallback {
        void onStart();

        /** progress runs from 0 to 1; total is the file size in bytes. */
        void onProgress(float progress, long total);

        void setMax(long totalSize);

        /** Return true to have the downloaded apk installed. */
        boolean onFinish(File file);

        void onError(String msg);

        /** Return true when the callback installs the apk itself. */
        boolean onInstallAppAndAppOnForeground(File file);
    }
}
