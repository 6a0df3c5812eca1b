package app.thermostat;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds references to views inside each list item
 */
public final class ViewHolder {
	/**
	 * The adapter sets this to null for system-owned rows, so check it before use.
	 */
	public ImageView icon;
	public TextView title;
	public TextView subtitle;
	public TextView detail;
}
