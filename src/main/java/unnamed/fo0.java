package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The web app's host: shows the page in a WebView and connects it to {@link ot1}. */
public class fo0 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ot1.c = true;
                ot1.deliverHeld();
            }
        });
        setContentView(webView);
        ot1.b = webView;
        webView.loadUrl("https://messenger.example");
    }

    @Override
    protected void onDestroy() {
        ot1.b = null;
        ot1.c = false;
        super.onDestroy();
    }
}
