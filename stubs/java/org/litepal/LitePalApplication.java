/* Stand-in for LitePal 2.x (org.litepal), not served by any registry: the members this app calls,
   over Android's own SQLite. */
package org.litepal;

import android.content.Context;

/**
 * Holds the context that LitePal.initialize was given.
 */
public class LitePalApplication {
    static Context sContext;

    public static Context getContext() {
        // Null before initialize, where LitePal throws instead.
        return sContext;
    }
}
