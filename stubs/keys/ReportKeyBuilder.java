// Stand-in for the shrinker's outlined static helpers (a StringBuilder factory and enum-ordinal
// tests) that the report code and the Firestore code call under this name.
package keys;

public final class ReportKeyBuilder {
    private ReportKeyBuilder() {
    }

    public static StringBuilder build(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder builderOf(String s) {
        return new StringBuilder(s);
    }

    public static int ordinal(Object value) {
        if (value instanceof Enum) {
            return ((Enum<?>) value).ordinal();
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return -1;
    }

    public static boolean matches(Object value, int n) {
        return ordinal(value) == n;
    }

    public static boolean isSame(Object value, int n) {
        return ordinal(value) == n;
    }
}
