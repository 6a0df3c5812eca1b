// Stand-in for a gRPC internal type (compile-only).
package frames;

public class FrameStream {
}
