// Stand-in for Firebase data transport's PersistedEvent (compile-only).
package eventstore;

public class StoredEvent {
    public final long id;
    public final transport.EventFilter filter;
    public final transport.EventPayload payload;

    public StoredEvent(long id, transport.EventFilter filter, transport.EventPayload payload) {
        this.id = id;
        this.filter = filter;
        this.payload = payload;
    }
}
