// Stand-in for Firebase's LibraryVersion (compile-only).
package versioning;

public class LibraryVersion {
    public LibraryVersion(String libraryName, String version) {
    }
}
