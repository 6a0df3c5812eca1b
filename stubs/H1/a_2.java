// Stand-in for the image-picker library's ImageProvider enum (not served).
package H1;

public enum a_2 {
    GALLERY, CAMERA, BOTH
}
