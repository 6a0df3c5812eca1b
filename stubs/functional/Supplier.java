// Stand-in for Firestore's util.Supplier (transaction bodies; TaskDispatcher implements it).
package functional;

public interface Supplier {
    Object get();
}
