/* Stand-in for OkGo (com.lzy.okgo), not served by any registry: the members this app calls,
   handing each request to OkHttp 3. */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableBody;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * A request being built: url, tag, parameters and converter; execute() or adapt() sends it
 * through OkGo's OkHttpClient.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected Object tag;
    protected Converter<T> converter;

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    public Observable<T> adapt(ObservableBody<T> adapter) {
        return adapter.adapt(this);
    }

    /** The OkHttp request for this builder: the body and method are the subclass's. */
    protected abstract okhttp3.Request generateRequest(okhttp3.Request.Builder builder);

    /** The url, with the parameters in its query string when withParams is true. */
    protected HttpUrl httpUrl(boolean withParams) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("无效的请求地址: " + url);
        }
        if (!withParams) {
            return parsed;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
            if (e.getValue() != null) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build();
    }

    public Call newCall() {
        okhttp3.Request request = generateRequest(new okhttp3.Request.Builder().tag(tag));
        return OkGo.getInstance().getOkHttpClient().newCall(request);
    }

    /** A non-2xx answer fails the request; otherwise the converter makes the body. */
    public static <T> T convert(okhttp3.Response raw, Converter<T> converter) throws Throwable {
        // Any non-2xx answer fails here, while OkGo's callback path fails only 404 and 5xx answers
        // and hands the rest to the converter.
        if (!raw.isSuccessful()) {
            throw new IllegalStateException("服务器异常，错误码：" + raw.code());
        }
        return converter.convertResponse(raw);
    }

    /**
     * Sends the request off the main thread; the callback converts the answer there and hears
     * onStart, onSuccess or onError, then onFinish on the main thread.
     */
    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> callback.onStart(this));
        Call call;
        try {
            call = newCall();
        } catch (RuntimeException e) {
            deliver(main, callback, Response.<T>error(null, e));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(main, callback, Response.<T>error(null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> result;
                try {
                    result = Response.success(convert(raw, callback), raw);
                } catch (Throwable t) {
                    result = Response.error(raw, t);
                } finally {
                    raw.close();
                }
                deliver(main, callback, result);
            }
        });
    }

    private static <T> void deliver(Handler main, Callback<T> callback, Response<T> response) {
        main.post(() -> {
            try {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            } finally {
                callback.onFinish();
            }
        });
    }
}
