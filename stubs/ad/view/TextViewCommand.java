// Stand-in for AdColony's text-view message handler (compile-only).
package ad.view;

public class TextViewCommand implements ActionCallback {
    public TextViewCommand(EditableTextView view, int kind) {
    }
}
