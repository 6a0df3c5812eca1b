// Stand-in for Cloud Firestore's Assert (compile-only).
package firebase;

public class Assert {
    public static void hardAssert(boolean condition, String message, Object... args) {
        if (!condition) throw fail(String.format(message, args));
    }

    public static AssertionError fail(String message) {
        throw new AssertionError("INTERNAL ASSERTION FAILED: " + message);
    }
}
