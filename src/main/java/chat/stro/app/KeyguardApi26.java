package chat.stro.app;

import android.app.Activity;
import android.app.KeyguardManager;

/** Keyguard calls of API 26 and later. */
public final class KeyguardApi26 {
    public static void requestDismissKeyguard(KeyguardManager keyguardManager, Activity activity) {
        keyguardManager.requestDismissKeyguard(activity, null);
    }
}
