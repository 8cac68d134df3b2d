/*
 * Keeps the application singleton and two lists of weak references to live activities and
 * fragments, which callers push when these are created and remove when they are torn down. Lookups
 * scan from the newest entry and match the exact runtime class. Each removal pass also drops
 * references the garbage collector has already cleared, so dead entries don't pile up.
 */
package com.cydavio.library.app;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 基础Application：记录存活的Activity和Fragment（BaseHelper压入/移除），按类查找
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;

    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();

    private final List<WeakReference<Fragment>> mFragments = new ArrayList<>();

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this has run.
        sInstance = this;
    }

    /**
     * 是否使用透明状态栏
     */
    public boolean isTranslucentStatus() {
        // Always true here; a subclass overrides it to change the answer.
        return true;
    }

    public void pushActivity(Activity activity) {
        // Removing first keeps each activity listed once and moves a repeated push to the end,
        // which getActivity checks first.
        removeActivity(activity);
        mActivities.add(new WeakReference<>(activity));
    }

    /**
     * 移除该Activity，同时清掉已被回收的引用
     */
    public void removeActivity(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = mActivities.iterator();
        while (iterator.hasNext()) {
            Activity item = iterator.next().get();
            if (item == null || item == activity) {
                iterator.remove();
            }
        }
    }

    /**
     * 最近压入的、该类的存活Activity，没有则返回null
     */
    public Activity getActivity(Class cls) {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i).get();
            // The exact-class check means a subclass instance never matches its parent's class.
            if (activity != null && activity.getClass() == cls) {
                return activity;
            }
        }
        return null;
    }

    public void pushFragment(Fragment fragment) {
        // Same rule as pushActivity: each fragment is listed once, and a repeated push moves it to
        // the end.
        removeFragement(fragment);
        mFragments.add(new WeakReference<>(fragment));
    }

    /**
     * 移除该Fragment，同时清掉已被回收的引用
     */
    public void removeFragement(Fragment fragment) {
        Iterator<WeakReference<Fragment>> iterator = mFragments.iterator();
        while (iterator.hasNext()) {
            Fragment item = iterator.next().get();
            if (item == null || item == fragment) {
                iterator.remove();
            }
        }
    }

    /**
     * 最近压入的、该类的存活Fragment，没有则返回null
     */
    public Fragment getFragment(Class cls) {
        for (int i = mFragments.size() - 1; i >= 0; i--) {
            Fragment fragment = mFragments.get(i).get();
            if (fragment != null && fragment.getClass() == cls) {
                return fragment;
            }
        }
        return null;
    }
}
