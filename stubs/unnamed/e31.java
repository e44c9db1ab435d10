// Stand-in for the language runtime's intrinsics: null-safe equality.
package unnamed;

import java.util.Objects;

public final class e31 {
    public static boolean c(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
