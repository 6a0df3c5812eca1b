// Stand-in for a class of small string and arithmetic helpers that the shrinker outlined from
// several libraries and placed in this package (not datastore API).
package androidx.datastore.preferences.protobuf;

public final class g_2 {
    /** s + n */
    public static String l(int n, String s) {
        return s + n;
    }

    /** a + b + c, as a builder to append to */
    public static StringBuilder s(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    /** the name of a value */
    public static String E(int value) {
        return String.valueOf(value);
    }

    /** a * b / c + d */
    public static int B(int a, int b, int c, int d) {
        return a * b / c + d;
    }
}
