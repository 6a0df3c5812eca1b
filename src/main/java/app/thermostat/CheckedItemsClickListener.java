package app.thermostat;

import android.content.DialogInterface;

/**
 * Flips the clicked entry in the shared checkedItems array. Both modes behave the same, and the
 * reported checked state isChecked is ignored.
 */
public final class CheckedItemsClickListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checkedItems;
    public final int mode;

    public CheckedItemsClickListener(boolean[] checkedItems, int mode) {
        this.mode = mode;
        this.checkedItems = checkedItems;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        switch (mode) {
            case 0:
                checkedItems[which] = !checkedItems[which];
                return;
            default:
                checkedItems[which] = !checkedItems[which];
                return;
        }
    }
}
