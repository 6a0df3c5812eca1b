/*
 * Each placed widget reads its location from the preferences file PREFS_NAME and passes it, with
 * its widget id, to the Service's ThermWidgetFactory through a per-widget adapter intent. onUpdate
 * and the DATALOAD_COMPLETE broadcast both end in updateWidget. onDeleted removes the preference
 * keys, so removed widgets leave no entries behind.
 */
package com.pridalix.ecobeewrap;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.thermostat.ThermWidgetFactory;

/**
 * The thermostat widget: a list of the thermostats of the location chosen when the widget was
 * placed (ThermWidgetConfigureActivity stores it as "appwidget_<id>"). Redrawn on every update and
 * after each data load (DATALOAD_COMPLETE).
 */
public class ThermWidget extends AppWidgetProvider {
    /**
     * The configure activity writes the same keys that this class reads and deletes, so both must
     * use this constant.
     */
    public static final String PREFS_NAME = "com.pridalix.ecobeewrap.ThermWidget";

    /** Serves the rows of one widget from ThermWidgetFactory. */
    public static class Service extends RemoteViewsService {
        @Override
        public RemoteViewsFactory onGetViewFactory(Intent intent) {
            return new ThermWidgetFactory(getApplicationContext(), intent);
        }
    }

    /**
     * Also called by the configure activity right after it saves the location.
     */
    public static void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        String locationId = prefs.getString("appwidget_" + appWidgetId, null);
        // Not configured yet: ThermWidgetConfigureActivity draws it once a location is chosen.
        if (locationId == null) {
            return;
        }
        Intent adapter = new Intent(context, Service.class);
        adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        adapter.putExtra("locID", locationId);
        adapter.putExtra("showSensors", true);
        // Makes each widget's intent distinct, so every widget gets its own factory.
        adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));
        // The list gets its rows from the Service, and the empty view shows while the factory has
        // no rows.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_therm_host);
        views.setRemoteAdapter(R.id.therm_widget_list, adapter);
        views.setEmptyView(R.id.therm_widget_list, R.id.therm_widget_empty);
        // A row's title click fills in the thermostat id (thermIdKey) and opens the app on it.
        views.setPendingIntentTemplate(R.id.therm_widget_list, PendingIntent.getActivity(context, appWidgetId,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        // Pushes the views built above. The template's request code is the widget id, which gives
        // each widget its own pending intent. FLAG_MUTABLE lets a row's fill-in intent add its
        // extras.
        manager.updateAppWidget(appWidgetId, views);
        // Makes the factory reload its rows, so data loaded since the last draw shows up.
        manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.therm_widget_list);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, manager, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class first dispatches the standard widget broadcasts to onUpdate, onDeleted
        // and the rest.
        super.onReceive(context, intent);
        if ("com.pridalix.ecobeewrap.DATALOAD_COMPLETE".equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Redraws every placed instance of this provider, not only one id.
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, ThermWidget.class)));
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        for (int appWidgetId : appWidgetIds) {
            editor.remove("appwidget_" + appWidgetId);
        }
        // apply() writes to disk in the background, but the in-memory preferences drop the keys at
        // once.
        editor.apply();
    }
}
