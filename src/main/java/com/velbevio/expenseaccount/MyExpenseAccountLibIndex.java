/*
 * Precomputed EventBus subscriber index: a static block maps each subscriber class to its handler
 * methods, so that EventBus, when given this index, can look handlers up without scanning classes
 * by reflection. Each entry names a handler method, the event type it takes and ThreadMode.MAIN,
 * so every handler listed here is delivered on the main thread. getSubscriberInfo is the per-class
 * lookup that EventBus calls, and it returns null for classes not listed.
 */
package com.velbevio.expenseaccount;

import com.velbevio.weinicaishuicommonbusiness.common.bean.AddOrder;
import com.velbevio.weinicaishuicommonbusiness.common.bean.DeleteImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.AppPostRefreshReimbDetail;
import com.velbevio.weinicaishuicommonbusiness.common.even.AppPostSumbit;
import com.velbevio.weinicaishuicommonbusiness.common.even.AppSelectBillEvent;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageDelEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.NetworkEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ProgressEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ReLoadEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.WebviewRefreshEven;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyExpenseAccountLibIndex implements SubscriberInfoIndex {
    /**
     * Keyed by subscriber class; it is filled only by the static initializer through the private
     * putIndex and is only read after that.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // A plain HashMap is enough because it is filled during class initialization, which the
        // JVM finishes before any other thread can use the class.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument tells EventBus to also check superclasses for subscriber methods;
        // setImageEvenList takes the raw List type, so it matches a posted List whatever its
        // element type.
        putIndex(new SimpleSubscriberInfo(com.velbevio.expenseaccount.features.reimbursement.CreateExpenseAccountActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("getImage", ImageEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("reCount", ImageDelEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setProgress", ProgressEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventBusDeleteImg", DeleteImageEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setImageEvenList", List.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventBusNetworkOperation", NetworkEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventBusAddOrder", AddOrder.class, ThreadMode.MAIN),
        }));

        // Fragment entry: it mirrors the activity above, but its ImageEven handler is
        // eventBusGetImg and it has no AddOrder handler.
        putIndex(new SimpleSubscriberInfo(com.velbevio.expenseaccount.features.reimbursement.ReimbursementDetailsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusGetImg", ImageEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setProgress", ProgressEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setImageEvenList", List.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventBusDeleteImg", DeleteImageEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("reCount", ImageDelEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventBusNetworkOperation", NetworkEven.class, ThreadMode.MAIN),
        }));

        // Method names here must match the declared methods exactly, spelling included
        // (refrehsData), because EventBus looks each one up by name and event type and fails
        // registration if it is not found.
        putIndex(new SimpleSubscriberInfo(com.velbevio.expenseaccount.features.reimbursement.ExpenseAccountDetailsActivityDiscard.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("getImage", ImageEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setProgress", ProgressEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setImageEvenList", List.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refrehsData", WebviewRefreshEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("reCount", ImageDelEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventBusNetworkOperation", NetworkEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventBusAddOrder", AddOrder.class, ThreadMode.MAIN),
        }));

        // A single handler, which receives ReLoadEven.
        putIndex(new SimpleSubscriberInfo(com.velbevio.expenseaccount.features.MyExpenseAccountActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusReloadWebview", ReLoadEven.class, ThreadMode.MAIN),
        }));

        // The only class in this index that subscribes to AppSelectBillEvent.
        putIndex(new SimpleSubscriberInfo(com.velbevio.expenseaccount.features.reimbursement.ExpenseAccountDetailsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("getImage", ImageEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setProgress", ProgressEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setImageEvenList", List.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventAppSelectBill", AppSelectBillEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("reCount", ImageDelEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventBusNetworkOperation", NetworkEven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refrehsData", WebviewRefreshEven.class, ThreadMode.MAIN),
        }));

        // Three indexed classes subscribe to AddOrder, so one posted AddOrder reaches every
        // registered instance of each of them.
        putIndex(new SimpleSubscriberInfo(com.velbevio.expenseaccount.features.reimbursement.ExpenseAccountDetailsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventRefresh", AppPostRefreshReimbDetail.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventSubmit", AppPostSumbit.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventBusAddOrder", AddOrder.class, ThreadMode.MAIN),
        }));

    }

    /**
     * A second put for the same class would replace the first; each class appears once above.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A null result means the class is not indexed, and EventBus then falls back to its other
        // ways of finding subscriber methods.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
