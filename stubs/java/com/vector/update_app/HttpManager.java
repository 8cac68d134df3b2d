/* Stand-in for update_app (com.vector.update_app), not served by any registry: the network
 * interface the update manager asks; this app implements it over OkGo (OkGoUpdateHttpUtil). */
package com.vector.update_app;

import java.util.Map;

public interface HttpManager extends java.io.Serializable {

    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onProgress(float progress, long total);

        void onBefore();

        void onResponse(java.io.File file);

        void onError(String error);
    }
}
