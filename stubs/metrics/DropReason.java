// Stand-in for Firebase data transport's LogEventDropped.Reason (compile-only).
package metrics;

public enum DropReason {
    INVALID_PAYLOD
}
