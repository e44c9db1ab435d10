package chat.stro.app;

import android.app.Activity;

/** Shows an activity over the lockscreen (API 27 and later). */
public final class LockscreenApi27 {
    public static void setShowWhenLocked(Activity activity) {
        activity.setShowWhenLocked(true);
    }

    public static void setTurnScreenOn(Activity activity) {
        activity.setTurnScreenOn(true);
    }
}
