// Stand-in for Firebase Remote Config's FirebaseRemoteConfigServerException (compile-only).
package configerrors;

public class ConfigUpdateException extends Exception {
    public ConfigUpdateException(int httpStatusCode, String message, int code) {
        // Both status arguments are dropped here, while Firebase's server exception keeps the HTTP
        // status for getHttpStatusCode.
        super(message);
    }
}
