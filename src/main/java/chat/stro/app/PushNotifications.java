package chat.stro.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import java.util.Map;

/** Notification channels and the ringing call notification. */
public final class PushNotifications {
    private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    private static final int ACTIVITY_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP;

    /** Creates the channels of message and call notifications. */
    public static void createChannels(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("messages", "Сообщения", NotificationManager.IMPORTANCE_HIGH));
        manager.createNotificationChannel(new NotificationChannel("messages_quiet", "Тихие сообщения", NotificationManager.IMPORTANCE_LOW));
        manager.createNotificationChannel(new NotificationChannel("calls", "Звонки", NotificationManager.IMPORTANCE_HIGH));
    }

    /** Posts the ringing notification of the call push {@code data} (tag "call", id the call id's hashCode). */
    public static void showIncomingCall(Context context, Map data) {
        String id = (String) data.get("id");
        if (id == null) {
            return;
        }
        createChannels(context);
        PendingIntent show = PendingIntent.getActivity(context, id.hashCode(),
                callIntent(new Intent(context, MainActivity.class), "chat.stro.app.CALL_SHOW", data).addFlags(ACTIVITY_FLAGS), FLAGS);
        PendingIntent answer = PendingIntent.getActivity(context, id.hashCode(),
                callIntent(new Intent(context, MainActivity.class), "chat.stro.app.CALL_ANSWER", data).addFlags(ACTIVITY_FLAGS), FLAGS);
        PendingIntent decline = PendingIntent.getBroadcast(context, id.hashCode(),
                callIntent(new Intent(context, CallActionReceiver.class), "chat.stro.app.CALL_DECLINE", data), FLAGS);
        Notification notification = new Notification.Builder(context, "calls")
                .setSmallIcon(R.drawable.ic_stat_stro)
                .setContentTitle((String) data.get("caller_name"))
                .setContentText("Входящий звонок")
                .setCategory(Notification.CATEGORY_CALL)
                .setOngoing(true)
                .setContentIntent(show)
                .setFullScreenIntent(show, true)
                .addAction(new Notification.Action.Builder(null, "Ответить", answer).build())
                .addAction(new Notification.Action.Builder(null, "Отклонить", decline).build())
                .build();
        NotificationManagerCompat.from(context).notify("call", id.hashCode(), notification);
    }

    /** Gives the intent the action and the push's data strings as String extras. */
    private static Intent callIntent(Intent intent, String action, Map data) {
        intent.setAction(action);
        for (Object entry : data.entrySet()) {
            Map.Entry pair = (Map.Entry) entry;
            intent.putExtra((String) pair.getKey(), (String) pair.getValue());
        }
        return intent;
    }
}
