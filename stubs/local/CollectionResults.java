// Stand-in for Cloud Firestore's LruGarbageCollector.Results (compile-only).
package local;

public class CollectionResults {
}
