/*
 * ScheduleAdapter.getView stores one in each row's view tag, so recycled rows skip the
 * findViewById lookups.
 */
package app.thermostat;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Plain holder for the text and button views of one schedule row.
 */
public final class ScheduleRowHolder {
    public TextView valueView;
    public ImageButton expandButton;
    public TextView titleView;
    public TextView unitView;
    public TextView detailView;
}
