// Stand-in (compile-only) for a gRPC type, named only by the unreferenced AuthTokenInterceptor.
package app.core;

public class RequestDetails {
}
