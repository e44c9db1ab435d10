// Stand-in for the support library's notification builder: the app sets its fields, and a()
// builds the platform Notification from them.
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class jj1 {
    private final Context context;
    private final String channelId;
    private ij1 style;
    public final Notification v = new Notification();
    public int q;
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    public int j;
    public int k;
    public String o;

    public jj1(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** The text to store. */
    public static CharSequence b(CharSequence text) {
        return text;
    }

    /** Sets a flag of the notification when {@code on}, else clears it. */
    public void c(int flag, boolean on) {
        if (on) {
            v.flags |= flag;
        } else {
            v.flags &= ~flag;
        }
    }

    public void e(ij1 style) {
        this.style = style;
    }

    @SuppressWarnings("deprecation")
    public Notification a() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(v.icon)
                .setColor(q)
                .setContentTitle(e)
                .setContentText(f)
                .setContentIntent(g)
                .setNumber(j)
                .setPriority(k)
                .setCategory(o);
        if (style != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText(style.b));
        }
        Notification notification = builder.build();
        notification.flags |= v.flags;
        return notification;
    }
}
