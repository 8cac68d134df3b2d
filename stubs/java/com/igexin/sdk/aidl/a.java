/* Stand-in for an AIDL interface of the Getui push SDK's internals (com.igexin.sdk.aidl.a), not served by any
   registry: the remote service that com.igexin.push.e.g binds, with its asInterface-style a(IBinder). */
package com.igexin.sdk.aidl;

import android.os.IBinder;
import android.os.IInterface;

public interface a extends IInterface {

    String DESCRIPTOR = "com.igexin.sdk.aidl.a";

    /** The binder's own interface when it lives in this process, else a plain wrapper of the remote binder. */
    static a a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof a) {
            return (a) local;
        }
        return () -> binder;
    }
}
