// Stand-in for a gRPC internal type (compile-only).
package tasks;

public class Payload {
}
