// Stand-in for Material's MaterialCalendar (its RecyclerView field is private), as TaskRunnable's
// dead kind 3 reads it; compile-only.
package com.google.android.material.datepicker;

import androidx.recyclerview.widget.RecyclerView;

public class n_2 {
    public RecyclerView j;
}
