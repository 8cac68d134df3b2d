/* Stand-in for part of the Getui push SDK's internals (com.igexin.push.core.f), not served by any registry: the core,
   whose g() is the outbox of packets bound for the push server. There is no push server, so packets stay queued
   under their key. */
package com.igexin.push.core;

import com.igexin.push.d.c.n;

import java.util.HashMap;
import java.util.Map;

public class f {

    private static final f INSTANCE = new f();

    private final Outbox outbox = new Outbox();

    public static f a() {
        return INSTANCE;
    }

    public Outbox g() {
        return outbox;
    }

    public static class Outbox {

        private final Map<String, n> packets = new HashMap<>();

        /** Queues a packet under its key; with replace false an already queued packet keeps its place. */
        public synchronized void a(String key, n packet, boolean replace) {
            if (replace || !packets.containsKey(key)) {
                packets.put(key, packet);
            }
        }

        public synchronized n get(String key) {
            return packets.get(key);
        }
    }
}
