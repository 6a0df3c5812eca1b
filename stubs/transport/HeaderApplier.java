// Stand-in for gRPC's CallCredentials.MetadataApplier (compile-only).
package transport;

public class HeaderApplier {
}
