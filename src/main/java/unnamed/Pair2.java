package unnamed;

import android.support.annotation.Nullable;

/**
 * Two values held together.
 */
public class Pair2<F, S> {
    public final F first;
    public final S second;

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair2<A, B> of(A first, B second) {
        return new Pair2<>(first, second);
    }

    public static <A, B> Pair2<A, B> create(A first, B second) {
        return new Pair2<>(first, second);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (!(o instanceof Pair2)) {
            return false;
        }
        Pair2<?, ?> other = (Pair2<?, ?>) o;
        return equal(other.first, first) && equal(other.second, second);
    }

    private static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    @Override
    public int hashCode() {
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair2{" + first + " " + second + "}";
    }
}
