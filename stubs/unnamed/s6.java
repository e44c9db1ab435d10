// Stand-in for the language runtime's radix check.
package unnamed;

public final class s6 {
    public static void h(int radix) {
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new IllegalArgumentException("radix " + radix + " is not in " + Character.MIN_RADIX + ".." + Character.MAX_RADIX);
        }
    }
}
