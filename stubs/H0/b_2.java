// Stand-in for RackMonthPicker's month-picker dialog (com.github.kal72:RackMonthPicker, JitPack
// only, not served). Keeps the chosen month and year (header arrows step the year); its grid and
// buttons are the o5.* parts:
// d is the picker's builder (o5.g_2, whose a is the month grid adapter), f the OK button, g the
// Cancel button; b gets onMonthSelected(month 1-12, year).
package H0;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

public class b_2 extends Dialog {
    public app.requests.RequestListener b;
    public Object h;
    public final Object d;
    public final Button f;
    public final Button g;
    /** The selected month, 0-11. */
    public int month;
    public int year;

    public b_2(Activity activity) {
        super(activity);
        Calendar calendar = Calendar.getInstance();
        this.month = calendar.get(Calendar.MONTH);
        this.year = calendar.get(Calendar.YEAR);
        this.f = new Button(activity);
        this.f.setText(android.R.string.ok);
        this.g = new Button(activity);
        this.g.setText(android.R.string.cancel);
        this.d = new o5.g_2(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        Button previousYear = new Button(getContext());
        previousYear.setText("<");
        TextView yearView = new TextView(getContext());
        yearView.setText(String.valueOf(year));
        Button nextYear = new Button(getContext());
        nextYear.setText(">");
        previousYear.setOnClickListener(new YearStep(this, yearView, -1));
        nextYear.setOnClickListener(new YearStep(this, yearView, 1));
        header.addView(previousYear);
        header.addView(yearView);
        header.addView(nextYear);
        root.addView(header);
        RecyclerView grid = new RecyclerView(getContext());
        grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        grid.setAdapter(((o5.g_2) d).a);
        root.addView(grid);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(g);
        buttons.addView(f);
        root.addView(buttons);
        setContentView(root);
    }

    /** Selects a month (0-11). */
    public void c(int month) {
        this.month = month;
    }

    public void d() {
        show();
    }

    /** Moves the picker's year by one, as the picker's header arrows do. */
    static final class YearStep implements View.OnClickListener {
        final b_2 picker;
        final TextView yearView;
        final int step;

        YearStep(b_2 picker, TextView yearView, int step) {
            this.picker = picker;
            this.yearView = yearView;
            this.step = step;
        }

        @Override
        public void onClick(View v) {
            picker.year += step;
            yearView.setText(String.valueOf(picker.year));
        }
    }
}
