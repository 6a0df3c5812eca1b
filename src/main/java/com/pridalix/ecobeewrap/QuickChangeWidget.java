/*
 * Home-screen widget that shows one thermostat with a row of comfort buttons and turns taps into
 * thermostat changes. updateWidget looks up the thermostat ID saved for each widget under
 * appwidget_<id>. buildButtons then adds one button per climate plus an optional off button, each
 * with a PendingIntent from createButtonPendingIntent. Taps return to onReceive as CLICK
 * broadcasts whose BTN_NAME selects configuration, an off/on toggle or a climate ref; the last two
 * start an EcobeeSyncTask carrying a PendingComfortChange. changeComfort chooses between a dialog,
 * a timed hold task and a mode update, and update broadcasts redraw every instance.
 */
package com.pridalix.ecobeewrap;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;
import android.widget.Toast;


import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONObject;


import app.thermostat.ComfortHoldTask;
import app.thermostat.ThermostatUpdateTask;
import app.thermostat.Thermostat2;
import app.thermostat.EcobeeSyncTask;

public class QuickChangeWidget extends AppWidgetProvider
{
    /**
     * Incremented for every PendingIntent so that each gets its own request code; with
     * FLAG_UPDATE_CURRENT, intents that share a request code and match apart from extras would
     * replace each other's extras.
     */
    public static int requestCounter = 0;
    /**
     * Thermostat most recently looked up by updateWidget or onReceive; each lookup overwrites it,
     * and it becomes null when a lookup finds nothing.
     */
    public static Thermostat2 lastThermostat = null;

    /**
     * Applies a requested comfort or mode to a thermostat; a null thermostat only shows a toast.
     */
    public static void changeComfort(QuickChangeWidget w, Context context, Thermostat2 thermostat,
            String comfort, String friendlyComfort, String thermName)
    {
        if (thermostat == null)
            Toast.makeText(context, thermName + " cannot change mode!", Toast.LENGTH_SHORT)
                    .show();
        else
        {
            // toggle is resolved from the current mode: any mode but off becomes off, and off
            // becomes auto. Only non-toggle requests whose display name is the placeholder unknown
            // get it looked up from the comfort ref.
            if (comfort.equals("toggle"))
            {
                if (!thermostat.mode.equalsIgnoreCase("off"))
                    comfort = "off";
                else
                    comfort = "auto";
            } else if (friendlyComfort.equals("unknown"))
                friendlyComfort = Thermostat2.climateNameFor(thermostat, comfort);

            // The final else below pairs with this outer if, so only off and auto reach
            // ThermostatUpdateTask; other comforts open the dialog when holdHours equals 100 and
            // otherwise run ComfortHoldTask with holdHours.
            if (!comfort.equals("off") && !comfort.equals("auto"))
                if (EcobeeWrap.holdHours.equals("100"))
                {
                    Intent ccd = new Intent(context, ChangeComfortDialogFromWidget.class);
                    ccd.putExtra("friendlyComfort", friendlyComfort);
                    ccd.putExtra("newComfort", comfort);
                    ccd.putExtra("thermID", thermostat.identifier);
                    ccd.putExtra("thermName", thermName);
                    // NEW_TASK is needed because the activity is started from a Context that need
                    // not be an Activity.
                    ccd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(ccd);
                } else
                {
                    String hh = EcobeeWrap.holdHours;
                    ComfortHoldCallback cht = new ComfortHoldCallback();
                    cht.b = context;

                    ComfortHoldTask cchTask = new ComfortHoldTask(null, friendlyComfort, hh, cht);
                    cchTask.execute(thermostat.identifier, thermName, comfort);
                }
            else
            {
                ModeChangeCallback ctl = new ModeChangeCallback(5);
                ctl.c = context;
                ThermostatUpdateTask utask = new ThermostatUpdateTask(ctl, comfort,
                        thermostat.identifier, thermName);
                utask.execute();
            }
        }
    }

