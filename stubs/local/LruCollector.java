// Stand-in for Cloud Firestore's LruGarbageCollector (compile-only).
package local;

public class LruCollector {
    public core.GcParams params;
    public gc.GcDelegate delegate;
}
