// Stand-in for Firestore's ResourcePath.fromString: parses a "/"-separated path.
package model;

public class PathParser {
    public static ResourcePath parse(String path) {
        return ResourcePath.of(path);
    }
}
