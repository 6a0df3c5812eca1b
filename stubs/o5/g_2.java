// Stand-in for RackMonthPicker's builder (com.github.kal72:RackMonthPicker, JitPack only, not
// served): holds the picker (H0.b_2), its month grid adapter (a) and the colour of the chosen month.
package o5;

public class g_2 {
    public final H0.b_2 picker;
    public final b_2 a;
    public int color;

    public g_2(H0.b_2 picker) {
        this.picker = picker;
        this.a = new b_2(this);
    }

    /** Sets the colour resource that marks the chosen month. */
    public void a(int colorRes) {
        this.color = colorRes;
        a.notifyDataSetChanged();
    }
}
