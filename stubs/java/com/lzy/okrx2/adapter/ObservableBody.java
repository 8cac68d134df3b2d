/* Stand-in for OkRx2 (com.lzy.okrx2), not served by any registry: the members this app calls,
   running OkGo's request through OkHttp 3 inside an RxJava 2 Observable. */
package com.lzy.okrx2.adapter;

import com.lzy.okgo.request.base.Request;

import io.reactivex.Observable;
import io.reactivex.exceptions.Exceptions;
import okhttp3.Call;

/**
 * Turns a request into an Observable that sends it when subscribed, emits the converted body once
 * and completes, or signals the failure; disposing cancels the call.
 */
public class ObservableBody<T> {
    public Observable<T> adapt(final Request<T, ?> request) {
        return Observable.create(emitter -> {
            try {
                Call call = request.newCall();
                emitter.setCancellable(call::cancel);
                try (okhttp3.Response raw = call.execute()) {
                    T body = Request.convert(raw, request.getConverter());
                    emitter.onNext(body);
                    emitter.onComplete();
                }
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                emitter.tryOnError(t);
            }
        });
    }
}
