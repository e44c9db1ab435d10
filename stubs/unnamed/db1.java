// Stand-in for the language runtime's map builder (mapOf of pairs).
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class db1 {
    /** A map of the pairs, in their order, null keys and values kept. */
    public static Map J(nl1... pairs) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (nl1 pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
