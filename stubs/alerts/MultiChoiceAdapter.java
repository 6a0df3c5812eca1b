// Stand-in for AppCompat's AlertController multi-choice list adapter (package-private); compile-only.
package alerts;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MultiChoiceAdapter extends ArrayAdapter<CharSequence> {
    public final AlertParams params;
    public final ListView listView;

    public MultiChoiceAdapter(AlertParams params, ContextThemeWrapper context, int layout, CharSequence[] items, ListView listView) {
        super(context, layout, android.R.id.text1, items);
        this.params = params;
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (params.checkedItems != null) {
            // This stub also unchecks a row whose flag is false, whereas AppCompat's adapter calls
            // setItemChecked only for rows marked checked.
            listView.setItemChecked(position, params.checkedItems[position]);
        }
        return view;
    }
}
