/* Stand-in for JsBridge (com.github.lzyzsd.jsbridge), not served by any registry: the members this
   app calls, carrying handler calls between page scripts and Java over a JavascriptInterface. */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of a BridgeWebView: once a page has loaded it gets the page-side bridge script.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.loadBridgeScript();
    }
}
