// Stand-in for Firestore's util.Function (TaskDispatcher implements it). Compile-only.
package functional;

public interface Function {
    Object apply(Object o);
}
