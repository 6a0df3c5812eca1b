// Stand-in for Firebase's Timestamp (compile-only).
package firebase;

public class Timestamp {
    /**
     * Both values are dropped; Firebase Timestamp stores and range-checks them.
     */
    public Timestamp(long seconds, int nanoseconds) {
    }
}
