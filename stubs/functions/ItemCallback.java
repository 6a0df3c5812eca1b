// Stand-in for a Kotlin function type PowerSpinner takes (shrunk; compile-only).
package functions;

public interface ItemCallback {
    void invoke(int oldIndex, CharSequence oldItem, int newIndex, Object newItem);
}
