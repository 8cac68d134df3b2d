/* Stand-in for part of the Getui push SDK's internals (com.igexin.push.e.c), not served by any registry: the owner of
   the remote-service connections (com.igexin.push.e.g): its state (b_3), the connected services by key (g_3) and the
   pending requests (h_2: request key -> owner it waits on). access$4600 is the lookup g names under that name. */
package com.igexin.push.e;

import com.igexin.push.core.d_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class c {

    d_2 b_3 = d_2.active;
    final Map<String, b> g_3 = new HashMap<>();
    final Map<String, String> h_2 = new LinkedHashMap<>();

    /** The keys of the pending requests that wait on the given owner, in the order they were made. */
    static List<String> access$4600(c outer, String owner) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, String> entry : outer.h_2.entrySet()) {
            if (entry.getValue().equals(owner)) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }
}
