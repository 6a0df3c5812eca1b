// Stand-in for Play Billing's telemetry event factory; there is no telemetry, so events are null.
package m1;

public class n_2 {
    public static Object a(int reason, int operation, d_2 result) {
        // Gives null, where Play Billing builds a log event.
        return null;
    }
}