    /**
     * Wires the temperature area and the comfort holder to open the app on this thermostat, then
     * appends one button per entry of climatesByRef in the TreeMap's ascending key order.
     */
    public static void buildButtons(Context context, int appWidgetId, RemoteViews views,
            Thermostat2 thermostat)
    {
        TreeMap<String, JSONObject> sensors = thermostat.climatesByRef;
        String btnId;
        RemoteViews btnView;

        String btnName;
        // Add the show thermostat pseudo-ID button first
        btnId = "SHOWTHERM";
        views.setOnClickPendingIntent(R.id.themp_holder,
                createButtonPendingIntent(context, btnId, appWidgetId, thermostat));
        views.setOnClickPendingIntent(R.id.comfort_switch_holder,
                createButtonPendingIntent(context, btnId, appWidgetId, thermostat));

        for (String id1 : sensors.keySet())
        {
            try
            {
                // A climate without a readable name is matched against the note under the name
                // error.
                btnName = sensors.get(id1).getString("name");
            } catch (Exception e)
            {
                btnName = "error";
            }
            btnId = id1;
            btnView = new RemoteViews(context.getPackageName(), R.layout.quickchange_button);
            // The icon is chosen by the lower-cased climate ref; refs not listed here reuse the
            // smart_10 icon.
            String name = id1.toLowerCase(Locale.getDefault());
            switch (name)
            {
                case "home":
                    btnView.setImageViewResource(R.id.comfort_item,
                            R.drawable.ic_home_black_24dp);
                break;
                case "away":
                    btnView.setImageViewResource(R.id.comfort_item,
                            R.drawable.ic_directions_walk_black_24dp);
                break;
                case "sleep":
                    btnView.setImageViewResource(R.id.comfort_item,
                            R.drawable.ic_hotel_black_24dp);
                break;
                case "smart1":
                    btnView.setImageViewResource(R.id.comfort_item, R.drawable.smart_1);
                break;
                case "smart2":
                    btnView.setImageViewResource(R.id.comfort_item, R.drawable.smart_2);
                break;
                case "smart3":
                    btnView.setImageViewResource(R.id.comfort_item, R.drawable.smart_3);
                break;
                case "smart4":
                    btnView.setImageViewResource(R.id.comfort_item, R.drawable.smart_4);
                break;
                case "smart5":
                    btnView.setImageViewResource(R.id.comfort_item, R.drawable.smart_5);
                break;
                case "smart6":
                    btnView.setImageViewResource(R.id.comfort_item, R.drawable.smart_6);
                break;
                case "smart7":
                    btnView.setImageViewResource(R.id.comfort_item, R.drawable.smart_7);
                break;
                case "smart8":
                    btnView.setImageViewResource(R.id.comfort_item, R.drawable.smart_8);
                break;
                case "smart9":
                    btnView.setImageViewResource(R.id.comfort_item, R.drawable.smart_9);
                break;
                case "smart10":
                    btnView.setImageViewResource(R.id.comfort_item, R.drawable.smart_10);
                break;
                case "wakeup":
                    btnView.setImageViewResource(R.id.comfort_item, R.drawable.ic_av_timer_black_24dp);
                break;
                default:
                    btnView.setImageViewResource(R.id.comfort_item, R.drawable.smart_10);
                break;
            }
            // We handle the active state here
            if (thermostat.comfortTip.equals(""))
            {
                if (thermostat.note.equalsIgnoreCase(btnName))
                {   // Don't allow active comfort to be re-set
                    btnView.setInt(R.id.comfort_item, "setBackgroundColor", 0x90FFFFFF);
                    btnView.setInt(R.id.comfort_item, "setColorFilter",
                            EcobeeWrap.comfortBtnActiveColor);
                } else
                    btnView.setOnClickPendingIntent(R.id.comfort_item,
                            createButtonPendingIntent(context, btnId, appWidgetId, thermostat));
            } else
            {
                if (thermostat.comfortTip.equalsIgnoreCase(btnId))
                {
                    btnView.setInt(R.id.comfort_item, "setBackgroundColor", 0x90FFFFFF);
                    btnView.setInt(R.id.comfort_item, "setColorFilter",
                            EcobeeWrap.comfortBtnActiveColor);
                } else
                {
                    btnView.setOnClickPendingIntent(R.id.comfort_item,
                            createButtonPendingIntent(context, btnId, appWidgetId, thermostat));
                }
            }

            views.addView(R.id.comfort_switch_holder, btnView);
        }

        // Appended after the climate buttons when EcobeeWrap.noOffButton is true; it sends
        // THERMOFFON and is highlighted while the mode is off.
        if (EcobeeWrap.noOffButton)
        {
            btnView = new RemoteViews(context.getPackageName(), R.layout.quickchange_button);
            btnView.setImageViewResource(R.id.comfort_item, R.drawable.ic_off_24dp);
            btnView.setOnClickPendingIntent(R.id.comfort_item,
                    createButtonPendingIntent(context, "THERMOFFON", appWidgetId, thermostat));

            if (thermostat.mode.equalsIgnoreCase("off"))
                btnView.setInt(R.id.comfort_item, "setBackgroundColor", 0x90FFFFFF);

            views.addView(R.id.comfort_switch_holder, btnView);
        }
    }

