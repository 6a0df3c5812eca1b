// Stand-in for Play Core's ReviewInfo (compile-only: no review flow is ever returned).
package review;

public interface FlowInfo {
}
