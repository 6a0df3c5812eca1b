// Stand-in for gRPC's Metadata.AsciiMarshaller (compile-only).
package transport;

public class ValueMarshaller {
}
