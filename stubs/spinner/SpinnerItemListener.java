// Stand-in for PowerSpinner's item-selected listener (com.github.skydoves:powerspinner, not served).
package spinner;

public interface SpinnerItemListener {
    void onSpinnerItem(int oldIndex, CharSequence oldItem, int newIndex, Object newItem);
}
