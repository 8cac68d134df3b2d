package com.velbevio.weinicaishuicommonbusiness.common.callback;

import com.google.gson.Gson;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Parses the reply body with Gson into T. Used as a type token, new JsonConvert<X>(){}, so T is
 * read from the generic superclass; JsonCallback passes the type in instead. An LzyResponse whose
 * code is not LzyResponse.SUCCESS becomes an exception carrying the server's message.
 */
public class JsonConvert<T> implements Converter<T> {
    private Type type;

    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        if (type == null) {
            type = typeArgument(getClass());
        }
        ResponseBody body = response.body();
        if (body == null) {
            // An empty body yields null, not an exception.
            return null;
        }
        // A new Gson is built for every reply.
        T data = new Gson().fromJson(body.charStream(), type);
        // Only LzyResponse replies are checked. Other types pass through whatever they contain.
        if (data instanceof LzyResponse && ((LzyResponse) data).code != LzyResponse.SUCCESS) {
            // The server's message becomes the exception text, and OkGo reports it as an error.
            throw new IllegalStateException(((LzyResponse) data).message);
        }
        return data;
    }

    /** The type argument that an anonymous subclass gives its generic superclass. */
    static Type typeArgument(Class<?> cls) {
        Type superType = cls.getGenericSuperclass();
        // A named subclass without type arguments, or a raw use, has no ParameterizedType.
        if (!(superType instanceof ParameterizedType)) {
            throw new IllegalStateException("没有填写泛型参数: " + cls.getName());
        }
        // Takes the first argument whole. For JsonCallback<LzyResponse<PortalBean>> this is
        // LzyResponse<PortalBean>, inner type included.
        return ((ParameterizedType) superType).getActualTypeArguments()[0];
    }
}
