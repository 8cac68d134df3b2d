/* Stand-in for JsBridge (com.github.lzyzsd.jsbridge), not served by any registry: the members this
   app calls, carrying handler calls between page scripts and Java over a JavascriptInterface. */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a handler bridge to its page.
 * Page to Java: the page calls JsBridgeNative.callHandler(handlerName, data, callbackId); the
 * registered BridgeHandler (or the default one) runs on the main thread, and its answer goes back
 * as WebViewJavascriptBridge._onResponse(callbackId, data).
 * Java to page: callHandler(name, data, cb) evaluates
 * WebViewJavascriptBridge._dispatch(name, data, responseId); the page answers with
 * JsBridgeNative.response(responseId, data), which fires cb.
 * The page-side object window.WebViewJavascriptBridge (registerHandler, callHandler) is the
 * script BRIDGE_SCRIPT, evaluated when a page has finished loading.
 */
public class BridgeWebView extends WebView {
    public static final String INTERFACE_NAME = "JsBridgeNative";

    /**
     * This script has no init or send, unlike JsBridge's page script, so a page that calls them
     * fails.
     */
    static final String BRIDGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var n=window." + INTERFACE_NAME + ",cbs={},hs={},seq=0;"
            + "function s(d){return typeof d==='string'?d:JSON.stringify(d);}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,h){hs[name]=h;},"
            + "callHandler:function(name,data,cb){var id='js_'+(++seq);if(cb)cbs[id]=cb;n.callHandler(name,s(data),id);},"
            + "_onResponse:function(id,data){var cb=cbs[id];delete cbs[id];if(cb)cb(data);},"
            + "_dispatch:function(name,data,id){var h=hs[name];if(h)h(data,function(r){n.response(id,s(r));});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeInterface(), INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the page's handler handlerName with data; its answer comes to callBack. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        runOnMain(() -> {
            String responseId = "java_" + (++uniqueId);
            if (callBack != null) {
                responseCallbacks.put(responseId, callBack);
            }
            evaluateJavascript("WebViewJavascriptBridge._dispatch(" + JSONObject.quote(handlerName) + ","
                    + JSONObject.quote(data) + "," + JSONObject.quote(responseId) + ")", null);
        });
    }

    void loadBridgeScript() {
        evaluateJavascript(BRIDGE_SCRIPT, null);
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    /** The object a page script reaches as window.JsBridgeNative. */
    public class NativeInterface {
        /** A page's call of the Java handler handlerName; the answer goes to callbackId. */
        @JavascriptInterface
        public void callHandler(String handlerName, String data, String callbackId) {
            runOnMain(() -> {
                BridgeHandler handler = handlers.get(handlerName);
                if (handler == null) {
                    handler = defaultHandler;
                }
                if (handler == null) {
                    return;
                }
                handler.handler(data, answer -> {
                    if (callbackId == null || callbackId.isEmpty()) {
                        return;
                    }
                    runOnMain(() -> evaluateJavascript("WebViewJavascriptBridge._onResponse("
                            + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")", null));
                });
            });
        }

        /** The page's answer to a Java callHandler. */
        @JavascriptInterface
        public void response(String responseId, String data) {
            runOnMain(() -> {
                CallBackFunction callBack = responseCallbacks.remove(responseId);
                if (callBack != null) {
                    callBack.onCallBack(data);
                }
            });
        }
    }
}
