// Stand-in for AdColony's session state (compile-only).
package ad.view;

public final class SessionState {
    public static int logLevel;
}
