// Stand-in for AppCompat's AlertController multi-choice click handler (package-private); compile-only.
package alerts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class MultiChoiceClickListener implements AdapterView.OnItemClickListener {
    public final AlertParams params;
    public final ListView listView;
    public final DialogController controller;

    public MultiChoiceClickListener(AlertParams params, ListView listView, DialogController controller) {
        this.params = params;
        this.listView = listView;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean checked = listView.isItemChecked(position);
        if (params.checkedItems != null) {
            params.checkedItems[position] = checked;
        }
        params.onCheckboxClickListener.onClick(controller.dialog, position, checked);
    }
}
