package unnamed;

import android.app.Activity;

/** Shows an activity over the lockscreen (API 27 and later). */
public final class ma1 {
    public static void a(Activity activity) {
        activity.setShowWhenLocked(true);
    }

    public static void b(Activity activity) {
        activity.setTurnScreenOn(true);
    }
}
