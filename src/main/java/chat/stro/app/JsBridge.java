package chat.stro.app;

import android.webkit.WebView;

import org.json.JSONObject;

import java.util.Map;

/** The bridge to the web app's JS: native events become DOM events on the page's window. */
public final class JsBridge {
    /** The page's WebView, while the activity that shows it lives. */
    public static WebView webView;
    /** The page has loaded. */
    public static boolean pageLoaded;
    /** The app is in the foreground. */
    public static boolean foreground;
    /** The last push token. */
    public static String pushToken;

    /** The script of the events sent before the page had loaded, in order. */
    private static final StringBuilder held = new StringBuilder();

    /** Dispatches {@code event} on the page's window with {@code data} as its detail, or holds it until the page has loaded. */
    public static void sendEvent(String event, Map data) {
        String script = "window.dispatchEvent(new CustomEvent(" + JSONObject.quote(event)
                + ", {detail: " + new JSONObject(data) + "}));";
        if (pageLoaded && webView != null) {
            webView.evaluateJavascript(script, null);
        } else {
            held.append(script);
        }
    }

    /** Delivers the events held so far to the loaded page. */
    static void deliverHeld() {
        if (held.length() > 0) {
            webView.evaluateJavascript(held.toString(), null);
            held.setLength(0);
        }
    }
}
