// Stand-in for AdColony's activity finisher (compile-only).
package ad.view;

public final class Finisher {
    public static void finish() {
    }
}
