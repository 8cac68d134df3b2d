/*
 * Registers subscriptions from Observable.never(), which stay open until someone unsubscribes, so
 * isUnsubscribed shows exactly which ones each RxHelper call ended. RxHelper is a shared
 * singleton, so every test calls clear() first to drop what earlier tests registered. Each add
 * files a subscription under a group number and a tag and returns an id that can end it alone.
 */
package com.cydavio.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;

/** J41: RxHelper ends subscriptions by group and tag, by group, by id, or all. */
public class RxHelperTest {

    @Test
    public void unsubscribesByGroupAndTagThenByGroupIdAndAll() {
        RxHelper helper = RxHelper.getInstance();
        helper.clear();
        List<Subscription> s = new ArrayList<>();
        // Five subscriptions, indexed 0 to 4 in the expected strings.
        for (int i = 0; i < 5; i++) {
            s.add(Observable.never().subscribe());
        }
        // Group 1 holds two "list" entries and one "detail" entry, group 2 holds one "list" entry
        // and group 3 one "upload" entry.
        helper.add(s.get(0), 1, "list");
        helper.add(s.get(1), 1, "list");
        helper.add(s.get(2), 1, "detail");
        helper.add(s.get(3), 2, "list");
        long id = helper.add(s.get(4), 3, "upload");

        // Only entries that match both group 1 and "list" end: indexes 0 and 1.
        helper.unSubscribeBy(1, "list");
        assertEquals("[true, true, false, false, false]", ended(s));
        // What is left of group 1 is the "detail" entry at index 2.
        helper.unSubscribeIn(1);
        assertEquals("[true, true, true, false, false]", ended(s));
        // The id ends index 4 alone, leaving index 3 in group 2 as the only live one.
        helper.unSubscribeBy(id);
        assertEquals("[true, true, true, false, true]", ended(s));
        helper.unSubscribeAll();
        assertEquals("[true, true, true, true, true]", ended(s));
    }

    @Test
    public void unsubscribingATagOrGroupThatHasNoneDoesNothing() {
        RxHelper helper = RxHelper.getInstance();
        helper.clear();
        Subscription s = Observable.never().subscribe();
        helper.add(s, 4, "list");

        // The tag alone or the group alone is not enough to match; s must stay live.
        helper.unSubscribeBy(4, "detail");
        helper.unSubscribeBy(5, "list");

        assertFalse(s.isUnsubscribed());
    }

    @Test
    public void unsubscribingAGroupThatHasNoneDoesNothing() {
        RxHelper helper = RxHelper.getInstance();
        helper.clear();
        helper.unSubscribeIn(6);
        // The second call hits a group already emptied by the first and is expected not to throw.
        helper.unSubscribeIn(6);
    }

    /** A subscription ended by group and tag, by group or all is no longer held under its id. */
    @Test
    public void endedSubscriptionsAreLetGo() throws Exception {
        RxHelper helper = RxHelper.getInstance();
        helper.clear();
        List<Subscription> s = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            s.add(Observable.never().subscribe());
            // Each subscription gets its own group, 7, 8 and 9, all tagged "list".
            helper.add(s.get(i), 7 + i, "list");
        }
        // Reads the private idMap by reflection, since no public method shows whether an ended
        // subscription is still held.
        Field ids = RxHelper.class.getDeclaredField("idMap");
        ids.setAccessible(true);
        Map<?, ?> held = (Map<?, ?>) ids.get(helper);

        helper.unSubscribeBy(7, "list");
        assertFalse(held.containsValue(s.get(0)));
        helper.unSubscribeIn(8);
        assertFalse(held.containsValue(s.get(1)));
        helper.unSubscribeAll();
        assertFalse(held.containsValue(s.get(2)));
    }

    /**
     * Turns each subscription's ended state into a string such as "[true, false]" so one assert
     * checks all of them in order.
     */
    private static String ended(List<Subscription> subscriptions) {
        List<Boolean> ended = new ArrayList<>();
        for (Subscription s : subscriptions) {
            ended.add(s.isUnsubscribed());
        }
        return ended.toString();
    }
}
