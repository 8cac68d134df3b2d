package com.velbevio.expenseaccount;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ImageButton;

import com.blankj.utilcode.util.SPUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadHost;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadService;
import com.velbevio.worldscan.AppHost;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandInServer;

/**
 * The host's and the web pages' part of an expense run: a user logged in, the home config's expense
 * URLs pointing at the server stand-in, the pages played through the JS bridge (they read and post
 * the stand-in's page URLs as their scripts would), started uploads delivered to UploadService.
 */
public final class ExpensePages {
    /**
     * Matches the dispatch script at the end of an evaluation. Groups: handler name, data as a
     * JSON string literal, callback id such as java_3.
     */
    private static final Pattern DISPATCH = Pattern.compile(
            "_dispatch\\(\"(\\w+)\",(\".*\"),\"(java_\\d+)\"\\)$");
    /**
     * Built by the first UploadService start and reused after that. prepare clears it, and forget
     * destroys it.
     */
    private static ServiceController<UploadService> uploads;

    private ExpensePages() {
    }

    public static StandInServer prepare() throws Exception {
        // Logs in as the given user, which starts the main screen.
        StandInServer server = UploadHost.prepare("zhangsan");
        // the main screen the login opens is not wanted here
        while (shadowOf(AppHost.app()).getNextStartedActivity() != null) {
            // Every queued activity is taken off, so next() only sees activities started after
            // prepare.
            continue;
        }
        String base = server.baseUrl() + "expense/";
        SPUtils sp = SPUtils.getInstance();
        // With true, each setting is committed at once, so the app reads it right away.
        sp.put("my_reimb_list_url", base + "page/list.json?from=app", true);
        sp.put("my_new_reimb_detail_url", base + "page/detail.json?from=app", true);
        sp.put("audit_result_page_url", base + "page/audit.json?from=app", true);
        sp.put("create_reimb_url", base + "page/save.json?from=app", true);
        sp.put("is_up_load_image_url", base + "isUploadImage.json", true);
        sp.put("submit_reimb_url", base + "submitReimb.json", true);
        sp.put("update_reimb_status_url", base + "updateReimbStatus.json", true);
        sp.put("revokeReimbFormUrl", base + "revokeReimbForm.json", true);
        sp.put("updateAttachmentRemarkUrl", base + "updateAttachmentRemark.json", true);
        // Drops an image list stored by an earlier run.
        sp.remove("expense_img_list_json", true);
        uploads = null;
        return server;
    }

    /** After a test: screens of this run stop listening (EventBus outlives the run), host settings back. */
    public static void forget() throws Exception {
        // EventBus keeps its subscribers in a private map, and reflection reads it so every
        // subscriber can be unregistered.
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        // The keys are copied first, because unregister changes the map during the loop.
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
        // Puts back app type 0 and no remarks, which tests may have changed.
        VelbevioConfig.getInstance().setAppType(0).setCanAddRemark(false);
        if (uploads != null) {
            uploads.destroy();
        }
    }

    /** Starts the next activity the app asked for (as the system does) and returns it. */
    public static Activity next() throws Exception {
        // Waits up to 5 s for a request, then takes it off the queue so it is not started twice.
        AppHost.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null, 5000);
        return AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    public static BridgeWebView webView(View root) {
        return root.findViewById(com.velbevio.expenseaccount.R.id.js_webview);
    }

