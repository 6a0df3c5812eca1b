// Stand-in for Firebase Remote Config's FirebaseRemoteConfigFetchThrottledException (compile-only).
package configerrors;

public class FetchThrottledException extends Exception {
}
