/* Stand-in for BadgeView (q.rorbin.badgeview), not served by any registry: the badge calls this
 * app makes. */
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    /** A number of 0 hides the badge. */
    Badge setBadgeNumber(int badgeNumber);

    int getBadgeNumber();

    /** Gravity.START/END/CENTER_HORIZONTAL combined with TOP/BOTTOM/CENTER_VERTICAL, inside the target. */
    Badge setBadgeGravity(int gravity);

    /** Distance of the badge from the target's edges chosen by the gravity; in dp when isDpValue. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge bindTarget(View targetView);

    View getTargetView();
}
