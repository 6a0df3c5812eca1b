package j;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Location list adapter for the report toolbars' spinner. The mode tells the two reports apart
 * (1 EnergyIQ, 2 weather); both show the items as plain spinner rows.
 */
public final class l_2 extends ArrayAdapter {
    public final int mode;

    public l_2(Context context, int resource, List items, int mode) {
        super(context, resource, items);
        this.mode = mode;
    }
}
