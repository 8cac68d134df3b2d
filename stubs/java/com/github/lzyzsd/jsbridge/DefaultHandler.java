/* Stand-in for JsBridge (com.github.lzyzsd.jsbridge), not served by any registry: the members this
   app calls, carrying handler calls between page scripts and Java over a JavascriptInterface. */
package com.github.lzyzsd.jsbridge;

/**
 * Handler for page calls to a name that has no registered handler: it does not answer.
 */
public class DefaultHandler implements BridgeHandler {
    /**
     * This one never answers, unlike JsBridge's DefaultHandler, which answers with a fixed text.
     */
    @Override
    public void handler(String data, CallBackFunction function) {
    }
}
