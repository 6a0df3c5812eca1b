// Stand-in for FirebaseUI's Resource (compile-only: FirebaseUI's own screens are not used).
package data;

public class Resource {
    public static Resource success(Object value) {
        return new Resource();
    }

    public static Resource failure(Exception exception) {
        return new Resource();
    }
}
