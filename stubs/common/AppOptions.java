// Stand-in for FirebaseOptions as Firestore's metadata provider receives it (FirebaseHeaders is
// never constructed). Compile-only.
package common;

public class AppOptions {
}
