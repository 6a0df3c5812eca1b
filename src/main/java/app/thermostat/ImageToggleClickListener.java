/*
 * Toggles the icon between GONE and VISIBLE on each click. Any state other than GONE, INVISIBLE
 * included, becomes GONE.
 */
package app.thermostat;

import android.view.View;
import android.widget.ImageView;

public final class ImageToggleClickListener implements View.OnClickListener {
    public final ImageView icon;

    public ImageToggleClickListener(ImageView icon) {
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        ImageView imageView = this.icon;
        if (imageView.getVisibility() == View.GONE) {
            imageView.setVisibility(View.VISIBLE);
            return;
        }
        imageView.setVisibility(View.GONE);
    }
}
