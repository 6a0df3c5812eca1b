/*
 * Dialog click listener whose onClick body is empty, so a click runs no code of its own.
 */
package com.pridalix.ecobeewrap;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
