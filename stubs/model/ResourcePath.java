// Stand-in for Firestore's ResourcePath: a path split into its "/"-separated segments.
package model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResourcePath {
    public final List<String> segments;

    public ResourcePath(List<String> segments) {
        this.segments = segments;
    }

    public static ResourcePath of(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            // Empty segments are dropped, so "a//b" reads as a/b, while Firestore's
            // ResourcePath.fromString throws on "//".
            if (!part.isEmpty()) parts.add(part);
        }
        return new ResourcePath(parts);
    }

    public ResourcePath append(String segment) {
        List<String> parts = new ArrayList<>(segments);
        parts.add(segment);
        return new ResourcePath(parts);
    }

    public String getSegment(int index) {
        return segments.get(index);
    }

    /** getLastSegment() */
    public String f() {
        return segments.get(segments.size() - 1);
    }

    public String canonicalString() {
        return String.join("/", segments);
    }

    @Override public boolean equals(Object o) {
        return o instanceof ResourcePath && ((ResourcePath) o).segments.equals(segments);
    }

    @Override public int hashCode() {
        return segments.hashCode();
    }

    @Override public String toString() {
        return canonicalString();
    }
}
