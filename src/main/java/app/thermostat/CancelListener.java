/*
 * Reacts to a dialog being cancelled by dismissing it or, for one kind, doing nothing.
 */
package app.thermostat;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
	public final int kind;

	public CancelListener(int kind) {
		this.kind = kind;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		switch(kind) {
			case 0:
			default:
				dialog.dismiss();
				break;
			// Kind 1 leaves the dialog as it is.
			case 1:
				break;
		}
	}
}
