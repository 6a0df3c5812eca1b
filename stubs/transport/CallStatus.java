// Stand-in for gRPC's call status / metadata (compile-only).
package transport;

public class CallStatus {
}
