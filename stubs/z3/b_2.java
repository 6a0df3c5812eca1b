// Stand-in for a shrinker-merged static helper class: FirebaseUI's Preconditions.checkNotNull (d)
// and Kotlin's Result.throwOnFailure (y, handed on to kotlin-stdlib).
package z3;

public final class b_2 {
    private b_2() {
    }

    public static Object d(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void y(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }
}
