/*
 * Items render through ArrayAdapter's default row, which shows each item's toString() in the
 * resource's TextView; the constructor only stores mode for callers to read.
 */
package com.pridalix.ecobeewrap;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Location list adapter for the report toolbars' spinner. The mode tells the two reports apart
 * (1 EnergyIQ, 2 weather); both show the items as plain spinner rows.
 */
public final class ReportLocationAdapter extends ArrayAdapter {
    public final int mode;

    public ReportLocationAdapter(Context context, int resource, List items, int mode) {
        super(context, resource, items);
        this.mode = mode;
    }
}
