/*
 * Saves the value chosen in the widget configuration screen and closes that screen. The selected
 * value is stored under "appwidget_" plus the widget id in the QuickChangeWidget preferences file.
 * The widget is then redrawn and RESULT_OK is returned with the widget id. The update, the result
 * and finish run even when nothing was saved or saving failed.
 */
package app.thermostat;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import crash.ErrorLogger;

import com.pridalix.ecobeewrap.QuickChangeWidget;
import com.pridalix.ecobeewrap.QuickChangeWidgetConfigureActivity;

public final class WidgetSaveClickListener implements View.OnClickListener {
    public final QuickChangeWidgetConfigureActivity activity;

    public WidgetSaveClickListener(final QuickChangeWidgetConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final QuickChangeWidgetConfigureActivity context = this.activity;
        try {
            int pos = this.activity.spinner.getSelectedItemPosition();
            // A position of -1 means nothing is selected. An empty value list also skips saving,
            // while the widget is still updated and the screen still closes.
            if (pos > -1 && this.activity.values.size() > 0) {
                int appWidgetId = this.activity.appWidgetId;
                // The spinner's positions must line up with the values list.
                String value = (String) this.activity.values.get(pos);
                SharedPreferences.Editor editor = context.getSharedPreferences("com.pridalix.ecobeewrap.QuickChangeWidget", Context.MODE_PRIVATE).edit();
                editor.putString("appwidget_" + appWidgetId, value);
                // apply updates the in-memory preferences at once, so the widget update below
                // already sees the new value.
                editor.apply();
            }
        } catch (Exception exception) {
            // A failed save is only logged; the steps below still run.
            ErrorLogger.getInstance().logException(exception);
        }
        QuickChangeWidget.updateWidget(this.activity, AppWidgetManager.getInstance(context), this.activity.appWidgetId);
        final Intent resultValue = new Intent();
        resultValue.putExtra("appWidgetId", this.activity.appWidgetId);
        // The host needs the widget id in the result.
        this.activity.setResult(Activity.RESULT_OK, resultValue);
        this.activity.finish();
    }
}
