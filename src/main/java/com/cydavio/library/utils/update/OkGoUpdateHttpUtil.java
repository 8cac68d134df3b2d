/*
 * Runs the update library's HTTP calls through OkGo. The two check requests turn the parameter map
 * into form parameters and pass the body text or an error message to the library's callback.
 * download streams the body straight into a file and reports start, progress on the main thread,
 * the finished file or an error.
 */
package com.cydavio.library.utils.update;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * HttpManager of the update library over OkGo: the version check (GET or POST form, the reply
 * body handed on as text) and the apk download into path/fileName with progress.
 * isHttp, hostname, rsaKey and aesKey are kept as UpdateUtils hands them in; nothing in this app
 * says how they change a request, so requests go out as given.
 */
public class OkGoUpdateHttpUtil implements HttpManager {
    private final boolean isHttp;
    private final String hostname;
    private final String rsaKey;
    private final String aesKey;

    public OkGoUpdateHttpUtil(boolean isHttp, String hostname, String rsaKey, String aesKey) {
        this.isHttp = isHttp;
        this.hostname = hostname;
        this.rsaKey = rsaKey;
        this.aesKey = aesKey;
    }

    @Override
    public void asyncGet(String url, Map<String, String> params, Callback callBack) {
        OkGo.<String>get(url).params(toParams(params)).execute(new TextCallback(callBack));
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, Callback callBack) {
        OkGo.<String>post(url).params(toParams(params)).execute(new TextCallback(callBack));
    }

    @Override
    public void download(String url, final String path, final String fileName, final FileCallback callback) {
        // The body is read off the main thread, so progress updates are posted to the main looper
        // before they reach the callback.
        final Handler main = new Handler(Looper.getMainLooper());
        OkGo.<File>get(url).execute(new AbsCallback<File>() {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                // Called as OkGo starts the request, before any bytes arrive.
                callback.onBefore();
            }

            @Override
            public File convertResponse(okhttp3.Response response) throws Throwable {
                ResponseBody body = response.body();
                File dir = new File(path);
                // A folder that neither exists nor can be created ends the download with an
                // IOException instead of a write into a missing path.
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new java.io.IOException("无法创建目录: " + path);
                }
                File file = new File(dir, fileName);
                // contentLength() is -1 when the server sends no length, and that turns off the
                // progress reports below.
                final long total = body.contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                // try-with-resources closes both streams whether the copy finishes or throws. An
                // existing file with the same name is overwritten.
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // For a 4,000,000-byte body with 1,000,000 bytes read, progress is
                            // 0.25, posted together with the total.
                            final float progress = done / (float) total;
                            main.post(() -> callback.onProgress(progress, total));
                        }
                    }
                }
                // The returned file is what onSuccess hands to callback.onResponse.
                return file;
            }

            @Override
            public void onSuccess(Response<File> response) {
                callback.onResponse(response.body());
            }

            @Override
            public void onError(Response<File> response) {
                callback.onError(message(response));
            }
        });
    }

    private static HttpParams toParams(Map<String, String> map) {
        HttpParams params = new HttpParams();
        // A null map gives an empty parameter set rather than failing.
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                params.put(e.getKey(), e.getValue());
            }
        }
        return params;
    }

    private static String message(Response<?> response) {
        Throwable e = response.getException();
        // With no exception this yields the text "null", and for an exception without a message it
        // yields its toString(), which is its class name.
        return e == null || e.getMessage() == null ? String.valueOf(e) : e.getMessage();
    }

    /** Hands the reply body on as text. */
    private static class TextCallback extends AbsCallback<String> {
        private final Callback callBack;

        TextCallback(Callback callBack) {
            this.callBack = callBack;
        }

        @Override
        public String convertResponse(okhttp3.Response response) throws Throwable {
            // Reads the whole body into one string for the update library to parse.
            return response.body().string();
        }

        @Override
        public void onSuccess(Response<String> response) {
            callBack.onResponse(response.body());
        }

        @Override
        public void onError(Response<String> response) {
            callBack.onError(message(response));
        }
    }
}