    /**
     * SHOWTHERM yields an activity PendingIntent for MainActivity. Every other value, CONFIGME
     * included, yields a CLICK broadcast to this provider carrying the button, the widget ID, the
     * thermostat identifier, its label as LOCID and its name.
     */
    public static PendingIntent createButtonPendingIntent(Context context, String clickedButton,
            int appWidgetId, Thermostat2 thermostat)
    {
        if (clickedButton.equals("SHOWTHERM"))
        {
            Intent authintent = new Intent(context, MainActivity.class);
            authintent.putExtra(EcobeeWrap.thermIdKey, thermostat.identifier);

            return PendingIntent.getActivity(context, requestCounter++, authintent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }

        Intent intent = new Intent(context, QuickChangeWidget.class);
        intent.setAction("CLICK");
        intent.putExtra("BTN_NAME", clickedButton);
        intent.putExtra("WIDGETID", appWidgetId);
        intent.putExtra("THERMID", thermostat.identifier);
        intent.putExtra("LOCID", thermostat.label);
        intent.putExtra("THERMNAME", thermostat.name);

        return PendingIntent.getBroadcast(context, requestCounter++, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId)
    {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.quickchange_widget);
        // The holder is cleared first so it starts empty before buildButtons appends to it.
        views.removeAllViews(R.id.comfort_switch_holder);
        views.setInt(R.id.widget_layout, "setBackgroundColor", EcobeeWrap.widgetBackgroundColor);

        SharedPreferences prefs = context
                .getSharedPreferences(QuickChangeWidget.class.getCanonicalName(), 0);
        String SelectedThermID = prefs.getString("appwidget_" + appWidgetId, null);
        if (SelectedThermID == null)
            SelectedThermID = "";
        // When no thermostat is stored, or the stored one no longer resolves, the method returns
        // before updateAppWidget, so the widget keeps what it showed before.
        if (SelectedThermID.equals(""))
            return;
        else
        {
            lastThermostat = Thermostat2.findThermostatById(SelectedThermID);
            if (lastThermostat == null)
                return;

            views.setTextViewText(R.id.widget_location, lastThermostat.name);

            views.setOnClickPendingIntent(R.id.location_layout,
                    createButtonPendingIntent(context, "CONFIGME", appWidgetId, lastThermostat));

            buildButtons(context, appWidgetId, views, lastThermostat);
        }
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Drops the stored thermostat ID of each removed instance so that its appwidget_<id> key does
     * not outlive the widget.
     */
    @Override
    public final void onDeleted(Context context, int[] appWidgetIds)
    {
        for (int appWidgetId : appWidgetIds)
        {
            SharedPreferences.Editor editor = context.getSharedPreferences(QuickChangeWidget.class.getCanonicalName(),
                    0).edit();
            editor.remove("appwidget_" + appWidgetId);
            editor.apply();
        }
    }

    @Override
    public final void onDisabled(Context context)
    {
    }

    /**
     * Handles CLICK broadcasts from the widget buttons, and redraws all instances on the standard
     * update action, UPDATE_THERM_WIDGET and the data-load broadcast.
     */
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (action == null)
            return;
        if (action.equals("CLICK"))
        {
            String thermID, thermName, clickedButton, locID, comfortName;
            clickedButton = intent.getStringExtra("BTN_NAME");
            thermID = intent.getStringExtra("THERMID");
            locID = intent.getStringExtra("LOCID");
            thermName = intent.getStringExtra("THERMNAME");

            // A click without BTN_NAME is ignored.
            if (clickedButton == null || clickedButton.equals(""))
                return;
            // Check for a click on the configuration button
            if (clickedButton.equals("CONFIGME"))
            {   // Display the Activity for modifying location for this widget instance
                // Start the activity to configure the widget
                Intent configIntent = new Intent(context, QuickChangeWidgetConfigureActivity.class);
                // The widget ID comes from the WIDGETID extra and defaults to 0; CLEAR_TASK with
                // NEW_TASK starts the configuration screen in a fresh task.
                configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        intent.getIntExtra("WIDGETID", 0));
                configIntent.putExtra("Random", Math.random() * 1000.0);
                context.startActivity(configIntent);
            }
            else if (clickedButton.equals("THERMOFFON"))
            {
                try
                {
                    // When the thermostat is known, the toggle is resolved now (off becomes auto,
                    // any other mode off) so the toast can name the target; otherwise the literal
                    // toggle is passed on, the value that changeComfort resolves from the mode.
                    lastThermostat = Thermostat2.findThermostatById(thermID);
                    String newMode;
                    if (lastThermostat != null)
                    {
                        newMode = lastThermostat.mode;
                        if (newMode.equalsIgnoreCase("off"))
                            newMode = "auto";
                        else
                            newMode = "off";   // Toggle

                        Toast.makeText(context, thermName + " will be changed to " + newMode,
                                Toast.LENGTH_SHORT).show();
                    } else
                    {
                        newMode = "toggle";
                        Toast.makeText(context, thermName + " will be changed", Toast.LENGTH_SHORT)
                                .show();
                    }
                    // newMode is passed as both the comfort and its display name; exceptions in
                    // this branch are swallowed, so a failure shows nothing beyond the toast.
                    EcobeeSyncTask task = new EcobeeSyncTask(context,
                            new PendingComfortChange(this, context, newMode, newMode, thermID, thermName, locID), null);
                    task.execute();
                } catch (Exception ignored)
                {
                }
            } else
            {
                try
                {
                    lastThermostat = Thermostat2.findThermostatById(thermID);
                    if (lastThermostat != null)
                    {
                        // BTN_NAME here is a climate ref, and its display name feeds the toast and
                        // PendingComfortChange; when the thermostat is not found the name is
                        // unknown, the placeholder that changeComfort replaces by a lookup.
                        comfortName = Thermostat2.climateNameFor(lastThermostat, clickedButton);
                        Toast.makeText(context, thermName + " comfort setting will be " +
                                "changed to " + comfortName, Toast.LENGTH_SHORT).show();
                    } else
                    {
                        Toast.makeText(context, thermName + " comfort setting will be changed",
                                Toast.LENGTH_SHORT).show();
                        comfortName = "unknown";
                    }
                    EcobeeSyncTask task = new EcobeeSyncTask(context, new PendingComfortChange(this, context,
                            clickedButton, comfortName, thermID, thermName, locID), null);
                    task.execute();
                } catch (Exception ignored)
                {
                }
            }
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
                action.equals("UPDATE_THERM_WIDGET") ||
                action.equals("com.pridalix.ecobeewrap.DATALOAD_COMPLETE"))
        {
            // Instance IDs come from AppWidgetManager rather than the intent, so the custom
            // actions still redraw every instance.
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
            ComponentName widgetComponent = new ComponentName(context, QuickChangeWidget.class);
            int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(widgetComponent);
            if (appWidgetIds != null && appWidgetIds.length > 0)
                onUpdate(context, widgetManager, appWidgetIds);
        }
        // The base class still runs its own dispatch, which sends standard widget broadcasts such
        // as deletion to onDeleted and ACTION_APPWIDGET_UPDATE to onUpdate with the IDs in the
        // intent.
        super.onReceive(context, intent);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds)
            updateWidget(context, appWidgetManager, appWidgetId);
    }

    @Override
    public final void onEnabled(Context context)
    {
    }
}
