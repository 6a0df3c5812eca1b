package listeners;

import android.view.View;
import android.widget.AdapterView;

import com.pridalix.ecobeewrap.ComfortActivity;

/**
 * Kind 3: a tap on a comfort setting in the list opens its editor.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final Object target;
    public final int kind;

    public ItemClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ComfortActivity.showComfortEditor((ComfortActivity) target, (String) ComfortActivity.comfortAdapter.keys.get(position));
    }
}
