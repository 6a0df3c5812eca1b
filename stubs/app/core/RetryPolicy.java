// Stand-in (compile-only) for a gRPC retry-policy type, named only by the unreferenced ConfigHolder.
package app.core;

public class RetryPolicy {
}
