// Stand-in for RackMonthPicker's OK-button listener (not served): reports the chosen month (1-12)
// and year to the picker's listener and closes the picker.
package o5;

import android.view.View;

public final class e_2 implements View.OnClickListener {
    public final g_2 builder;

    public e_2(g_2 builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        H0.b_2 picker = builder.picker;
        if (picker.b != null) {
            picker.b.onMonthSelected(picker.month + 1, picker.year);
        }
        picker.dismiss();
    }
}
