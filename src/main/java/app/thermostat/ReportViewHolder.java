package app.thermostat;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Plain holder for the text and button views of one report row.
 */
public final class ReportViewHolder {
    public TextView valueView;
    public ImageButton expandButton;
    public TextView titleView;
    public TextView unitView;
    public TextView detailView;
}
