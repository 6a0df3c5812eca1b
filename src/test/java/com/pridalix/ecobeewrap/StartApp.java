/*
 * Runs the app from the command line as a single Robolectric test: MainActivity starts against the
 * local ecobee server, then each ';'-separated step in the actions property goes through perform,
 * and the screen is printed and a PNG saved after every step. The data property chooses the
 * server's data file. perform splits an action at its first ':' into verb and argument and
 * dispatches on the verb, with extras and name building intent extras and full class names. A step
 * that throws a RuntimeException is printed and the run carries on, while config values add up
 * across steps in a static map.
 */
package com.pridalix.ecobeewrap;

import android.content.ComponentName;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app's launcher activity in Robolectric against the
 * local ecobee server, then the actions given in -Dactions (separated by ';'), printing what the
 * screen shows after each step and writing target/screens/step-N.png.
 *
 * Actions: signin | redirect:URL | click:ID | type:ID=TEXT | menu:ID | drawer:ID | location:NAME |
 * button:positive|negative|neutral | item:N | back | wait:SECONDS |
 * start:ACTIVITY | broadcast:RECEIVER[:ACTION] | widget:PROVIDER | showwidget:ID | refresh |
 * grant:location | maptap:LAT,LON | geofence:enter|exit | tap:TEXT | pull
 * (tap clicks the nearest clickable view around TEXT, e.g. tap:Skip; type:=TEXT types into the open
 * dialog's text field, and {code} in TEXT stands for a new authorization code, as ecobee's page
 * shows it after a sign-in, e.g. type:={code} for the manual authorization; pull is the main
 * screen's pull to refresh.)
 * (start and broadcast take extras after '?': start:WidgetPlaced?appWidgetId=1&flag=true; whole
 * numbers go in as int, true/false as boolean; widget places a home-screen widget and prints its id;
 * refresh runs the periodic widget refresh worker once; grant:location grants the location
 * permissions; maptap taps the geofence screen's map; geofence sends a transition of the registered
 * geofences, as Play services would.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class StartApp {
    /** The remote-config values set so far (config:KEY=VALUE), as the console holds them. */
    private static final java.util.Map<String, String> CONFIG = new java.util.HashMap<>();

    @Test
    public void run() throws Exception {
        // Without -Ddata the server uses the same example data as the tests.
        AppHarness h = new AppHarness(System.getProperty("data", "stubs/ecobee/example-data.json"));
        System.out.println("ecobee server at " + h.server.baseUrl());
        System.out.println("== step 0: start");
        // The launch itself is step 0 and is reported before any action runs.
        h.start(MainActivity.class, new Intent(h.app, MainActivity.class).setAction(Intent.ACTION_MAIN));
        report(h, 0);
        String actions = System.getProperty("actions", "");
        int step = 0;
        // An empty actions property splits into a single empty string, which is skipped, so only
        // step 0 runs; empty entries from ";;" or a trailing ';' are skipped too and don't advance
        // the step number.
        for (String action : actions.split(";")) {
            action = action.trim();
            if (action.isEmpty()) continue;
            step++;
            System.out.println("== step " + step + ": " + action);
            // Only RuntimeException is caught: a bad argument or a missing view is printed and the
            // later steps still run, while a checked exception such as ClassNotFoundException ends
            // the run.
            try {
                perform(h, action);
            } catch (RuntimeException e) {
                System.out.println("step " + step + " (" + action + ") failed: " + e);
            }
            report(h, step);
        }
        h.stop();
    }

    /** One action; besides those above: row:ID=N | spinner:ID=N | popup:N | pref:KEY | drag:ID=DX,DY |
     * pick:PATH | push:TITLE|BODY[|LINK] | config:KEY=VALUE | update:N | work:WORKER (README's start
     * section says what each does); an ID may end in #K for the K-th such view on screen. */
    private static void perform(AppHarness h, String action) throws Exception {
        String verb = action.contains(":") ? action.substring(0, action.indexOf(':')) : action;
        String arg = action.contains(":") ? action.substring(action.indexOf(':') + 1) : "";
        switch (verb) {
            case "signin": h.signIn(); break;
            case "redirect": h.redirect(arg); break;
            case "click": h.click(arg); break;
            // Splits at the first '=', so TEXT may contain '=', and an empty ID (type:=TEXT) is
            // passed on as "". The server is asked for a fresh code for apiKey on every type step,
            // even when TEXT has no {code}.
            case "type": h.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)
                    .replace("{code}", h.server.authorizationCode(EcobeeWrap.apiKey))); break;
            case "tap": h.clickText(arg); break;
            // Without '=' indexOf returns -1 and substring throws, which run reports as a failed
            // step.
            case "row": h.row(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1))); break;
            case "spinner": h.spinner(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1))); break;
            case "popup": h.popup(Integer.parseInt(arg)); break;
            case "pref": h.pref(arg); break;
            case "drag": {
                // The part after '=' gives the offsets, e.g. drag:bar=30,-5 drags by 30 and -5.
                String[] d = arg.substring(arg.indexOf('=') + 1).split(",");
                h.drag(arg.substring(0, arg.indexOf('=')), Float.parseFloat(d[0]), Float.parseFloat(d[1]));
                break;
            }
            case "pick": h.pick(arg); break;
            case "push": {
                // The limit of three parts lets a link contain '|': push:Hi|Body|a|b gives title
                // Hi, body Body and link a|b, and a bare title gets a null body.
                String[] p = arg.split("\\|", 3);
                java.util.Map<String, String> data = new java.util.HashMap<>();
                if (p.length > 2) data.put("link", p[2]);
                // Finds the service this app declares for the MESSAGING_EVENT action and creates
                // it through Robolectric; if none resolves, service is null and the step fails
                // with a NullPointerException.
                android.content.pm.ResolveInfo service = h.app.getPackageManager().resolveService(
                        new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(h.app.getPackageName()), 0);
                org.robolectric.Robolectric.setupService(Class.forName(service.serviceInfo.name)
                        .asSubclass(com.google.firebase.messaging.FirebaseMessagingService.class)).c(new B4.B_2(data, p[0], p.length > 1 ? p[1] : null));
                h.idle();
                break;
            }
            case "config":
                // Each config step adds or overwrites one key and the whole map is set again, so
                // earlier values stay in force for the rest of the run.
                CONFIG.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                com.google.firebase.remoteconfig.FirebaseRemoteConfig.setValuesForTest(CONFIG);
                break;
            case "update":
                // UpdateInfo gets N and an immutable PendingIntent for the update flow action; the
                // stored updateCheckTime is then removed from the default preferences file
                // (package name plus "_preferences") so no earlier check time remains.
                update.UpdateService.testInfo = new appupdate.UpdateInfo(Integer.parseInt(arg), android.app.PendingIntent.getActivity(h.app, 0,
                        new Intent("com.google.android.play.core.UPDATE_FLOW"), android.app.PendingIntent.FLAG_IMMUTABLE));
                h.app.getSharedPreferences(h.app.getPackageName() + "_preferences", 0).edit().remove("updateCheckTime").commit();
                break;
            case "pull": h.pull(); break;
            case "menu": h.menu(arg); break;
            case "drawer": h.drawer(arg); break;
            case "location": h.drawerTitle(arg); break;
            case "button": h.button(arg); break;
            case "item": h.item(Integer.parseInt(arg)); break;
            case "back": h.back(); break;
            case "wait": h.advance(Long.parseLong(arg)); break;
            case "start": {
                // Only the part before the first '?' names the class, and name adds the app
                // package to a bare name; the extras come from the rest.
                String cls = name(arg.split("\\?", 2)[0]);
                h.start(Class.forName(cls).asSubclass(android.app.Activity.class),
                        extras(new Intent().setComponent(new ComponentName(h.app, cls)), arg));
                break;
            }
            case "broadcast": {
                // The part before '?' splits once more at ':', e.g. MyReceiver:some.ACTION targets
                // com.pridalix.ecobeewrap.MyReceiver explicitly and sets that action; without a
                // second part no action is set.
                String[] p = arg.split("\\?", 2)[0].split(":", 2);
                Intent i = extras(new Intent().setComponent(new ComponentName(h.app, name(p[0]))), arg);
                if (p.length > 1) i.setAction(p[1]);
                h.app.sendBroadcast(i);
                h.idle();
                break;
            }
            case "widget": {
                // WidgetProvider and ThermWidget each get their own initial layout, and any other
                // provider gets quickchange_widget.
                String layout = arg.equals("WidgetProvider") ? "widget_layout" : arg.equals("ThermWidget") ? "widget_therm_host" : "quickchange_widget";
                int id = org.robolectric.Shadows.shadowOf(android.appwidget.AppWidgetManager.getInstance(h.app)).createWidget(
                        Class.forName(name(arg)).asSubclass(android.appwidget.AppWidgetProvider.class),
                        h.app.getResources().getIdentifier(layout, "layout", h.app.getPackageName()));
                // The printed id is the one showwidget takes.
                System.out.println("  widget id: " + id);
                h.idle();
                break;
            }
            case "showwidget": showWidget(h, Integer.parseInt(arg)); break;
            case "grant":
                org.robolectric.Shadows.shadowOf((android.app.Application) h.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                break;
            case "maptap":
                ((GeofenceActivity) h.current()).googleMap.click(new com.google.android.gms.maps.model.LatLng(
                        Double.parseDouble(arg.split(",")[0]), Double.parseDouble(arg.split(",")[1])));
                h.idle();
                break;
            case "geofence":
                // Any argument other than "enter" sends an exit transition; idleUntil with a
                // condition that never holds just runs for its whole limit, giving the triggered
                // work time to finish.
                com.google.android.gms.location.GeofencingClient.deliverTransition(h.app, arg.equals("enter")
                        ? com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_ENTER : com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_EXIT);
                h.idleUntil(() -> false, 3);
                break;
            case "refresh":
            case "work":
                // refresh is shorthand for work:RefreshDataJobService. The worker is built through
                // its (Context, WorkerParameters) constructor with a random id, empty input, no
                // tags, a run count of 1 and an executor that runs tasks on the calling thread,
                // and doWork runs synchronously so its Result can be printed.
                System.out.println("  result: " + Class.forName(name(verb.equals("refresh") ? "RefreshDataJobService" : arg))
                        .asSubclass(androidx.work.Worker.class).getConstructor(android.content.Context.class, androidx.work.WorkerParameters.class)
                        .newInstance(h.app, new androidx.work.WorkerParameters(java.util.UUID.randomUUID(), androidx.work.Data.EMPTY,
                                java.util.Collections.emptyList(), new androidx.work.WorkerParameters.RuntimeExtras(), 1, Runnable::run,
                                null, null, null, null)).doWork());
                h.idleUntil(() -> false, 5);
                break;
            // IllegalArgumentException is a RuntimeException, so run prints an unknown verb as a
            // failed step and goes on.
            default: throw new IllegalArgumentException("unknown action " + verb);
        }
    }

    /** Prints a placed widget: its texts, the rows its list serves, its comfort buttons (clickable ones with '*'). */
    private static void showWidget(AppHarness h, int id) {
        org.robolectric.shadows.ShadowAppWidgetManager m = org.robolectric.Shadows.shadowOf(android.appwidget.AppWidgetManager.getInstance(h.app));
        android.view.View v = m.getViewFor(id);
        System.out.println("  widget " + id + ": " + AppHarness.texts(v));
        android.appwidget.AppWidgetProvider p = m.getAppWidgetProviderFor(id);
        // Only WidgetProvider and ThermWidget serve list rows: the first factory gets the
        // expandSensors flag stored for this id (true if unset), the second gets the location id
        // stored under appwidget_<id>; any other provider gets no factory and prints no rows.
        android.widget.RemoteViewsService.RemoteViewsFactory f = p instanceof WidgetProvider
                ? new app.thermostat.WidgetViewsFactory(h.app, new Intent().putExtra("expandSensors",
                        android.preference.PreferenceManager.getDefaultSharedPreferences(h.app).getBoolean("expandSensors" + id, true)))
                : p instanceof ThermWidget ? new app.thermostat.ThermWidgetFactory(h.app, new Intent().putExtra("locID",
                        h.app.getSharedPreferences(ThermWidget.PREFS_NAME, 0).getString("appwidget_" + id, null))) : null;
        for (int i = 0; f != null && i < f.getCount(); i++)
            System.out.println("    row: " + AppHarness.texts(f.getViewAt(i).apply(h.app, new android.widget.FrameLayout(h.app))));
        android.view.ViewGroup holder = v.findViewById(R.id.comfort_switch_holder);
        StringBuilder b = new StringBuilder();
        // Marks each comfort button '*' when its comfort_item has a click listener and '-'
        // otherwise, e.g. " * - *"; a widget without the holder prints no line.
        for (int i = 0; holder != null && i < holder.getChildCount(); i++)
            b.append(holder.getChildAt(i).findViewById(R.id.comfort_item).hasOnClickListeners() ? " *" : " -");
        if (b.length() > 0) System.out.println("    comfort buttons:" + b);
    }

    /** Extras given after '?' as key=value pairs joined by '&'. */
    private static Intent extras(Intent i, String arg) {
        // Without '?' the intent is returned unchanged.
        if (!arg.contains("?")) return i;
        for (String kv : arg.substring(arg.indexOf('?') + 1).split("&")) {
            // Each pair splits at its first '=', so a value may contain '=', while a pair with no
            // '=' throws.
            String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
            // Up to nine digits with an optional minus always fit in an int, so parseInt can't
            // overflow, and longer numbers stay strings; e.g. flag=true&n=-3&s=x gives a boolean,
            // the int -3 and the string x.
            if (v.matches("-?\\d{1,9}")) i.putExtra(k, Integer.parseInt(v));
            else if (v.equals("true") || v.equals("false")) i.putExtra(k, Boolean.parseBoolean(v));
            else i.putExtra(k, v);
        }
        return i;
    }

    private static String name(String cls) {
        // Names with a dot are used as given, and bare names get the app package, e.g.
        // WidgetProvider becomes com.pridalix.ecobeewrap.WidgetProvider.
        return cls.contains(".") ? cls : "com.pridalix.ecobeewrap." + cls;
    }

    private static void report(AppHarness h, int step) throws Exception {
        System.out.print(h.describe());
        if (h.current() != null) {
            // A screenshot is written only when an activity is current; the step number names the
            // file, so a rerun overwrites earlier images.
            File png = new File("target/screens/step-" + step + ".png");
            h.screenshot(png);
            System.out.println("  png: " + png.getPath());
        }
    }
}
