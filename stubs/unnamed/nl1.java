// Stand-in for the language runtime's pair.
package unnamed;

public final class nl1 {
    final Object first;
    final Object second;

    public nl1(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
