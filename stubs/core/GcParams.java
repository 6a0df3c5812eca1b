// Stand-in for Cloud Firestore's LruGarbageCollector.Params (compile-only).
package core;

public class GcParams {
    public long minByteThreshold;
}
