// Stand-in for AppCompat's AlertController.CheckedItemAdapter (package-private); compile-only.
package alerts;

import android.content.Context;
import android.widget.ArrayAdapter;

public class LocationSpinnerAdapter extends ArrayAdapter<CharSequence> {
    public LocationSpinnerAdapter(Context context, int layout, int textViewId, CharSequence[] items) {
        super(context, layout, textViewId, items);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
