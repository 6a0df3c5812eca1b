package com.pridalix.ecobeewrap;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import ad.view.DispatchTask;

import app.thermostat.EcobeeSyncTask;

/**
 * Handles the widget's own broadcasts (refresh, item click, data loaded, settings) and builds each
 * widget's RemoteViews.
 */
public class WidgetProvider extends AppWidgetProvider {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();

        // Broadcasts without an action are dropped, and super is not called for them.
        if (action == null)
            return;

        // Any failure in a branch is logged, and super.onReceive still runs.
        try {
            switch (action) {
                case "REFRESH": {

                    //get the task
                    EcobeeSyncTask syncTask = new EcobeeSyncTask(context, null);
                    syncTask.execute(new String[0]);

                    //throw up a quick toast to notify the user
                    Toast.makeText(context, "Refreshing...", Toast.LENGTH_SHORT).show();
                    break;
                }
                case "CLICK":

                    //fire the client
                    final Intent az = new Intent(context, MainActivity.class);
                    //copy in the current location ID
                    az.putExtra(EcobeeWrap.thermIdKey, intent.getStringExtra(EcobeeWrap.thermIdKey));
                    az.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(az);
                    break;

                case "com.pridalix.ecobeewrap.DATALOAD_COMPLETE":

                    //run the follow-up task on a background thread once data is available
                    if ((EcobeeWrap.locations != null) && (EcobeeWrap.locations.size() > 0)) {
                        Thread uploadThread = new Thread(new DispatchTask(20, this, context));
                        uploadThread.start();
                    }
                    break;
                case "CONFIG":

                    final int appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);

                    //fire the configuration activity
                    Intent cIntent = new Intent(context, WidgetPlaced.class);
                    // CLEAR_TASK together with NEW_TASK replaces any existing task of the config
                    // activity.
                    cIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    cIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    //add a random number to make the intent unique
                    final double rand = Math.random() * 1000.0;
                    cIntent.putExtra("Random", rand);
                    cIntent.putExtra("CONFIG", true);

                    context.startActivity(cIntent);
                    break;
            }
        } catch (Exception e) {
            crash.ErrorLogger.a().b(e);
        }

        super.onReceive(context, intent);
    }

    public static RemoteViews buildRemoteViews(WidgetProvider provider, Context context, int appWidgetId) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        //set the transparency level according to user settings
        views.setInt(R.id.widgetContainer, "setBackgroundColor", EcobeeWrap.widgetBackgroundColor);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The setting is stored per widget, keyed by its id. Widgets with no saved choice show
        // sensors.
        boolean expandSensors = prefs.getBoolean("expandSensors" + appWidgetId, true);

        final Intent svcIntent = new Intent(context, WidgetService.class);

        //needed to ensure intents are unique
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        svcIntent.putExtra("expandSensors", expandSensors);
        // Intent equality ignores extras, so the intent's own URI, with its id and flag, becomes
        // the data to keep each widget's adapter distinct. The random extra is added after this
        // and is not part of the URI.
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
        //add a random number to make the intent unique
        final double rand = Math.random() * 1000.0;
        svcIntent.putExtra("Random", rand);

        views.setRemoteAdapter(R.id.widget_list_view, svcIntent);
        views.setEmptyView(R.id.widget_list_view, R.id.empty_view);

        //this is a template Intent pointing to the WidgetProvider
        final Intent templateIntent = new Intent(context, WidgetProvider.class);
        templateIntent.setAction("CLICK");
        templateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // This must be mutable so that list item fill-in intents can add their extras. Request
        // code 0 with UPDATE_CURRENT means all widgets share this one PendingIntent.
        PendingIntent templatePendingIntent = PendingIntent.getBroadcast(context, 0, templateIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        //template intent is used for list item elements
        views.setPendingIntentTemplate(R.id.widget_list_view, templatePendingIntent);

        //intent for the refresh list button
        final Intent nIntent = new Intent(context, WidgetProvider.class);
        nIntent.setAction("REFRESH");
        nIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // This uses the same request code 0 as the click template, but the different action keeps
        // it a separate PendingIntent.
        PendingIntent nPendingIntent = PendingIntent.getBroadcast(context, 0, nIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_sync, nPendingIntent);

        //intent for the configuration button, one per widget so each keeps its own id
        final Intent cIntent = new Intent(context, WidgetProvider.class);
        cIntent.setAction("CONFIG");
        cIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Using the widget id as request code gives each widget its own PendingIntent, so its id
        // extra is not overwritten by another widget's.
        PendingIntent cPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, cIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_settings, cPendingIntent);

        return views;
    }
}
