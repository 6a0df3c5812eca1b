package app.thermostat;

import android.view.View;
import android.widget.TextView;

/**
 * Toggles the text between GONE and VISIBLE. An INVISIBLE view counts as shown and becomes GONE.
 */
public final class ToggleVisibilityClickListener implements View.OnClickListener{
    public final TextView view;

    public ToggleVisibilityClickListener(TextView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view2) {
        TextView this2= this.view;
        if (this2.getVisibility() == View.GONE) {
            this2.setVisibility(View.VISIBLE);
            return;
        }
        this2.setVisibility(View.GONE);
    }
}
