/* Stand-in for OkGo (com.lzy.okgo), not served by any registry: the members this app calls,
   handing each request to OkHttp 3. */
package com.lzy.okgo.convert;

/**
 * Turns a raw OkHttp response into the body type; a thrown exception fails the request.
 */
public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
