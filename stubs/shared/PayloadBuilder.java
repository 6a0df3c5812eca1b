// Stand-in for datatransport's EventInternal.Builder as TaskDispatcher kind 17 uses it (reached
// from transport.EventPayload.toBuilder(); the app never runs that kind). Compile-only.
package shared;

import transport.EventPayload;

public class PayloadBuilder {

    public PayloadBuilder addMetadata(String key, String value) {
        // The metadata is dropped and build() gives null, unlike datatransport's builder.
        return this;
    }

    public EventPayload build() {
        return null;
    }
}
