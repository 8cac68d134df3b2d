/* Stand-in for JsBridge (com.github.lzyzsd.jsbridge), not served by any registry: the members this
   app calls, carrying handler calls between page scripts and Java over a JavascriptInterface. */
package com.github.lzyzsd.jsbridge;

/**
 * An answer channel: to the page for a page's call, or from the page for a Java call.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
