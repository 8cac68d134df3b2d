/*
 * Process-wide registry of RxJava subscriptions, reached through getInstance. Each added
 * subscription goes into a CompositeSubscription keyed by group number and tag, and also into
 * idMap under a new numeric id. It can then be cancelled by group and tag, by whole group, by id,
 * or all at once. Group-level cancels unsubscribe the composite and drop it from subscriptionsMap.
 * They then prune idMap of subscriptions that now report unsubscribed.
 */
package com.cydavio.library.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class RxHelper {
    /**
     * group -> tag -> composite holding every subscription added under that pair.
     */
    private Map<Integer, Map<String, CompositeSubscription>> subscriptionsMap = new HashMap<>();
    private static final String TYPE_NET = "net";
    private static final String TYPE_CACHE = "cache";
    private static final String TYPE_OTHER = "other";
    private static RxHelper rxHelper;
    /**
     * id -> single subscription; an entry stays until it is cancelled by id, pruned after a group
     * cancel, or cleared by unSubscribeAll.
     */
    private Map<Long, Subscription> idMap = new HashMap<>();
    private List<Observable> observableList = new ArrayList<>();

    private RxHelper() {
    }

    public static RxHelper getInstance() {
        if (rxHelper == null) {
            rxHelper = new RxHelper();
        }
        return rxHelper;
    }

    /**
     * @param subscription
     * @param group        订阅分组
     * @param tag          组内标签
     * @return 用于 unSubscribeBy(long) 的 id
     */
    public synchronized long add(Subscription subscription, int group, String tag) {
        // Missing group or tag entries are created on demand; a repeated group and tag pair adds
        // to the existing composite instead of replacing it.
        if (subscriptionsMap.get(group) == null) {
            CompositeSubscription compositeSubscription = new CompositeSubscription();
            compositeSubscription.add(subscription);
            Map<String, CompositeSubscription> map = new HashMap<>();
            map.put(tag, compositeSubscription);
            subscriptionsMap.put(group, map);
        } else {
            Map<String, CompositeSubscription> map = subscriptionsMap.get(group);
            if (map.get(tag) == null) {
                CompositeSubscription compositeSubscription = new CompositeSubscription();
                compositeSubscription.add(subscription);
                map.put(tag, compositeSubscription);
            } else {
                map.get(tag).add(subscription);
            }
        }
        // Ids come from a static counter starting at zero, so the first id returned is 1;
        // unSubscribeAll does not reset it.
        IdCount++;
        idMap.put(IdCount, subscription);
        return IdCount;
    }


    /**
     * @param group 订阅分组
     * @param tag   组内标签
     */
    public void unSubscribeBy(int group, String tag) {
        Map<String, CompositeSubscription> map = subscriptionsMap.get(group);
        if (map == null || map.get(tag) == null) return;
        CompositeSubscription subscription = map.get(tag);
        subscription.unsubscribe();
        // Removing the tag lets a later add under the same pair get a new composite; adding to an
        // unsubscribed composite would unsubscribe the new subscription at once.
        map.remove(tag);
        removeEndedIds();
    }

    /*
     * 不推荐使用这个
     * group 还存在、相同的 tag也有没用remove掉的、
     * **/
    public void unSubscribeBy(long id) {
        Subscription subscription = idMap.get(id);
        if (subscription != null) {
            subscription.unsubscribe();
            idMap.remove(id);
        } else {
            Log.e("unSubscribeBy", id + " failed");
        }

    }

    public void unSubscribeIn(int group) {
        Map<String, CompositeSubscription> map = subscriptionsMap.get(group);
        if (map == null) return;
        Collection<CompositeSubscription> values = map.values();

        for (CompositeSubscription compositeSubscription : values) {
            compositeSubscription.unsubscribe();
        }
        subscriptionsMap.remove(group);
        removeEndedIds();
    }

    public void unSubscribeAll() {

        Collection<Map<String, CompositeSubscription>> values = subscriptionsMap.values();
        for (Map<String, CompositeSubscription> map : values) {
            Collection<CompositeSubscription> values1 = map.values();
            for (CompositeSubscription compositeSubscription : values1) {
                compositeSubscription.unsubscribe();
            }
        }
        clear();
        idMap.clear();
    }

    // 移除已取消订阅的 id
    private void removeEndedIds() {
        Iterator<Subscription> iterator = idMap.values().iterator();
        while (iterator.hasNext()) {
            // Unsubscribing a CompositeSubscription also unsubscribes every subscription inside
            // it, so their ids now test as unsubscribed here.
            if (iterator.next().isUnsubscribed()) iterator.remove();
        }
    }

    /**
     * Drops the group map without unsubscribing anything and leaves idMap as it is.
     */
    public void clear() {
        subscriptionsMap.clear();
    }

    private static long IdCount;

}
