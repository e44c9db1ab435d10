// Stand-in for the push client's received message: the extras it came with and its data map,
// which the app builds from them once.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public final class RemoteMessage {
    public final Bundle bundle;
    public Map data;

    public RemoteMessage(Bundle extras) {
        bundle = extras;
    }
}
