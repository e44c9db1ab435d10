package chat.stro.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The web app's host: shows the page in a WebView and connects it to {@link JsBridge}. */
public class WebAppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                JsBridge.pageLoaded = true;
                JsBridge.deliverHeld();
            }
        });
        setContentView(webView);
        JsBridge.webView = webView;
        webView.loadUrl("https://messenger.example");
    }

    @Override
    protected void onDestroy() {
        JsBridge.webView = null;
        JsBridge.pageLoaded = false;
        super.onDestroy();
    }
}
