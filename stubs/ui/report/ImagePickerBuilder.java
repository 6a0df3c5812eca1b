// Stand-in for the image-picker library's builder (not served; compile-only: launches nothing).
package ui.report;

public class ImagePickerBuilder {
    public Object source;

    public void launch(int requestCode) {
    }
}
