// Stand-in for the language runtime's text helpers: a text's decimal Long, or null.
package unnamed;

public final class dd2 {
    /** The decimal Long of {@code text}, a leading + or - allowed; null when it is no such number. */
    public static Long Q(String text) {
        try {
            return Long.parseLong(text, 10);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
