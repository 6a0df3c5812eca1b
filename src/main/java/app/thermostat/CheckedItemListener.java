/*
 * Writes each tick straight into the shared array at the item's index, so the array needs one slot
 * per dialog item and always holds the latest state of each box.
 */
package app.thermostat;

import android.content.DialogInterface;

/**
 * Keeps the "Choose data to show" dialog's ticks in the shared array, which the OK button reads.
 */
public final class CheckedItemListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;
    public final int kind;

    public CheckedItemListener(boolean[] checked, int kind) {
        this.checked = checked;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
    }
}
