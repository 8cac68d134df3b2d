/*
 * Gives EventBus a prebuilt table of which activity methods receive which event types, so
 * subscribers can be registered without scanning their methods. The static block fills one map a
 * single time when the class loads, and getSubscriberInfo only reads it afterwards. Each entry
 * pairs a subscriber class with method names, the event class each method accepts, and delivery on
 * the main thread.
 */
package com.velbevio.invoicefolder;

import com.velbevio.weinicaishuicommonbusiness.common.bean.DeleteImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.BarCodeEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.CollectImgEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ProgressEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ReLoadEven;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyInvoiceFolderLibIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class. Written only during static initialization, so later
     * lookups never see it change.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag asks EventBus to also look at the subscriber's superclasses. Each method
        // name string must match a real public method taking that event type, or the lookup will
        // not reach that method.
        putIndex(new SimpleSubscriberInfo(com.velbevio.invoicefolder.features.imagehandle.EditPointImageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateImageList", ReLoadEven.class, ThreadMode.MAIN),
        }));

        // One subscriber can hold several handlers. EventBus picks among them by the posted
        // event's class.
        putIndex(new SimpleSubscriberInfo(com.velbevio.invoicefolder.features.other.IdentifyResultsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("getImage", ImageEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setProgress", ProgressEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("checkStatus", BarCodeEven.class, ThreadMode.MAIN),
        }));

        // Because the event type is String, every String posted on the bus reaches this handler.
        // The handler itself then checks the value.
        putIndex(new SimpleSubscriberInfo(com.velbevio.invoicefolder.features.imagehandle.AddInvoiceActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("finish", String.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.velbevio.invoicefolder.features.invoice.MyTicketPackageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("reloadWebview", ReLoadEven.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.velbevio.invoicefolder.features.imagehandle.CameraActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("collectImg", CollectImgEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventBusDeleteImg", DeleteImageEven.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Uses the subscriber class as the key, so a second entry for the same class would replace the
     * first.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // The match is by exact class. A subclass that is not listed here gets null, and EventBus
        // then falls back to its own lookup.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
