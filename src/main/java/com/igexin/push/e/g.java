/*
 * Acts only while c_3.b_3 equals d_2.active: connecting stores a_3 in c_3.g_3 under key b and
 * notifies a_3.c(), and disconnecting drops that entry and removes the keys listed for a_3.e()
 * from c_3.h_2.
 */
package com.igexin.push.e;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.igexin.push.core.d_2;
import com.igexin.push.d.c.n;

import java.util.List;

class g implements ServiceConnection {

  final String b;
  final b a_3;
  final c c_3;

  g(c outer, b info, String key) {
    c_3 = outer;
    a_3 = info;
    b = key;
  }

  @Override
  public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    if (c_3.b_3 == d_2.active) {
      try {
        a_3.a(com.igexin.sdk.aidl.a.a(iBinder));
        c_3.g_3.put(b, a_3);
        // A return of -1 undoes the registration made just above; otherwise the network callback
        // also fires when com.igexin.push.core.g.l is set.
        if (a_3.c().onASNLConnected(a_3.a(), a_3.b(), b, 0) == -1) {
          c_3.g_3.remove(b);
        } else if (com.igexin.push.core.g.l) {
          a_3.c().onASNLNetworkConnected();
        }
      } catch (Exception e) {
        c_3.g_3.remove(b);
      }
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName componentName) {
    if (c_3.b_3 == d_2.active) {
      c_3.g_3.remove(b);
      List<String> pendingKeys = c.access$4600(c_3, a_3.e());
      if (pendingKeys.size() != 0) {
        for (int i = 0; i < pendingKeys.size(); i++) {
          String key = pendingKeys.get(i);
          // keys prefixed with "S-" carry a numeric id after the prefix
          if (key.startsWith("S-")) {
            n packet = new n();
            // The text after the prefix must parse as a long, e.g. "S-42" gives 42, and the key is
            // rebuilt from that number.
            packet.a = Long.valueOf(key.substring(2));
            com.igexin.push.core.f.a().g().a("S-" + packet.a, packet, true);
          }
          c_3.h_2.remove(key);
        }
      }
    }
  }
}
