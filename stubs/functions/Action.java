// Stand-in for a Kotlin function type PowerSpinner takes (shrunk; cast target, compile-only).
package functions;

public interface Action {
}
