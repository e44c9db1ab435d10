package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;

/** Keyguard calls of API 26 and later. */
public final class ja {
    public static void s(KeyguardManager keyguardManager, Activity activity) {
        keyguardManager.requestDismissKeyguard(activity, null);
    }
}
