// Stand-in for gRPC's Metadata.Key (compile-only).
package transport;

public class HeaderKey {
    public final String name;

    public HeaderKey(String name, ValueMarshaller marshaller) {
        this.name = name;
    }
}
