package app.thermostat;

import android.content.DialogInterface;

/**
 * Flips the clicked entry in the shared checkedItems array. Both modes behave the same, and the
 * reported checked state z is ignored.
 */
public final class CheckedItemsClickListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checkedItems;
    public final int mode;

    public CheckedItemsClickListener(boolean[] checkedItems, int mode) {
        this.mode = mode;
        this.checkedItems = checkedItems;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i, boolean z) {
        boolean[] zArr = checkedItems;

        switch (mode) {
            case 0:
                zArr[i] = !zArr[i];
                return;
            default:
                zArr[i] = !zArr[i];
                return;
        }
    }
}
