package com.velbevio.worldscan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.jar.JarEntry;

import standin.server.StandInServer;

/**
 * The host's part of a run under Robolectric: what a phone's launcher, its user and ARouter's build plugin
 * do around the app. It starts the server stand-in and points the app's URL settings at it, registers
 * ARouter's generated route classes (no dex to scan here), launches the manifest's launcher activity and
 * follows every activity the app starts, letting the main looper run the app's own flow.
 */
public final class AppHost {

    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Server stand-in up, app pointed at it, routes registered, storage granted as on a set-up phone. Robolectric
     * keeps library statics from one test to the next: the screens of earlier tests stay on the event bus, whose
     * main-thread poster may still wait for a message that went with an earlier test's looper (and would then hold
     * every event posted from other threads); SPUtils keeps the preference files of earlier tests' applications and
     * the install intent's file provider their folders. These are dropped first.
     */
    public static StandInServer prepare() throws Exception {
        // Its keys are the registered subscribers; they are copied first, since unregistering
        // changes this map.
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(EventBus.getDefault())).keySet())) {
            // Only screens and services from earlier tests are dropped; other subscribers stay
            // registered.
            if (subscriber instanceof Activity || subscriber instanceof android.support.v4.app.Fragment
                    || subscriber instanceof android.app.Service) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
        wakeMainPoster();
        field = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
        field = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
        StandInServer server = StandInServer.shared();
        server.reset();
        server.pointApp();
        registerRoutes();
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return server;
    }

    /**
     * Empties the main poster's queue and clears handlerActive under the poster's monitor; left
     * set, the poster takes a message as pending and never sends another.
     */
    private static void wakeMainPoster() throws Exception {
        Field posterField = EventBus.class.getDeclaredField("mainThreadPoster");
        posterField.setAccessible(true);
        Object poster = posterField.get(EventBus.getDefault());
        Field queueField = poster.getClass().getDeclaredField("queue");
        queueField.setAccessible(true);
        Object queue = queueField.get(poster);
        Method poll = queue.getClass().getDeclaredMethod("poll");
        poll.setAccessible(true);
        Field active = poster.getClass().getDeclaredField("handlerActive");
        active.setAccessible(true);
        synchronized (poster) {
            while (poll.invoke(queue) != null) {
                continue;
            }
            active.set(poster, false);
        }
    }

    /** What the arouter-register plugin does at build time: hand each generated class to LogisticsCenter. */
    public static void registerRoutes() throws Exception {
        // register is private in LogisticsCenter, so it is reached by reflection.
        Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        for (String name : routeClasses()) {
            register.invoke(null, name);
        }
        ARouter.init(app());
        Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
        // ARouter initialises once per JVM: its context would stay the first test's application
        Field context = router.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app());
        // afterInit runs again so that it uses this test's application.
        Method afterInit = router.getDeclaredMethod("afterInit");
        afterInit.setAccessible(true);
        afterInit.invoke(null);
    }

    /**
     * Route folders are found both as plain class directories and inside jars; a folder that
     * cannot be listed is skipped.
     */
    private static List<String> routeClasses() throws Exception {
        List<String> names = new ArrayList<>();
        Enumeration<URL> roots = AppHost.class.getClassLoader().getResources(ROUTES);
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if ("file".equals(url.getProtocol())) {
                String[] files = new File(url.toURI()).list();
                if (files != null) {
                    Collections.addAll(names, files);
                }
            } else if ("jar".equals(url.getProtocol())) {
                for (JarEntry entry : Collections.list(((JarURLConnection) url.openConnection()).getJarFile().entries())) {
                    if (entry.getName().startsWith(ROUTES + "/")) {
                        // "com/alibaba/android/arouter/routes/ARouter$$Root$$app.class" becomes
                        // "ARouter$$Root$$app.class".
                        names.add(entry.getName().substring(ROUTES.length() + 1));
                    }
                }
            }
        }
        List<String> classes = new ArrayList<>();
        for (String file : names) {
            String simple = file.replace(".class", "");
            // Only Root, Providers and Interceptors classes are registered; every other file in
            // the folder is left out.
            if (simple.matches("ARouter\\$\\$(Root|Providers|Interceptors)\\$\\$\\w+")) {
                classes.add(ROUTES.replace('/', '.') + "." + simple);
            }
        }
        return classes;
    }

    /** The intent the launcher sends, resolved from the manifest. */
    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        // If several activities match, the first one is taken; NEW_TASK is added as a launcher
        // start carries it.
        return intent.setClassName(app(), found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Launches the launcher activity and lets the app's flow run for the given time. */
    public static Activity launch(long millis) throws Exception {
        return runFlow(start(launcherIntent()), millis);
    }

    /**
     * Creates, starts and resumes the activity an intent names, as the system would: the screen gets the intent
     * parceled (Robolectric would hand on the sender's extras objects themselves).
     */
    public static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The round trip through a parcel gives the screen copies, so changes to its extras never
        // reach the sender; the parcel is recycled even if the build throws.
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Robolectric.buildActivity(cls, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Lets the main looper run for about the given time (its clock and real time, so that network replies
     * arrive), starting each activity the app asks for; returns the newest activity still alive.
     */
    public static Activity runFlow(Activity current, long millis) throws Exception {
        // At least 50 ms, so even a zero or negative time gets one pass.
        long end = System.currentTimeMillis() + Math.max(millis, 50);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Intent next = shadowOf(app()).getNextStartedActivity();
            // Only starts that name a component are followed; others are taken off the queue and
            // dropped.
            if (next != null && next.getComponent() != null) {
                current = start(next);
            }
            // The real-time sleep gives network threads time to answer between looper passes.
            Thread.sleep(20);
        }
        return current;
    }

    /** Runs the main looper until the condition holds (network replies included), or fails after the time. */
    public static void waitFor(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // A condition that already holds returns at once; the time limit is checked only after a
        // failed check.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + millis + " ms");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The texts a user sees on the activity's window: shown TextViews, EditText hints when empty. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            // A hint stands in only for an empty EditText; texts are trimmed, and blank ones are
            // skipped.
            if ((text == null || text.length() == 0) && view instanceof EditText) {
                text = tv.getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
