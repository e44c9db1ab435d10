package chat.stro.app;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import java.util.Collections;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Call notifications launch this with CALL_SHOW / CALL_ANSWER; these are forwarded to JS as
 * "callShow" / "callAnswer" and the activity is shown over the lockscreen. A chat notification
 * tap carries a chat id and is forwarded as "openChat".
 */
public final class MainActivity extends WebAppActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) { // fresh start, not a config change
            handleIntent(getIntent());
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        intent.getClass();
        super.onNewIntent(intent);
        // handleIntent changes this intent, so setIntent makes getIntent return the changed copy
        // rather than the old one.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // StroMessagingService posts no message notification while this is set.
        JsBridge.foreground = true;
    }

    @Override
    public final void onPause() {
        JsBridge.foreground = false; // app is no longer in the foreground: incoming messages become notifications
        super.onPause();
    }

    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        boolean callAction = false;
        if (action != null) {
            switch (action) {
                case "chat.stro.app.CALL_SHOW":
                    callAction = true;
                    // A ringing call is shown over the lockscreen without dismissing the keyguard.
                    showOverLockscreen(false);
                    JsBridge.sendEvent("callShow", buildCallExtras(intent));
                    break;
                case "chat.stro.app.CALL_ANSWER":
                    callAction = true;
                    String id = intent.getStringExtra("id");
                    if (id != null) {
                        // Answering cancels the ringing notification, using the same hashCode and
                        // tag as the decline path.
                        NotificationManagerCompat.from(this).cancel("call", id.hashCode());
                    }
                    showOverLockscreen(true);
                    JsBridge.sendEvent("callAnswer", buildCallExtras(intent));
                    break;
                default:
                    break; // not a call action — handled below (chat notification tap)
            }
        }
        if (!callAction) {
            // A chat notification tap launched the app → open that chat (one-shot: the extra is
            // removed so it is not handled again).
            long chatId = intent.getLongExtra("chat_id", 0);
            // Zero is the getLongExtra default, so a chat id of 0 is treated as absent and never
            // opened.
            if (chatId != 0) {
                intent.removeExtra("chat_id");
                JsBridge.sendEvent("openChat", Collections.singletonMap("chat_id", chatId));
            }
        }
        if (callAction) {
            // One-shot: change the action so the call action is not handled again for this intent.
            intent.setAction(Intent.ACTION_MAIN);
        }
    }

    /** Shows the activity over the lockscreen and turns the screen on; with {@code unlock} also dismisses the keyguard. */
    public final void showOverLockscreen(boolean unlock) {
        // API 27 and later take the Activity-level route; older releases only have the window
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            LockscreenApi27.setShowWhenLocked(this);
            LockscreenApi27.setTurnScreenOn(this);
        } else {
            @SuppressWarnings("deprecation")
            int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
            getWindow().addFlags(flags);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Keyguard dismissal only for calls the user is answering.
        if (unlock && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            KeyguardManager km = getSystemService(KeyguardManager.class);
            if (km != null) {
                KeyguardApi26.requestDismissKeyguard(km, this);
            }
        }
    }

    public static Map buildCallExtras(Intent intent) {
        // All six keys are always supplied, and their order is fixed. A missing extra, or one
        // toLongOrNull gives no value for, is passed as null.
        Pair[] args = new Pair[6];
        args[0] = new Pair("id", intent.getStringExtra("id"));
        Long chatId = null;
        // Here chat_id is read as a String extra, unlike the long chat_id that a chat notification
        // tap carries.
        String chatIdStr = intent.getStringExtra("chat_id");
        if (chatIdStr != null) {
            chatId = StringsKt.toLongOrNull(chatIdStr);
        }
        args[1] = new Pair("chat_id", chatId);
        args[2] = new Pair("video", Intrinsics.areEqual(intent.getStringExtra("video"), "true"));
        Long callerId = null;
        String callerIdStr = intent.getStringExtra("caller_id");
        if (callerIdStr != null) {
            callerId = StringsKt.toLongOrNull(callerIdStr);
        }
        args[3] = new Pair("caller_id", callerId);
        args[4] = new Pair("caller_name", intent.getStringExtra("caller_name"));
        args[5] = new Pair("caller_json", intent.getStringExtra("caller"));
        
        return MapsKt.mapOf(args);
    }
}
