/*
 * Handles the positive button of two rename dialogs. In mode 0 it reads the typed sensor name and
 * starts a ThermostatUpdateTask that reports back to the ChangeCallback. In mode 1 it reads the
 * name field from the dialog's root view and starts a ReportChartTask for the owning fragment. The
 * constructor used fixes the mode and what data, input and owner hold.
 */
package app.thermostat;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.pridalix.ecobeewrap.R;

/**
 * One listener serves two dialogs, chosen by mode: 0 sends a sensor rename, 1 compares a typed
 * thermostat name with the old name.
 */
public final class RenameClickListener implements DialogInterface.OnClickListener {
    /**
     * The three Object fields are cast back according to mode, so each must be set only through
     * the matching constructor.
     */
    public final int mode;
    public final Object data;
    public final Object input;
    public final Object owner;

    public RenameClickListener(ThermostatFragment fragment, View root, String oldName) {
        mode = 1;
        owner = fragment;
        data = root;
        input = oldName;
    }

    public RenameClickListener(String[] data, EditText input, ChangeCallback callback) {
        mode = 0;
        this.data = data;
        this.input = input;
        this.owner = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {

            case 0: {
                String[] data = (String[])this.data;
                String deviceId = data[0];
                String sensorName = data[1];
                String value = ((EditText)input).getText().toString();
                w6.c_2 holder = new w6.c_2();
                holder.b = (ChangeCallback)owner;
                new ThermostatUpdateTask(deviceId, sensorName, value, holder).execute(new String[0]);
                dialog.dismiss();
                return;
            }

            default:
                String newName = ((EditText)((View)data).findViewById(R.id.nameText)).getText().toString();
                String oldName = (String)input;
                // Case is ignored, so renaming Den to den sends nothing.
                if (!newName.equalsIgnoreCase(oldName))
                    new ReportChartTask((ThermostatFragment)owner).execute(new String[]{newName});
                return;
        }
    }
}
