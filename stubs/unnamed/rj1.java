// Stand-in for the support library's notification manager wrapper.
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class rj1 {
    public final NotificationManager b;

    public rj1(Context context) {
        b = context.getSystemService(NotificationManager.class);
    }

    /** Cancels the notification with this id and tag. */
    public void a(int id, String tag) {
        b.cancel(tag, id);
    }

    /** Posts the notification under this tag and id. */
    public void b(String tag, int id, Notification notification) {
        b.notify(tag, id, notification);
    }
}
