// Stand-in for Firebase data transport's EventStoreConfig (compile-only).
package eventstore;

public class EventBatchLimits {
    public int batchSize;
}
