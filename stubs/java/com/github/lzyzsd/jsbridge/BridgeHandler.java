/* Stand-in for JsBridge (com.github.lzyzsd.jsbridge), not served by any registry: the members this
   app calls, carrying handler calls between page scripts and Java over a JavascriptInterface. */
package com.github.lzyzsd.jsbridge;

/**
 * Java side of a named bridge handler: gets the page's data and may answer through function.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
