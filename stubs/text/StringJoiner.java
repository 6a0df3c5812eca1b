// Stand-in for the string-concatenation helpers the shrinker outlined (several classes were left
// under strings.StringJoiner, text.StringJoiner, text.Strings and helpers.Logger; all use this one).
package text;

public final class StringJoiner {

    private StringJoiner() {
    }

    /** sb + a + b. */
    public static String join(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /** s1 + index + s2 + size, e.g. "Index:3, Size:2". */
    public static String join(int index, int size, String s1, String s2) {
        return s1 + index + s2 + size;
    }

    public static String join(String a, String b) {
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String i(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static String appendAndBuild(StringBuilder sb, long v, String s) {
        sb.append(v);
        sb.append(s);
        return sb.toString();
    }

    public static String appendAll(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static StringBuilder startMessage(String prefix, String middle, long v) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(v);
        sb.append(middle);
        return sb;
    }
}
