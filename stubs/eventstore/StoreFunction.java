// Stand-in for Firebase data transport's SQLiteEventStore.Function (compile-only).
package eventstore;

public interface StoreFunction {
    Object apply(Object o);
}
