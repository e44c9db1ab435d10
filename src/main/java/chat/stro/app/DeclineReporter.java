package chat.stro.app;

import android.content.BroadcastReceiver.PendingResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Reports a declined call to the API server, then finishes the decline broadcast. */
public final class DeclineReporter implements Runnable {
    private final String api;
    private final String id;
    private final PendingResult pending;
    private final Long userId;
    private final String declineSig;

    public DeclineReporter(String api, String id, PendingResult pending, Long userId, String declineSig) {
        this.api = api;
        this.id = id;
        this.pending = pending;
        this.userId = userId;
        this.declineSig = declineSig;
    }

    @Override
    public void run() {
        try {
            byte[] body = new JSONObject().put("user_id", userId).put("decline_sig", declineSig)
                    .toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection connection = (HttpURLConnection) new URL(api + "/calls/" + id + "/decline").openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            // A network error ends the report quietly: the call stays declined on this device.
        } finally {
            pending.finish();
        }
    }
}
