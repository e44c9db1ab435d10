// Stand-in for the push client's received message: the extras it came with and its data map,
// which the app builds from them once.
package unnamed;

import android.os.Bundle;

import java.util.Map;

public final class hw1 {
    public final Bundle m;
    public Map n;

    public hw1(Bundle extras) {
        m = extras;
    }
}
