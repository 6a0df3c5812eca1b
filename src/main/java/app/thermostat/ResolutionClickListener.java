package app.thermostat;

import android.content.DialogInterface;
import android.content.IntentSender;

import com.pridalix.ecobeewrap.MainActivity;

/**
 * Starts the given resolution from the activity when the dialog button is clicked.
 */
public final class ResolutionClickListener implements DialogInterface.OnClickListener {
    public final k3.a_2 resolution;
    public final N2.b_2 dialog;
    public final MainActivity activity;

    public ResolutionClickListener(MainActivity activity, k3.a_2 resolution, N2.b_2 dialog) {
        this.activity = activity;
        this.resolution = resolution;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            X0.E_2.G(activity.getApplicationContext()).getClass();
            k3.e_2.a(resolution, activity);
        } catch (IntentSender.SendIntentException e) {
            L3.d_2.a().b(e);
        }
        // Nothing is done with the dialog once the activity has begun finishing.
        if (!activity.isFinishing()) {
            dialog.j();
        }
    }
}
