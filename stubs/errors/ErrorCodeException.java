// Stand-in for FirebaseUI's FirebaseUiException (compile-only).
package errors;

public class ErrorCodeException extends Exception {
    public ErrorCodeException(int errorCode) {
        super("Error " + errorCode);
    }
}
