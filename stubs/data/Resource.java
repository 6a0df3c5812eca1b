// Stand-in for FirebaseUI's Resource (compile-only: FirebaseUI's own screens are not used).
package data;

public class Resource {
    public final Object value;
    public final Exception exception;

    private Resource(Object value, Exception exception) {
        this.value = value;
        this.exception = exception;
    }

    public static Resource success(Object value) {
        return new Resource(value, null);
    }

    public static Resource failure(Exception exception) {
        return new Resource(null, exception);
    }
}
