/* Stand-in for OkGo (com.lzy.okgo), not served by any registry: the members this app calls,
   handing each request to OkHttp 3. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Callback with empty onStart, onError and onFinish; subclasses give onSuccess and convertResponse.
 */
public abstract class AbsCallback<T> implements Callback<T> {
    @Override
    public void onStart(Request<T, ? extends Request> request) {
    }

    @Override
    public void onError(Response<T> response) {
    }

    @Override
    public void onFinish() {
    }
}
