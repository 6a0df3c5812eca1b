// Stand-in for gRPC's Metadata (compile-only).
package transport;

public class Headers {
    public static final ValueMarshaller STRING_MARSHALLER = new ValueMarshaller();
}
