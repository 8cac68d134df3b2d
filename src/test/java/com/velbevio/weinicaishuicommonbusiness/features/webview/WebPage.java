package com.velbevio.weinicaishuicommonbusiness.features.webview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.velbevio.weinicaishuicommonbusiness.R;
import com.velbevio.worldscan.AppHost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The page's part of a CommonWebviewActivity under Robolectric: calls the activity's handlers through the
 * bridge's JavascriptInterface as a page script does, and reads what the bridge evaluated in the page.
 */
final class WebPage {
    final Activity activity;
    final BridgeWebView webView;
    private final BridgeWebView.NativeInterface page;
    private int callbacks;
    private IntentForResult requested;

    WebPage(Activity activity) {
        this(activity, activity.findViewById(R.id.js_webview));
    }

    WebPage(Activity activity, BridgeWebView webView) {
        this.activity = activity;
        this.webView = webView;
        // The page's scripts call the activity through this interface, registered under the
        // bridge's INTERFACE_NAME.
        page = (BridgeWebView.NativeInterface) shadowOf(webView).getJavascriptInterface(BridgeWebView.INTERFACE_NAME);
    }

    /** Starts the web page of the given type and url, as its callers do. */
    static WebPage open(int type, String url) throws Exception {
        return open(new Intent(AppHost.app(), CommonWebviewActivity.class)
                .putExtra("extra:webview_type", type).putExtra("extra:url", url));
    }

    static WebPage open(Intent intent) throws Exception {
        return new WebPage(AppHost.start(intent));
    }

    /** The page calls handler with data; returns the callback id its answer will carry. */
    String call(String handler, String data) {
        // Ids run cb1, cb2 ... per page, so answer(id) can tell the answers to different calls
        // apart.
        String id = "cb" + (++callbacks);
        page.callHandler(handler, data, id);
        // Idles so that the handler's main-thread work, such as starting a screen, is done before
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    /** What the screen asked for next with startActivityForResult (plain starts, code -1, skipped). */
    IntentForResult request() {
        // Plain startActivity calls show up with code -1 and are dropped; null when no for-result
        // start is left.
        do {
            requested = shadowOf(activity).getNextStartedActivityForResult();
        } while (requested != null && requested.requestCode < 0);
        return requested;
    }

    /** Starts the activity the screen asked for with startActivityForResult, as the system would. */
    Activity startRequested() throws Exception {
        return AppHost.start(request().intent);
    }

    IntentForResult requested() {
        return requested;
    }

    /** Hands the finished activity's result back to the screen, as the system would. */
    void returnResult(Activity finished) {
        returnResult(shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    void returnResult(int resultCode, Intent data) {
        // Uses the intent of the last request(); this fails with a NullPointerException if nothing
        // was requested.
        shadowOf(activity).receiveResult(requested.intent, resultCode, data);
    }

    /** The page's answer to a native call: the response id of the last dispatch gets data. */
    void respond(String data) throws Exception {
        // Argument 2 of the last bridge call is the response id the native side waits on.
        page.response(lastCall().getString(2), data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answer the page got last for callback id, or null when the last script was something else. */
    JSONObject answer(String id) {
        try {
            JSONArray args = lastCall();
            // Argument 0 is the callback id and argument 1 is the answer's JSON as a string.
            return args == null || !id.equals(args.getString(0)) ? null : new JSONObject(args.getString(1));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The arguments of the last WebViewJavascriptBridge call evaluated in the page (null if none). */
    JSONArray lastCall() throws JSONException {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        if (script == null || !script.startsWith("WebViewJavascriptBridge.")) {
            return null;
        }
        // Text between the first '(' and the last ')' is parsed as a JSON array:
        // WebViewJavascriptBridge.x("cb1","{}") gives ["cb1","{}"].
        return new JSONArray("[" + script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')) + "]");
    }
}
