// Stand-in for PowerSpinner's OnSpinnerItemSelectedListener (com.github.skydoves:powerspinner, not served), shrunk.
package p5;

public interface a_2 {
    void g(int oldIndex, CharSequence oldItem, int newIndex, Object newItem);
}
