// Stand-in for a one-field mutable holder (Kotlin's Ref.ObjectRef, shrunk).
package w6;

public final class c_2 {
    public Object b;
}
