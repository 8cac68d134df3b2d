/* Stand-in for the Getui push SDK's GTIntentService (com.igexin.sdk), not served by any registry: the base of the
   app's push receiver. Each start carries one event from PushManager (which plays the push server); it is
   dispatched to the matching callback on the main thread, then the service stops itself. */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    static final String EXTRA_KIND = "com.igexin.sdk.extra.KIND";
    static final String EXTRA_VALUE = "com.igexin.sdk.extra.VALUE";
    static final int KIND_CLIENT_ID = 1;
    static final int KIND_MESSAGE_DATA = 2;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Only client ids and message data are dispatched here; the Getui SDK also calls the
            // pid, online-state, command and notification callbacks.
            switch (intent.getIntExtra(EXTRA_KIND, 0)) {
                case KIND_CLIENT_ID:
                    onReceiveClientId(this, intent.getStringExtra(EXTRA_VALUE));
                    break;
                case KIND_MESSAGE_DATA:
                    onReceiveMessageData(this, (GTTransmitMessage) intent.getSerializableExtra(EXTRA_VALUE));
                    break;
                default:
                    break;
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
