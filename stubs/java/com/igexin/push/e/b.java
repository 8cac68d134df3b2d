/* Stand-in for part of the Getui push SDK's internals (com.igexin.push.e.b), not served by any registry: what is
   known of one remote service that com.igexin.push.e.g binds: the owner whose requests wait on it (e()), the
   service's package (b()), the listener told of the connection (c()) and, once connected, its interface (a()). */
package com.igexin.push.e;

import com.igexin.sdk.aidl.a;

public class b {

    private final String owner;
    private final String packageName;
    private final Listener listener;
    private a service;

    public b(String owner, String packageName, Listener listener) {
        this.owner = owner;
        this.packageName = packageName;
        this.listener = listener;
    }

    void a(a service) {
        this.service = service;
    }

    a a() {
        return service;
    }

    String b() {
        return packageName;
    }

    Listener c() {
        return listener;
    }

    String e() {
        return owner;
    }

    public interface Listener {
        /** Returns -1 to refuse the connection. */
        int onASNLConnected(a service, String packageName, String key, int flags);

        void onASNLNetworkConnected();
    }
}
