/*
 * Runs the home-screen widgets (the list widget, ThermWidget, QuickChangeWidget) and the
 * notification widget against AppHarness, which serves the example data through a fake
 * EcobeeServer. Robolectric's shadow AppWidgetManager hosts the widgets, and the shadow
 * application records broadcasts and started activities. backgroundRefresh runs
 * RefreshDataJobService directly and waits for its DATALOAD_COMPLETE broadcast, which rebuilds the
 * widgets. The RemoteViews factories, the configure activities and the click broadcasts are then
 * checked against the views, the saved preferences and the POSTs the fake server receives. setUp
 * clears EcobeeWrap's static sign-in state so every test starts signed out with nothing loaded.
 */
package com.pridalix.ecobeewrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.Spinner;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.thermostat.Thermostat;
import app.thermostat.Thermostat2;
import ecobee.EcobeeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The list, thermostat and quick-change widgets, their refresh and the notification widget. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {
    private static final String MAIN_FLOOR = "511826134455";
    private AppHarness h;
    private AppWidgetManager manager;
    private final android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // These EcobeeWrap fields are static, so they are reset here so that no location or
        // sign-in from an earlier test carries over.
        EcobeeWrap.locations.clear();
        EcobeeWrap.loggedIn = false;
        EcobeeWrap.saveTokens(null, "", "");
        h = AppHarness.withExampleData();
        manager = AppWidgetManager.getInstance(h.app);
    }

    @After
    public void tearDown() {
        h.stop();
    }

    static WorkerParameters workerParams() {
        // Builds the parameters by hand so a worker can be constructed and run outside
        // WorkManager: a new id, no input data, no tags, one run attempt. Runnable::run runs any
        // posted task at once on the calling thread.
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null);
    }

    /** The periodic refresh worker signs in (here with a fresh code) and loads every location. */
    private void backgroundRefresh() {
        // setUp left the app signed out, so the worker needs a fresh authorization code from the
        // fake server to sign in.
        EcobeeWrap.authCode = h.server.authorizationCode(EcobeeWrap.clientId);
        new RefreshDataJobService(h.app, workerParams()).doWork();
        // Once every location is loaded, the widgets are told (DATALOAD_COMPLETE).
        assertTrue(h.idleUntil(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.pridalix.ecobeewrap.DATALOAD_COMPLETE".equals(i.getAction())), 20));
    }

    /** The rows a collection factory serves, as their texts, and the fill-in intent of each. */
    private List<String> rows(RemoteViewsService.RemoteViewsFactory f, List<Intent> fillIns) throws Exception {
        FrameLayout parent = new FrameLayout(h.app);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < f.getCount(); i++) {
            // getViewAt gives RemoteViews; applying them inflates real views into a throwaway
            // parent so their texts can be read, joined with single spaces.
            out.add(String.join(" ", AppHarness.texts(f.getViewAt(i).apply(h.app, parent))));
            // getViewAt is called a second time for the fill-in intent.
            if (fillIns != null) fillIns.add(fillInOf(f.getViewAt(i)));
        }
        return out;
    }

    /** The fill-in intent a row's RemoteViews carries (what the host merges into the list's click template). */
    private static Intent fillInOf(RemoteViews rv) throws Exception {
        // Reads the private RemoteViews fields mActions, mResponse and mFillIntent by name, so
        // this helper works only while those framework internals keep these names.
        java.lang.reflect.Field actions = RemoteViews.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        for (Object a : (List<?>) actions.get(rv)) {
            if (!a.getClass().getSimpleName().equals("SetOnClickResponse")) continue;
            java.lang.reflect.Field response = a.getClass().getDeclaredField("mResponse");
            response.setAccessible(true);
            Object r = response.get(a);
            java.lang.reflect.Field fill = r.getClass().getDeclaredField("mFillIntent");
            fill.setAccessible(true);
            return (Intent) fill.get(r);
        }
        // A row with no click response gives null.
        return null;
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private View widget(int id) {
        return shadowOf(manager).getViewFor(id);
    }

    private void tap(View v) {
        // Checked first because performClick on a view with no listener does nothing, and the test
        // would go on as if the tap had happened.
        assertTrue("not clickable", v.hasOnClickListeners());
        v.performClick();
        h.idle();
    }

    @Test
    public void listWidgetRowsButtonsAndClickToApp() throws Exception {
        int id = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.widget_layout);
        backgroundRefresh();
        // The load's DATALOAD_COMPLETE rebuilds the widget with its buttons.
        assertTrue(h.idleUntil(() -> widget(id).findViewById(R.id.widget_sync).hasOnClickListeners(), 10));

        RemoteViewsService.RemoteViewsFactory withSensors = Robolectric.buildService(WidgetService.class).create().get()
                .onGetViewFactory(new Intent().putExtra("expandSensors", true));
        List<Intent> fillIns = new ArrayList<>();
        List<String> rows = rows(withSensors, fillIns);
        // Row 0 is the location summary with outside and inside temperatures, and row 1 is the
        // Main Floor thermostat.
        assertEquals("Maple Street House Outside: 25.0°       Inside: 69.3°", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).startsWith("Main Floor Current: 70.2 Target: "));
        assertTrue(rows.contains("Kitchen Current: 68.9"));
        assertTrue(rows.contains("Loft Offline"));
        // With expandSensors the 12 rows include the sensor rows; without it the list below has 5
        // rows.
        assertEquals(rows.toString(), 12, rows.size());
        List<String> noSensors = rows(Robolectric.buildService(WidgetService.class).create().get()
                .onGetViewFactory(new Intent().putExtra("expandSensors", false)), null);
        assertEquals(noSensors.toString(), 5, noSensors.size());
        assertFalse(noSensors.contains("Kitchen Current: 68.9"));

        // A thermostat row's click goes through the CLICK template to MainActivity on that thermostat.
        h.app.sendBroadcast(new Intent(h.app, WidgetProvider.class).setAction("CLICK").putExtras(fillIns.get(1)));
        h.idle();
        Intent open = nextStarted();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(MAIN_FLOOR, open.getStringExtra(EcobeeWrap.thermIdKey));

        // Sync button: "Refreshing..." and a background sync; settings button: the placement screen.
        int before = h.received("/1/thermostat").size();
        tap(widget(id).findViewById(R.id.widget_sync));
        assertEquals("Refreshing...", ShadowToast.getTextOfLatestToast());
        assertTrue(h.idleUntil(() -> h.received("/1/thermostat").size() > before, 20));
        tap(widget(id).findViewById(R.id.widget_settings));
        Intent config = nextStarted();
        assertEquals(WidgetPlaced.class.getName(), config.getComponent().getClassName());
        // The placement screen is opened for this widget's own id.
        assertEquals(id, config.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void mainScreenLoadUpdatesEveryWidgetKind() throws Exception {
        int id = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.widget_layout);
        h.mainScreen();
        List<String> told = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if ("com.pridalix.ecobeewrap.DATALOAD_COMPLETE".equals(i.getAction())) told.add(i.getComponent().getShortClassName());
        assertTrue(told.toString(), told.containsAll(java.util.Arrays.asList(".WidgetProvider", ".ThermWidget", ".QuickChangeWidget")));
        assertTrue(h.idleUntil(() -> widget(id).findViewById(R.id.widget_sync).hasOnClickListeners(), 10));
    }

    @Test
    public void widgetPlacedAsksIncludeSensors() {
        WidgetPlaced placed = h.start(WidgetPlaced.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        assertTrue(h.screenText(), h.screenText().contains("Include sensors?"));
        h.button("negative");
        // The default true means the check fails if the key "expandSensors" + id was never
        // written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(h.app).getBoolean("expandSensors7", true));
        assertEquals(Activity.RESULT_OK, shadowOf(placed).getResultCode());
        // Confirming asks WidgetProvider to redraw at once by sending it DATALOAD_COMPLETE.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.pridalix.ecobeewrap.DATALOAD_COMPLETE".equals(i.getAction())
                && i.getComponent().getClassName().equals(WidgetProvider.class.getName())));

        // With no widget id in the intent, the screen finishes straight away with RESULT_CANCELED.
        WidgetPlaced invalid = h.start(WidgetPlaced.class, new Intent());
        assertTrue(invalid.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(invalid).getResultCode());
    }

    @Test
    public void thermWidgetSignsInPicksLocationAndShowsItsThermostats() throws Exception {
        int id = shadowOf(manager).createWidget(ThermWidget.class, R.layout.widget_therm_host);
        EcobeeWrap.authCode = h.server.authorizationCode(EcobeeWrap.clientId);
        // Nothing loaded yet: placing the widget signs in first, then lists the locations.
        ThermWidgetConfigureActivity config = h.start(ThermWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Nothing is loaded, so the dialog only appears once the sign-in and the location load
        // finish.
        assertTrue(h.idleUntil(() -> h.dialog() != null, 20));
        assertTrue(h.screenText(), h.screenText().contains("Choose location"));
        // Picks the second location in the list.
        h.item(1);
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        // The choice is saved under "appwidget_" + id in ThermWidget.PREFS_NAME, and the factory
        // below is given that same value as locID.
        String locId = h.app.getSharedPreferences(ThermWidget.PREFS_NAME, 0).getString("appwidget_" + id, null);
        assertEquals("Lake Cottage", Thermostat.findByName(locId).mode);

        backgroundRefresh();
        List<Intent> fillIns = new ArrayList<>();
        List<String> rows = rows(Robolectric.buildService(ThermWidget.Service.class).create().get()
                .onGetViewFactory(new Intent().putExtra("locID", locId)), fillIns);
        // This location has a single thermostat, so there is one row; its fill-in carries that
        // thermostat's id for opening the app.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Cottage") && rows.get(0).contains("Loft"));
        assertEquals("522904871201", fillIns.get(0).getStringExtra(EcobeeWrap.thermIdKey));

        ThermWidgetConfigureActivity invalid = h.start(ThermWidgetConfigureActivity.class, new Intent());
        assertTrue(invalid.isFinishing());
    }

    /** Places a quick-change widget on Main Floor through its setup screen. */
    private int placeQuickChange() {
        int id = shadowOf(manager).createWidget(QuickChangeWidget.class, R.layout.quickchange_widget);
        QuickChangeWidgetConfigureActivity config = h.start(QuickChangeWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        Spinner spinner = config.findViewById(R.id.QuickChangeWidgetSelector);
        // The spinner's positions follow config.values, so MAIN_FLOOR's index there selects Main
        // Floor.
        spinner.setSelection(config.values.indexOf(MAIN_FLOOR));
        // The view named cancel_button is the one that saves the choice, as the RESULT_OK and the
        // stored id below show.
        h.click("cancel_button");
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(MAIN_FLOOR, h.app.getSharedPreferences("com.pridalix.ecobeewrap.QuickChangeWidget", 0)
                .getString("appwidget_" + id, null));
        return id;
    }

    /** Main Floor's comfort settings, in the widget's button order (sorted by climateRef). */
    private static final String[] REFS = {"away", "home", "sleep", "smart1"}, NAMES = {"Away", "Home", "Sleep", "Awake"};

    /** Checks that only the running comfort's button (which depends on the time of day) can't be tapped; gives another, the user comfort setting Awake (smart1) unless it runs. */
    private static int notRunning(List<View> buttons) {
        // The running comfort's name comes from the thermostat's note and is turned into its
        // button index.
        int running = java.util.Arrays.asList(NAMES).indexOf(Thermostat2.findThermostatById(MAIN_FLOOR).note);
        assertTrue(running >= 0);
        // Every button has a listener except the running one's. For example, with Home running
        // (index 1), buttons 0, 2 and 3 are tappable.
        for (int i = 0; i < NAMES.length; i++) assertEquals("button " + i, i != running, buttons.get(i).hasOnClickListeners());
        // Returns 3 (Awake) unless Awake is running, then 2 (Sleep), so the tap always changes
        // something.
        return running == 3 ? 2 : 3;
    }

    private List<View> comfortButtons(int id) {
        ViewGroup holder = widget(id).findViewById(R.id.comfort_switch_holder);
        List<View> out = new ArrayList<>();
        // Each child of the holder is one comfort item; the tappable view inside it is
        // R.id.comfort_item.
        for (int i = 0; i < holder.getChildCount(); i++) out.add(holder.getChildAt(i).findViewById(R.id.comfort_item));
        return out;
    }

    private List<EcobeeServer.Request> posts() {
        List<EcobeeServer.Request> out = new ArrayList<>();
        for (EcobeeServer.Request r : h.received("/1/thermostat")) if (r.method().equals("POST")) out.add(r);
        return out;
    }

    @Test
    public void quickChangeWidgetHoldsComfortAndSwitchesOff() {
        backgroundRefresh();
        int id = placeQuickChange();
        assertEquals("Main Floor", ((android.widget.TextView) widget(id).findViewById(R.id.widget_location)).getText().toString());
        List<View> buttons = comfortButtons(id);
        assertEquals(4, buttons.size());
        int pick = notRunning(buttons);

        tap(buttons.get(pick));
        // The toast comes at tap time, before any request; the confirming toast below waits for
        // the server's reply.
        assertTrue(ShadowToast.showedToast("Main Floor comfort setting will be changed to " + NAMES[pick]));
        assertTrue(h.idleUntil(() -> posts().size() == 1, 20));
        assertTrue(posts().get(0).body(), posts().get(0).body().replace(" ", "")
                .contains("\"holdClimateRef\":" + REFS[pick] + ",\"holdType\":\"nextTransition\""));
        assertTrue(posts().get(0).body(), posts().get(0).body().contains(MAIN_FLOOR));
        assertTrue(h.idleUntil(() -> ShadowToast.showedToast("Main Floor: comfort setting changed to " + NAMES[pick]), 10));

        // The off/on button (prefNoOffButton) turns the thermostat off.
        PreferenceManager.getDefaultSharedPreferences(h.app).edit().putBoolean("prefNoOffButton", true).commit();
        // The preference is only read when the widget is redrawn, so an update is forced before
        // counting buttons.
        h.app.sendBroadcast(new Intent(h.app, QuickChangeWidget.class).setAction("UPDATE_THERM_WIDGET"));
        h.idle();
        buttons = comfortButtons(id);
        // The off/on button is added as a fifth button, at index 4.
        assertEquals(5, buttons.size());
        // The comfort just held is now the running one, so it stays untappable.
        assertFalse("held comfort can't be tapped", buttons.get(pick).hasOnClickListeners());
        tap(buttons.get(4));
        assertTrue(ShadowToast.showedToast("Main Floor will be changed to off"));
        // The off request is the second POST, after the hold.
        assertTrue(h.idleUntil(() -> posts().size() == 2, 20));
        assertTrue(posts().get(1).body(), posts().get(1).body().contains("\"hvacMode\":\"off\""));
        assertTrue(h.idleUntil(() -> ShadowToast.showedToast("Main Floor: mode has been changed to off"), 10));

        // SHOWTHERM opens the app on the thermostat; the location name opens the setup screen (CONFIGME).
        shadowOf(app).clearNextStartedActivities();
        tap(widget(id).findViewById(R.id.themp_holder));
        assertEquals(MAIN_FLOOR, nextStarted().getStringExtra(EcobeeWrap.thermIdKey));
        tap(widget(id).findViewById(R.id.location_layout));
        Intent config = nextStarted();
        assertEquals(QuickChangeWidgetConfigureActivity.class.getName(), config.getComponent().getClassName());
        assertEquals(id, config.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // Removing the widget drops its thermostat.
        h.app.sendBroadcast(new Intent(h.app, QuickChangeWidget.class).setAction(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        h.idle();
        // Deleting the widget removes its "appwidget_" + id entry from the QuickChangeWidget
        // preferences.
        assertFalse(h.app.getSharedPreferences("com.pridalix.ecobeewrap.QuickChangeWidget", 0).contains("appwidget_" + id));
    }

    @Test
    public void widgetHoldTimeDialogWhenHoldHoursAsk() {
        // With prefHoldHours at this value, a comfort tap asks for a hold time instead of posting
        // right away.
        PreferenceManager.getDefaultSharedPreferences(h.app).edit().putString("prefHoldHours", "100").commit();
        backgroundRefresh();
        int id = placeQuickChange();
        int pick = notRunning(comfortButtons(id));
        tap(comfortButtons(id).get(pick));
        // The widget has no window to show a dialog in, so it starts
        // ChangeComfortDialogFromWidget, which the test then launches by hand with the same
        // intent.
        assertTrue(h.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20));
        Intent ask = nextStarted();
        assertEquals(ChangeComfortDialogFromWidget.class.getName(), ask.getComponent().getClassName());
        h.start(ChangeComfortDialogFromWidget.class, ask);
        assertTrue(h.screenText(), h.screenText().contains("Choose hold time"));
        // The second hold-time choice sends an indefinite hold.
        h.item(1);
        assertTrue(h.idleUntil(() -> posts().size() == 1, 20));
        String body = posts().get(0).body().replace(" ", "");
        assertTrue(body, body.contains("\"holdClimateRef\":" + REFS[pick] + ",\"holdType\":\"indefinite\"") && body.contains(MAIN_FLOOR));
    }

    @Test
    public void bootSchedulesPeriodicRefreshAndNotificationWidget() throws Exception {
        // The notification widget, one per thermostat, posted after a load.
        PreferenceManager.getDefaultSharedPreferences(h.app).edit().putBoolean("prefShowNotificationWidget", true)
                .putString("prefWidgetAutoRefresh", "30").commit();
        backgroundRefresh();
        NotificationManager nm = (NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel has to exist before anything can be posted to it.
        assertNotNull(nm.getNotificationChannel("com.pridalix.ecobeewrap.widgets"));
        List<String> shown = new ArrayList<>();
        // Notifications 5004 to 5006 are the three thermostats' notification widgets, in the order
        // the checks below rely on.
        for (int n = 5004; n <= 5006; n++) {
            Notification note = shadowOf(nm).getNotification(n);
            assertNotNull("notification " + n, note);
            assertEquals("com.pridalix.ecobeewrap.widgets", note.getChannelId());
            shown.add(String.join(" ", AppHarness.texts(note.contentView.apply(h.app, new FrameLayout(h.app)))));
        }
        assertTrue(shown.toString(), shown.get(0).startsWith("70.2 Main Floor 38%"));
        // Index 0 is Main Floor and index 2 is Cottage, each starting with temperature, name and
        // humidity.
        assertTrue(shown.toString(), shown.get(2).startsWith("55.3 Cottage 41%"));

        // The boot receiver schedules the unique periodic refresh every prefWidgetAutoRefresh minutes.
        new BootReceiver().onReceive(h.app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        h.idle();
        // 30 minutes from prefWidgetAutoRefresh gives 30 × 60,000 = 1,800,000 ms.
        assertEquals(30 * 60000L, EcobeeWrap.widgetAutoRefreshInterval);
        List<WorkInfo> work = WorkManager.getInstance(h.app).getWorkInfosForUniqueWork("WidgetRefreshJob").get();
        // The work is unique under "WidgetRefreshJob", so there is exactly one entry, still
        // waiting or running.
        assertEquals(1, work.size());
        assertFalse(work.get(0).getState().isFinished());
        PreferenceManager.getDefaultSharedPreferences(h.app).edit().putString("prefWidgetAutoRefresh", "x").commit();
        new BootReceiver().onReceive(h.app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // A value that isn't a number falls back to 60 minutes, 3,600,000 ms; the interval is set
        // during onReceive, so no idle is needed first.
        assertEquals(60 * 60000L, EcobeeWrap.widgetAutoRefreshInterval);
    }
}
