// Stand-in for the image-picker library's source enum (not served).
package picker;

public enum ImagePickerSource {
}
