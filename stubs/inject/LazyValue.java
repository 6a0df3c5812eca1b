// Stand-in for Firebase components' Provider (compile-only).
package inject;

public interface LazyValue {
}
