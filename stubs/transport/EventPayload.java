// Stand-in for Firebase data transport's EventInternal (compile-only).
package transport;

public class EventPayload {
    public shared.PayloadBuilder toBuilder() {
        return new shared.PayloadBuilder();
    }
}
