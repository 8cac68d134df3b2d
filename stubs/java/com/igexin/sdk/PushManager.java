/* Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), not served by any registry. Getui is an outside
   push service, so nothing here talks to a push server: initialize() starts the app's core service, and
   registerPushIntentService() remembers the app's receiver. sendClientId() and sendMessageData() play the push
   server: they start that receiver with what the server would hand it, and GTIntentService dispatches it. */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.message.GTTransmitMessage;

public class PushManager {

    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> intentServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> serviceClass) {
        try {
            context.startService(new Intent(context, serviceClass));
        } catch (IllegalStateException e) {
            // Android 8+ refuses to start a service from a process that is in the background.
            Log.w(TAG, "core service not started: " + e.getMessage());
        }
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
        this.intentServiceClass = intentServiceClass;
    }

    /** Plays the push server handing out a client id. Returns false when no receiver is registered. */
    public boolean sendClientId(Context context, String clientId) {
        return deliver(context, GTIntentService.KIND_CLIENT_ID, clientId);
    }

    /** Plays the push server handing over a transmitted message. Returns false when no receiver is registered. */
    public boolean sendMessageData(Context context, GTTransmitMessage message) {
        return deliver(context, GTIntentService.KIND_MESSAGE_DATA, message);
    }

    private boolean deliver(Context context, int kind, java.io.Serializable value) {
        if (intentServiceClass == null) {
            return false;
        }
        context.startService(new Intent(context, intentServiceClass)
                .putExtra(GTIntentService.EXTRA_KIND, kind)
                .putExtra(GTIntentService.EXTRA_VALUE, value));
        return true;
    }
}
