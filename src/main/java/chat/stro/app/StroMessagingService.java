/*
 * Receives FCM pushes and routes them by their "type" value. "call" pushes go to
 * PushNotifications.showIncomingCall. "message" pushes post a chat notification only while the
 * activity is not in the foreground. "call_end" pushes cancel a call notification. Call
 * notifications are cancelled by the "call" tag and the hash of the call id, the same key
 * CallActionReceiver and MainActivity use. A tapped chat notification starts MainActivity with a
 * long "chat_id" extra, which handleIntent turns into an "openChat" event. New FCM tokens are
 * stored on JsBridge and sent to the page.
 */
package chat.stro.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.BaseBundle;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

/** Minimal FCM service: "message" pushes → tap-to-open chat notification while the app is in the background;
 *  "call" pushes → incoming call handling ({@link PushNotifications}); "call_end" cancels the call notification. */
public final class StroMessagingService extends FirebaseMessagingService {
    /** Handles an incoming FCM message. */
    @Override
    public final void onMessageReceived(RemoteMessage message) {
        // When message.data is not yet built, it is rebuilt from the raw bundle. Only String
        // values are kept, and keys starting with "google." or "gcm." are dropped, as are "from",
        // "message_type" and "collapse_key". The result is cached on the message.
        if (message.data == null) {
            BaseBundle bundle = message.bundle;
            ArrayMap map = new ArrayMap(0);
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                        map.put(key, value);
                    }
                }
            }
            message.data = map;
        }
        // The data is copied into a HashMap, so later reads do not depend on the message's own
        // map.
        Map data = new HashMap(message.data);
        String type = (String) data.get("type");
        if (type == null) {
            return;
        }
        // Each hashCode case checks the string again with equals, so a colliding hash of another
        // type falls through to return.
        switch (type.hashCode()) {
            case 3045982:
                if (type.equals("call")) {
                    PushNotifications.showIncomingCall(this, data);
                    return;
                }
                return;
            case 954925063:
                if (type.equals("message")) {
                    // A message push may also end a ringing call. That call notification is
                    // cancelled whether or not a chat notification follows.
                    String callEndId = (String) data.get("call_end");
                    if (callEndId != null) {
                        NotificationManagerCompat.from(this).cancel("call", callEndId.hashCode());
                    }
                    // JsBridge.foreground is set in MainActivity.onResume and cleared in onPause,
                    // so a visible app shows no chat notification.
                    if (!JsBridge.foreground && NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                        String chatIdStr = (String) data.get("chat_id");
                        if (chatIdStr != null) {
                            String title = "";
                            // A chat_id that is not a valid long means no notification is posted.
                            Long chatIdValue = StringsKt.toLongOrNull(chatIdStr);
                            if (chatIdValue != null) {
                                long chatId = chatIdValue.longValue();
                                PushNotifications.createChannels(this);
                                Intent intent = new Intent(this, MainActivity.class);
                                intent.putExtra("chat_id", chatId);
                                // SINGLE_TOP delivers the tap to onNewIntent of an already running
                                // MainActivity instead of creating a second one.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                String body = (String) data.get("body");
                                if (body == null) {
                                    body = "";
                                }
                                // A missing or empty body falls back to a fixed placeholder text.
                                if (body.length() == 0) {
                                    body = "Новое сообщение";
                                }
                                // Only the exact string "true" counts as silent and selects the
                                // "messages_quiet" channel.
                                boolean silent = Intrinsics.areEqual(data.get("silent"), "true");
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, silent ? "messages_quiet" : "messages");
                                builder.setSmallIcon(R.drawable.ic_stat_stro);
                                builder.setColor(-8693008);
                                String titleExtra = (String) data.get("title");
                                if (titleExtra != null) {
                                    title = titleExtra;
                                }
                                // A missing or empty title is shown as the fixed app title.
                                builder.setContentTitle(title.length() == 0 ? "Messenger.example" : title);
                                builder.setContentText(body);
                                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                                style.bigText(body);
                                builder.setStyle(style);
                                builder.setCategory("msg");
                                // Silent messages get low priority, others high.
                                builder.setPriority(silent ? NotificationCompat.PRIORITY_LOW : NotificationCompat.PRIORITY_HIGH);
                                builder.setAutoCancel(true);
                                String unreadStr = (String) data.get("unread");
                                int unread = 0;
                                if (unreadStr != null) {
                                    CharsKt.checkRadix(10);
                                    // Decimal int parse; invalid or out-of-range text gives null.
                                    Integer unreadParsed = null;
                                    // Leaving this block through break leaves unreadParsed null.
                                    // This happens on empty text, a lone sign, a character other
                                    // than a decimal digit, or a value outside the int range.
                                    parse:
                                    {
                                        int length = unreadStr.length();
                                        if (length == 0) {
                                            break parse;
                                        }
                                        char first = unreadStr.charAt(0);
                                        int index = 0;
                                        boolean negative = false;
                                        int limit = -Integer.MAX_VALUE;
                                        // Any leading character below '0' must be '+' or '-'. A
                                        // sign alone with nothing after it is rejected.
                                        if (first < '0') {
                                            if (length == 1) {
                                                break parse;
                                            }
                                            if (first == '-') {
                                                negative = true;
                                                limit = Integer.MIN_VALUE;
                                            } else if (first != '+') {
                                                break parse;
                                            }
                                            index = 1;
                                        }
                                        // Accumulates negatively so that Integer.MIN_VALUE fits.
                                        int limitBeforeMul = -59652323;
                                        int result = 0;
                                        for (; index < length; index++) {
                                            int digit = Character.digit(unreadStr.charAt(index), 10);
                                            if (digit < 0) {
                                                break parse;
                                            }
                                            // The first time result passes the starting threshold,
                                            // the threshold is tightened to limit / 10. If result
                                            // is still below it, the next multiply would overflow.
                                            if (result < limitBeforeMul) {
                                                if (limitBeforeMul != -59652323) {
                                                    break parse;
                                                }
                                                limitBeforeMul = limit / 10;
                                                if (result < limitBeforeMul) {
                                                    break parse;
                                                }
                                            }
                                            result *= 10;
                                            // For "2147483648", result is -2147483640 after the
                                            // multiply, and limit + digit is -2147483647 + 8 =
                                            // -2147483639. The text is rejected. With a leading
                                            // '-', limit is Integer.MIN_VALUE, and -2147483648 is
                                            // accepted.
                                            if (result < limit + digit) {
                                                break parse;
                                            }
                                            result -= digit;
                                        }
                                        unreadParsed = negative ? result : -result;
                                    }
                                    // Unparsable text gives a badge count of 0. A negative parsed
                                    // value is passed to setNumber unchanged.
                                    unread = unreadParsed != null ? unreadParsed.intValue() : 0;
                                }
                                builder.setNumber(unread);
                                // The chat id, cast to int, is the request code, so chats get
                                // separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the
                                // extras of an existing one.
                                builder.setContentIntent(PendingIntent.getActivity(this, (int) chatId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                                Notification notification = builder.build();
                                try {
                                    // The tag "chat-" plus the id with number 0 keeps one
                                    // notification per chat, so a newer message replaces the older
                                    // one.
                                    NotificationManagerCompat.from(this).notify("chat-" + chatId, 0, notification);
                                    return;
                                } catch (SecurityException e) {
                                    return;
                                }
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            case -172305542:
                if (type.equals("call_end")) {
                    String callId = (String) data.get("id");
                    if (callId != null) {
                        NotificationManagerCompat.from(this).cancel("call", callId.hashCode());
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /** Handles a new FCM token. */
    @Override
    public final void onNewToken(String token) {
        // getClass() throws a NullPointerException for a null token before anything is stored.
        token.getClass();
        // The token is kept on JsBridge and also sent to the page as a "tokens" event keyed "fcm".
        JsBridge.pushToken = token;
        JsBridge.sendEvent("tokens", Collections.singletonMap("fcm", token));
    }
}
