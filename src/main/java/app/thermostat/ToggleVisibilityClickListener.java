/*
 * Toggles the text view between GONE and VISIBLE on each click. Any other state, INVISIBLE
 * included, becomes GONE.
 */
package app.thermostat;

import android.view.View;
import android.widget.TextView;

public final class ToggleVisibilityClickListener implements View.OnClickListener{
    public final TextView view;

    public ToggleVisibilityClickListener(TextView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view2) {
        if (this.view.getVisibility() == View.GONE) {
            this.view.setVisibility(View.VISIBLE);
            return;
        }
        this.view.setVisibility(View.GONE);
    }
}
