/*
 * Keeps the selected list in step with a mode 2 dialog's ticks, adding a position when it is
 * checked and removing it when it is unchecked; other modes leave the list alone.
 */
package app.thermostat;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Multi-choice listener whose action depends on the mode fixed at construction. Mode 2 keeps the
 * list positions that are checked, in the order they were checked.
 */
public final class CheckedPositionsListener implements DialogInterface.OnMultiChoiceClickListener {

    public final ArrayList<Integer> selected;
    public final int mode;

    public CheckedPositionsListener(ArrayList<Integer> selected, int mode) {
        this.selected = selected;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (mode != 2) {
            return;
        }
        // Boxed once, so both contains and remove compare by value.
        Integer position = Integer.valueOf(which);
        if (isChecked) {
            // Checking the same position again adds no duplicate.
            if (!selected.contains(position)) {
                selected.add(position);
            }
        } else {
            // Removes the position itself, not the entry at that index.
            selected.remove(position);
        }
    }
}
