package com.velbevio.weinicaishuicommonbusiness.common.callback;

import com.cydavio.library.utils.HttpUtils;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.Type;

/**
 * OkGo callback that parses the reply with JsonConvert into its own type argument, as given by
 * the anonymous subclass (new JsonCallback<X>(){...}). A failure is shown through
 * HttpUtils.handleError.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {
    private Type type;

    public JsonCallback() {
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // Resolved on the first reply and cached. The subclass must give a type argument, or
        // typeArgument throws here.
        if (type == null) {
            type = JsonConvert.typeArgument(getClass());
        }
        return new JsonConvert<T>(type).convertResponse(response);
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        // Runs after the parent handler. A business failure thrown by JsonConvert arrives here
        // too.
        HttpUtils.handleError(response);
    }
}
