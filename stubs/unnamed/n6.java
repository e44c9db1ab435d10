// Stand-in for the collection library's array map, used as a push's data map.
package unnamed;

import java.util.HashMap;

public final class n6 extends HashMap<Object, Object> {
    public n6(int capacity) {
        super(capacity);
    }
}
