package chat.stro.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** What the app does, each case through its Android entry point. */
@RunWith(RobolectricTestRunner.class)
public class StroAppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = context.getSystemService(NotificationManager.class);
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        JsBridge.webView = null;
        JsBridge.pageLoaded = false;
        JsBridge.foreground = false;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        context.getSharedPreferences("stro_push", 0).edit()
                .putString("api", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String event(String name, String detail) {
        return "window.dispatchEvent(new CustomEvent(\"" + name + "\", {detail: " + detail + "}));";
    }

    private static void pageLoaded(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }

    private ActivityController<MainActivity> startLoaded(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        pageLoaded(JsBridge.webView);
        return controller;
    }

    private Intent main(String action) {
        return new Intent(context, MainActivity.class).setAction(action);
    }

    private static String lastScript() {
        return shadowOf(JsBridge.webView).getLastEvaluatedJavascript();
    }

    /** Delivers a push with these data keys and values as the push system does. */
    private static void push(String... data) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        Robolectric.buildService(StroMessagingService.class, intent).create().startCommand(0, 1);
    }

    private Notification notification(String tag, int id) {
        return shadowOf(manager).getNotification(tag, id);
    }

    private Notification assertChatNotification(String tag, String channel, String title, String text, int unread) {
        Notification notification = notification(tag, 0);
        assertEquals(channel, notification.getChannelId());
        assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(unread, notification.number);
        return notification;
    }

    /** Rings call c1 of this user (null: none), taps Decline and gives the receiver that took it. */
    private BroadcastReceiver decline(String userId) throws Exception {
        push("type", "call", "id", "c1", "decline_sig", "sig", "user_id", userId);
        notification("call", "c1".hashCode()).actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notification("call", "c1".hashCode()));
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof CallActionReceiver) {
                return wrapper.getBroadcastReceiver();
            }
        }
        throw new AssertionError("no CallActionReceiver");
    }

    @Test
    public void startShowsThePageAndDeliversEventsHeldUntilItLoaded() {
        JsBridge.sendEvent("first", Collections.singletonMap("n", 1));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        WebView webView = (WebView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertSame(webView, JsBridge.webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("https://messenger.example", shadowOf(webView).getLastLoadedUrl());
        assertTrue(JsBridge.foreground);

        JsBridge.sendEvent("second", Collections.singletonMap("n", null));
        assertNull(lastScript());
        pageLoaded(webView);
        assertTrue(lastScript().endsWith(event("first", "{\"n\":1}") + event("second", "{\"n\":null}")));

        controller.pause();
        assertFalse(JsBridge.foreground);
        controller.stop().destroy();
        assertNull(JsBridge.webView);
        assertFalse(JsBridge.pageLoaded);
    }

    @Test
    public void chatNotificationTapOpensTheChatOnce() {
        ActivityController<MainActivity> controller = startLoaded(main(null).putExtra("chat_id", 42L));
        assertTrue(lastScript().endsWith(event("openChat", "{\"chat_id\":42}")));

        JsBridge.sendEvent("marker", Collections.emptyMap());
        controller.get().handleIntent(controller.get().getIntent());
        controller.newIntent(main(null).putExtra("chat_id", 0L));
        assertEquals(event("marker", "{}"), lastScript());
    }

    @Test
    public void incomingCallIsShownOverTheLockscreenWithItsExtras() {
        MainActivity activity = startLoaded(main("chat.stro.app.CALL_SHOW").putExtra("id", "c1").putExtra("chat_id", "7")
                .putExtra("video", "true").putExtra("caller_id", "x9").putExtra("caller_name", "Anna")).get();

        assertTrue(lastScript().endsWith(event("callShow", "{\"id\":\"c1\",\"chat_id\":7,\"video\":true,"
                + "\"caller_id\":null,\"caller_name\":\"Anna\",\"caller_json\":null}")));
        assertTrue(shadowOf(activity).getShowWhenLocked() && shadowOf(activity).getTurnScreenOn());
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(Intent.ACTION_MAIN, activity.getIntent().getAction());
    }

    @Test
    public void answeredCallStopsRingingAndReachesThePage() {
        manager.notify("call", "c1".hashCode(), new Notification());
        shadowOf(context.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);

        startLoaded(main("chat.stro.app.CALL_ANSWER").putExtra("id", "c1"));

        assertNull(notification("call", "c1".hashCode()));
        assertTrue(lastScript().endsWith(event("callAnswer", "{\"id\":\"c1\",\"chat_id\":null,\"video\":false,"
                + "\"caller_id\":null,\"caller_name\":null,\"caller_json\":null}")));
    }

    @Test
    public void messagePushInTheBackgroundPostsAChatNotification() {
        push("type", "message", "chat_id", "42", "title", "Bob", "body", "Hi", "unread", "3");

        Notification notification = assertChatNotification("chat-42", "messages", "Bob", "Hi", 3);
        assertEquals(42L, shadowOf(notification.contentIntent).getSavedIntent().getLongExtra("chat_id", 0));
    }

    @Test
    public void silentMessageWithoutTextsGoesQuietlyWithFallbacks() {
        push("type", "message", "chat_id", "-5", "title", "", "silent", "true", "unread", "lots");

        assertChatNotification("chat--5", "messages_quiet", "Messenger.example", "Новое сообщение", 0);
    }

    @Test
    public void messagePushMakesNoNotificationInFrontOrWithNotificationsOffButEndsItsCall() {
        push("type", "call", "id", "c1");
        JsBridge.foreground = true;
        push("type", "message", "chat_id", "42", "call_end", "c1");
        assertNull(notification("call", "c1".hashCode()));

        JsBridge.foreground = false;
        shadowOf(manager).setNotificationsEnabled(false);
        push("type", "message", "chat_id", "42");
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void callPushRingsWithIntentsThatCarryTheCall() {
        push("type", "call", "id", "c1", "chat_id", "7", "caller_name", "Anna", "user_id", "5",
                "google.message_id", "m1", "gcm.n.e", "1", "from", "server");

        Notification notification = notification("call", "c1".hashCode());
        assertEquals(Notification.CATEGORY_CALL, notification.category);
        assertEquals("Anna", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent show = shadowOf(notification.fullScreenIntent).getSavedIntent();
        assertEquals("chat.stro.app.CALL_SHOW", show.getAction());
        assertEquals("7", show.getStringExtra("chat_id"));
        assertFalse(show.hasExtra("google.message_id") || show.hasExtra("gcm.n.e") || show.hasExtra("from"));
        Intent answer = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals("chat.stro.app.CALL_ANSWER", answer.getAction());
        assertEquals("c1", answer.getStringExtra("id"));
        assertEquals("5", shadowOf(notification.actions[1].actionIntent).getSavedIntent().getStringExtra("user_id"));
    }

    @Test
    public void callEndPushStopsTheRinging() {
        push("type", "call", "id", "c1");
        assertNotNull(notification("call", "c1".hashCode()));
        push("type", "call_end", "id", "c1");
        assertNull(notification("call", "c1".hashCode()));
    }

    @Test
    public void newTokenIsKeptAndSentToThePage() {
        startLoaded(main(null));
        Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t1");
        Robolectric.buildService(StroMessagingService.class, intent).create().startCommand(0, 1);

        assertEquals("t1", JsBridge.pushToken);
        assertEquals(event("tokens", "{\"fcm\":\"t1\"}"), lastScript());
    }

    @Test
    public void declineWithThePageRunningEndsTheCallInThePage() throws Exception {
        startLoaded(main(null));
        decline("5");
        assertEquals(event("callEnd", "{\"id\":\"c1\"}"), lastScript());
        assertNull(requests.poll());
    }

    @Test
    public void declineWithoutThePageIsReportedToTheServer() throws Exception {
        BroadcastReceiver receiver = decline("5");
        assertEquals("POST /calls/c1/decline {\"user_id\":5,\"decline_sig\":\"sig\"}", requests.poll(10, TimeUnit.SECONDS));
        shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().get(10, TimeUnit.SECONDS);
    }

    @Test
    public void declineWithoutAUserIdIsNotReportedAndAnUnreachableServerEndsQuietly() throws Exception {
        assertFalse(shadowOf(decline(null)).wentAsync());
        server.stop(0);
        BroadcastReceiver receiver = decline("5");
        shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().get(10, TimeUnit.SECONDS);
        assertNull(requests.poll());
    }
}
