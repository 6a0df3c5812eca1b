// Stand-in for gRPC's Metadata.Key (compile-only).
package transport;

public class HeaderKey {
    public HeaderKey(String name, ValueMarshaller marshaller) {
    }
}
