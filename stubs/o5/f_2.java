// Stand-in for RackMonthPicker's Cancel-button listener (not served): closes the picker.
package o5;

import android.view.View;

public final class f_2 implements View.OnClickListener {
    public final g_2 builder;

    public f_2(g_2 builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        builder.picker.dismiss();
    }
}
