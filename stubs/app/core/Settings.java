// Stand-in (compile-only) for a gRPC options type, named only by the unreferenced
// DelegatingController.
package app.core;

public class Settings {
}
