/*
 * Handles the decline button of an incoming-call notification: it cancels that notification, then
 * either passes the decline to the running web page as a "callEnd" event or, when no page is
 * loaded, reports it to the server on a background thread.
 */
package chat.stro.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import java.util.Collections;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CallActionReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // getClass() on each argument throws a NullPointerException if either one is null.
        context.getClass();
        intent.getClass();
        if (!Intrinsics.areEqual(intent.getAction(), "chat.stro.app.CALL_DECLINE")) {
            return;
        }
        String id = intent.getStringExtra("id");
        if (id == null) {
            return;
        }
        // Drop the ringing call notification.
        NotificationManagerCompat.from(context).cancel("call", id.hashCode());

        if (JsBridge.pageLoaded && JsBridge.webView != null) {
            // App is running with an active connection: let it end the call.
            JsBridge.sendEvent("callEnd", Collections.singletonMap("id", id));
            return;
        }

        // Otherwise report the decline to the server directly from a background thread.
        String userIdStr = intent.getStringExtra("user_id");
        if (userIdStr == null) {
            return;
        }
        // A user id that is not a valid long ends handling here, after the notification is already
        // gone.
        Long userId = StringsKt.toLongOrNull(userIdStr);
        if (userId == null) {
            return;
        }
        String declineSig = intent.getStringExtra("decline_sig");
        if (declineSig == null) {
            return;
        }
        // The server base comes from the "stro_push" preferences key "api" and falls back to the
        // fixed host when unset.
        SharedPreferences prefs = context.getSharedPreferences("stro_push", Context.MODE_PRIVATE);
        String api = prefs.getString("api", null);
        if (api == null) {
            api = "https://api.messenger.example";
        }
        // goAsync keeps the broadcast open after onReceive returns, and its PendingResult is
        // passed to DeclineReporter with the other values.
        PendingResult pending = goAsync();
        new Thread(new DeclineReporter(api, id, pending, userId, declineSig)).start();
    }
}