    /** The text of the newest toast, once the main looper has shown it. */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        // A toast without a custom view falls back to the text Robolectric recorded for it.
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return text(toast.getView());
    }

    /** The first text shown in a tree (a toast's, a tip dialog's). */
    public static String text(View root) {
        List<TextView> texts = new ArrayList<>();
        views(root, TextView.class, texts);
        // Null when the tree holds no TextView.
        return texts.isEmpty() ? null : texts.get(0).getText().toString();
    }

    /** Taps the view in the tree that shows exactly this text. */
    public static void tap(View root, String text) {
        List<TextView> texts = new ArrayList<>();
        views(root, TextView.class, texts);
        for (TextView view : texts) {
            if (text.equals(view.getText().toString())) {
                view.performClick();
                return;
            }
        }
        // Fails the test when no TextView shows exactly this text.
        throw new AssertionError("no view shows " + text);
    }

    /** The views of a type in a tree, in order. */
    public static <T extends View> void views(View root, Class<T> type, List<T> into) {
        if (type.isInstance(root)) {
            into.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), type, into);
            }
        }
    }

    /** Taps the toolbar's back arrow. */
    public static void back(Activity activity) {
        Toolbar toolbar = activity.findViewById(com.velbevio.expenseaccount.R.id.common_toolbar);
        // Clicks every ImageButton among the toolbar's direct children.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** The page in a web view calls a native handler. */
    public static void call(BridgeWebView webView, String handler, String data) {
        // The interface the bridge gives the page's JavaScript. Calling through it with callback
        // id "cb" plays the page calling handler.
        BridgeWebView.NativeInterface page = (BridgeWebView.NativeInterface) shadowOf(webView)
                .getJavascriptInterface(BridgeWebView.INTERFACE_NAME);
        page.callHandler(handler, data, "cb");
    }

    /** The page's reply envelope around data. */
    public static String ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "200");
        reply.addProperty("success", "1");
        // A JsonObject goes in unchanged. Anything else is parsed from its string form, so it must
        // be valid JSON text.
        reply.add("data", data instanceof JsonObject ? (JsonObject) data : JsonParser.parseString(String.valueOf(data)));
        return reply.toString();
    }

    /** The last native call of a page handler: {name, data}; null when the last script is none. */
    public static String[] lastDispatch(BridgeWebView webView) {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // A missing script, or a script that is no dispatch, gives null.
        Matcher m = script == null ? null : DISPATCH.matcher(script);
        if (m == null || !m.find()) {
            return null;
        }
        // Group 2 is a JSON string literal, and getAsString unescapes it into the raw data.
        return new String[]{m.group(1), JsonParser.parseString(m.group(2)).getAsString(), m.group(3)};
    }

    /** The page answers the native call of handler, which must be the last script run. */
    public static JsonObject answer(BridgeWebView webView, String handler, String reply) throws Exception {
        // Both checks read the latest script each time, since the page may run other scripts
        // before the expected dispatch.
        AppHost.waitFor(() -> lastDispatch(webView) != null && handler.equals(lastDispatch(webView)[0]), 5000);
        String[] dispatch = lastDispatch(webView);
        BridgeWebView.NativeInterface page = (BridgeWebView.NativeInterface) shadowOf(webView)
                .getJavascriptInterface(BridgeWebView.INTERFACE_NAME);
        // Replies under the dispatch's callback id. What is returned is the data the handler sent
        // the page, as a JSON object.
        page.response(dispatch[2], reply);
        return JsonParser.parseString(dispatch[1]).getAsJsonObject();
    }

    /** What a page script reads from its server: the "info" of the reply to GET url. */
    public static JsonObject get(String url) throws Exception {
        return fetch(url, null);
    }

    public static JsonObject post(String url, JsonObject body) throws Exception {
        return fetch(url, body);
    }

    private static JsonObject fetch(String url, JsonObject body) throws Exception {
        // This is a GET unless a body is given. setDoOutput makes HttpURLConnection send a POST.
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // The reply must be a JSON object. An HTTP error status makes getInputStream throw.
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Delivers every UploadService start the app asked for to the one running service. */
    public static void runUploads() {
        Intent intent;
        // Takes every started service off the queue, skipping starts meant for other services.
        while ((intent = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            if (UploadService.class.getName().equals(intent.getComponent().getClassName())) {
                if (uploads == null) {
                    // Only the first start builds and creates the service, and later starts reach
                    // the same instance.
                    uploads = Robolectric.buildService(UploadService.class, intent).create();
                }
                // Each delivery runs startCommand with flags 0 and start id 1.
                uploads.withIntent(intent).startCommand(0, 1);
            }
        }
    }
}
