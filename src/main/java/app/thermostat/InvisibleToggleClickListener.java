/*
 * Toggles the icon between INVISIBLE and VISIBLE on each click, so it keeps its layout space. Any
 * other state, GONE included, becomes INVISIBLE.
 */
package app.thermostat;

import android.view.View;
import android.widget.ImageView;

public final class InvisibleToggleClickListener implements View.OnClickListener {
    public final ImageView icon;

    public InvisibleToggleClickListener(ImageView icon) {
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        ImageView imageView = this.icon;
        if (imageView.getVisibility() == View.INVISIBLE) {
            imageView.setVisibility(View.VISIBLE);
            return;
        }
        imageView.setVisibility(View.INVISIBLE);
    }
}
