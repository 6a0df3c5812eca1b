/*
 * Robolectric tests that drive the app through AppHarness against its local API server and check
 * the side effects. They cover notifications for outdoor, indoor, humidity, override and runtime
 * alerts, hold and mode requests posted by automations, push messages, the remote-config notice,
 * the first-use tutorial and What's new flow, and the in-app update check. Each test commits
 * preferences, then starts a screen or triggers a refresh. It then reads the posted notifications,
 * the shown dialogs or the server's request log. setUp and tearDown clear static app fields and
 * the injected remote-config and update values, so one test's state does not carry into the next.
 */
package com.pridalix.ecobeewrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;

import app.thermostat.ThermostatLoader;
import update.UpdateService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Alerts after a load, automations, action notifications, push messages, notices, update check. */
@RunWith(RobolectricTestRunner.class)
public class AlertsJobsTest {
    /**
     * A new harness per test: setUp builds it on a modified copy of the example data, and tearDown
     * stops it together with its server.
     */
    private AppHarness h;
    /**
     * Default preferences of the harness application. Tests commit their settings here before
     * starting a screen, so the app reads them during its load.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Main Floor's history: the same row at yesterday's and today's midnight (heat pump 200 s and
        // fan 250 s per 5 minutes), so the last three intervals hold it at any time of the day.
        h = AppHarness.withExampleData(d -> {
            JsonArray rows = new JsonArray();
            // Same zone as AppHarness.asToday, so these rows fall on the same days the harness
            // shifts the example events to.
            LocalDate today = LocalDate.now(ZoneId.of("America/Toronto"));
            for (LocalDate day : new LocalDate[] {today.minusDays(1), today})
                rows.add(day + ",00:00:00,25.8,68.9,38,86,0,0,200,0,0,250,11,68.5,67.7,69.7");
            // Replaces the rows of the first thermostat's history. runtimeAlertAfterALoad expects
            // the Main Floor runtime computed from these values.
            d.getAsJsonArray("thermostats").get(0).getAsJsonObject().getAsJsonObject("history").add("rows", rows);
        });
        prefs = PreferenceManager.getDefaultSharedPreferences(h.app);
        // Static fields outlive a test in the same JVM, so they are cleared again after the
        // harness has started.
        EcobeeWrap.locations.clear();
        EcobeeWrap.thermostatCelsius = false;
        EcobeeWrap.lastRefreshTime = 0;
        // null drops any remote-config values an earlier test injected, so each test sets only
        // what it needs.
        FirebaseRemoteConfig.setValuesForTest(null);
        UpdateService.testInfo = null;
    }

    @After
    public void tearDown() {
        h.stop();
        // Cleared after the harness stops as well as in setUp, so the next test class does not
        // start with a fake update or remote config.
        FirebaseRemoteConfig.setValuesForTest(null);
        UpdateService.testInfo = null;
    }

    /** Texts of every dialog shown since the last reset. */
    private static String shownDialogText() {
        StringBuilder s = new StringBuilder();
        // ShadowDialog remembers every dialog shown since its last reset, including dismissed
        // ones. isShowing keeps only those still open, and each one's texts end with " || ".
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) s.append(String.join(" | ", AppHarness.texts(d.getWindow().getDecorView()))).append(" || ");
        }
        return s.toString();
    }

    private void closeAll() {
        h.closeActivities();
    }

    /**
     * Returns the first posted notification whose title starts with the given prefix, so "Override
     * alert" also matches "Override alert Lake Cottage". It returns null when none matches.
     */
    private Notification notification(String title) {
        NotificationManager nm = (NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TITLE);
            if (t != null && t.toString().startsWith(title)) return n;
        }
        return null;
    }

    private String allNotifications() {
        NotificationManager nm = (NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE);
        StringBuilder s = new StringBuilder();
        // Every title and text, joined for use as an assertion message when a lookup fails.
        for (Notification n : shadowOf(nm).getAllNotifications()) s.append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ").append(text(n)).append("; ");
        return s.toString();
    }

    private static String text(Notification n) {
        // Assumes a text extra is present; toString on a missing one throws NullPointerException.
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private void refresh() {
        // The refresh menu item starts a reload. Three seconds of looper time then let its delayed
        // posts, such as alert checks, run before the assertions.
        h.menu("action_refresh");
        h.advance(3);
    }

    private void post(String json) throws Exception {
        // Sends a thermostat update straight to the local server with the app's own client and
        // request builder, bypassing the UI, so the next refresh loads the changed data.
        okhttp3.Response r = EcobeeWrap.httpClient.newCall(EcobeeWrap.buildPostRequest(EcobeeWrap.apiBaseUrl + "/1/thermostat?format=json",
                okhttp3.RequestBody.create(json, okhttp3.MediaType.get("application/json")))).execute();
        assertEquals(200, r.code());
        r.close();
    }

    @Test
    public void temperatureAndHumidityAlerts() throws Exception {
        // Outdoor limits of 30 to 90 (Fahrenheit, since setUp clears thermostatCelsius). The
        // example outdoor reading is expected to fall outside them.
        prefs.edit().putBoolean("prefOutsideTempAlerting", true).putString("prefOutsideLow", "30")
                .putString("prefOutsideHigh", "90").putString("prefOutsideHumidity", "95").commit();
        h.mainScreen();
        Notification n = notification("Temperature alert");
        assertNotNull(n);
        assertTrue(text(n), text(n).matches("Alert! .* Outside temperature is .*"));

        prefs.edit().putBoolean("prefOutsideTempAlerting", false).putBoolean("prefInsideTempAlerting", true)
                .putString("prefIndoorLow", "50").putString("prefIndoorHigh", "60").putString("prefInsideHumidity", "95").commit();
        // Outdoor alerting is now off, so the temperature alert after this refresh can only come
        // from the inside reading lying outside 50 to 60.
        refresh();
        assertTrue(text(notification("Temperature alert")).matches("Alert! .* Inside temperature is .*"));

        // An indoor high of 80 takes the inside temperature back within limits, and a humidity
        // ceiling of 30 puts the inside humidity over it.
        prefs.edit().putString("prefIndoorHigh", "80").putString("prefInsideHumidity", "30").commit();
        refresh();
        assertTrue(text(notification("Humidity alert")).matches("Alert! .* Inside humidity is \\d+%"));
    }

    @Test
    public void limitsInsideTheRangeGiveNoAlert() throws Exception {
        prefs.edit().putBoolean("prefOutsideTempAlerting", true).putBoolean("prefInsideTempAlerting", true)
                .putString("prefOutsideLow", "10").putString("prefOutsideHigh", "90").putString("prefOutsideHumidity", "95")
                .putString("prefIndoorLow", "50").putString("prefIndoorHigh", "80").putString("prefInsideHumidity", "60").commit();
        h.mainScreen();
        // Together with temperatureAndHumidityAlerts this brackets the example readings. Outdoor
        // lies between 10 and 30, indoor between 60 and 80, and inside humidity between 30 and 60
        // percent.
        assertNull(notification("Temperature alert"));
        assertNull(notification("Humidity alert"));
    }

    @Test
    public void overrideAlertAndItsCancellation() throws Exception {
        prefs.edit().putBoolean("prefManualSetPointAlerting", true).commit();
        h.mainScreen();
        // Before any hold, the loaded set points follow the program, so there is no override alert
        // yet.
        assertNull(notification("Override alert"));
        // An indefinite hold with heat 600 and cool 800 on one thermostat. The alert below reads
        // "now 60", so request values are in tenths of a degree.
        post("{\"selection\":{\"selectionType\":\"thermostats\",\"selectionMatch\":\"522904871201\"},"
                + "\"functions\":[{\"type\":\"setHold\",\"params\":{\"holdType\":\"indefinite\",\"heatHoldTemp\":600,\"coolHoldTemp\":800}}]}");
        refresh();
        Notification n = notification("Override alert Lake Cottage");
        assertNotNull(allNotifications(), n);
        assertTrue(text(n), text(n).startsWith("Alert! Cottage now 60") && text(n).contains(" from "));
        // The notification's tap intent carries the thermostat id, so opening it leads to that
        // thermostat.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("522904871201", open.getStringExtra(EcobeeWrap.thermIdKey));
        // Besides the notification, the alert text is appended to the alert log file in the app's
        // files dir.
        String log = new String(Files.readAllBytes(new File(h.app.getFilesDir(), EcobeeWrap.alertLog).toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("Alert! Cottage now 60"));

        // Resuming the program removes the hold. After the refresh the override notification is
        // gone, so the app cancels it once the override ends.
        post("{\"selection\":{\"selectionType\":\"thermostats\",\"selectionMatch\":\"522904871201\"},"
                + "\"functions\":[{\"type\":\"resumeProgram\",\"params\":{\"resumeAll\":true}}]}");
        refresh();
        assertNull(notification("Override alert"));
    }

    @Test
    public void runtimeAlertAfterALoad() throws Exception {
        // The threshold is in minutes, stored as a string the way the list preference stores it.
        prefs.edit().putString("prefRuntimeAlerting", "10").commit();
        h.mainScreen();
        Notification n = notification("Runtime alert");
        assertNotNull(n);
        // 12 minutes comes from setUp's rows. Three intervals of 250 s fan make 750 s, which is
        // 12.5 minutes and is shown as 12. The heat pump's 3 × 200 s is only 600 s.
        assertEquals("Alert: Main Floor runtime is 12 minutes!", text(n));
        // every threshold offered can be reached: three 5-minute intervals give at most 15 minutes
        for (String minutes : h.app.getResources().getStringArray(R.array.pref_runtime_alert_values)) assertTrue(minutes, Integer.parseInt(minutes) <= 15);
    }

    @Test
    public void runtimeSumsTheFirstThreeEntriesOfTheLongestStage() throws Exception {
        MainActivity main = h.start(MainActivity.class, new Intent(h.app, MainActivity.class));
        // Built directly so checkRuntime can be fed hand-made runtime data without a load.
        ThermostatLoader loader = new ThermostatLoader(main, false, null, null, null);
        // Only the first three entries of each stage count: cool1 gives 300 (its fourth 300 is
        // ignored), auxHeat1 900 and fan 120. The largest, 900 s, is 15 minutes.
        JSONObject runtime = new JSONObject("{\"cool1\":[100,100,100,300],\"cool2\":[0,0,0],\"auxHeat1\":[300,300,300],"
                + "\"auxHeat2\":[0,0,0],\"auxHeat3\":[0,0,0],\"heatPump1\":[0,0,0],\"heatPump2\":[0,0,0],\"fan\":[40,40,40]}");
        // 900 equals the largest sum and alerts, while 901 exceeds it and does not. So the check
        // fires when the sum is at least the threshold.
        EcobeeWrap.runtimeAlertSeconds = 900;
        loader.checkRuntime(runtime, "Den", "311019876543");
        assertEquals("Alert: Den runtime is 15 minutes!", text(notification("Runtime alert")));
        EcobeeWrap.runtimeAlertSeconds = 901;
        loader.checkRuntime(runtime, "Den", "311019876543");
        // No runtime notification remains, so a check that falls below the threshold also removes
        // one posted earlier.
        assertNull(notification("Runtime alert"));
    }

    @Test
    public void autoDehumidifyStartsAHold() throws Exception {
        // A humidity ceiling of 30 is below the example inside reading, so the automation posts a
        // hold named wrapDehumidify.
        prefs.edit().putBoolean("prefHumidityAutomation", true).putString("prefInsideHumidity", "30").commit();
        h.mainScreen();
        boolean sent = false;
        // received filters the server's request log by path. The body is matched as the app
        // formats it, with a space after the colon.
        for (ecobee.EcobeeServer.Request r : h.received("/1/thermostat")) {
            if (r.method().equals("POST") && r.body().contains("\"name\": \"wrapDehumidify\"")) sent = true;
        }
        assertTrue(sent);
        Notification n = notification("Humidity automation");
        assertTrue(text(n), text(n).startsWith("Dehumidification started for "));
    }

    @Test
    public void autoModeSwitchHeatsBelowTheLowLimit() throws Exception {
        // An outdoor low of 30 is above the example outdoor reading, so the app is expected to
        // switch a thermostat to heat.
        prefs.edit().putBoolean("prefTemperatureAutomation", true).putString("prefOutsideLow", "30")
                .putString("prefOutsideHigh", "90").commit();
        h.mainScreen();
        boolean sent = false;
        for (ecobee.EcobeeServer.Request r : h.received("/1/thermostat")) {
            // The id names the thermostat expected to be switched. The whole request log becomes
            // the failure message if no body matches.
            if (r.method().equals("POST") && r.body().contains("511826134467") && r.body().contains("\"hvacMode\":\"heat\"")) sent = true;
        }
        assertTrue(h.server.requests().toString(), sent);
        assertNotNull(notification("Mode automation"));
    }

    @Test
    public void actionMessagesArePostedAsNotifications() {
        // With first_usage1.0 false the What's new step is skipped. With no sign-in, the action
        // message is the authorization failure, and prefShowNotifications posts it as an "Action"
        // notification.
        prefs.edit().putBoolean("prefShowNotifications", true).putBoolean("first_usage1.0", false).commit();
        h.start(MainActivity.class, new Intent(h.app, MainActivity.class));
        Notification n = notification("Action");
        assertNotNull(n);
        assertEquals("No authorization found - failed!", text(n));
    }

    @Test
    public void pushMessageWithANotificationPart() {
        // setupService runs the service's creation lifecycle. The test then hands service.c the
        // data map with a title and a body, and expects a notification with that title and text
        // whose tap intent opens the link.
        MessagingService service = org.robolectric.Robolectric.setupService(MessagingService.class);
        Map<String, String> data = new HashMap<>();
        data.put("link", "https://example.org/news");
        service.c(new B4.B_2(data, "News", "Something new"));
        Notification n = notification("News");
        assertEquals("Something new", text(n));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("https://example.org/news", open.getDataString());
        NotificationManager nm = (NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(333));

        // cancelAll empties the shadow's list, so the lookup below cannot find the earlier
        // notification.
        nm.cancelAll();
        // With no title and no body, nothing is posted.
        service.c(new B4.B_2(data, null, null));
        assertNull(notification("News"));
    }

    @Test
    public void importantNoticeOncePerVersion() {
        Map<String, String> values = new HashMap<>();
        // The notice carries its text and a version. After it is shown, the version is stored in
        // infoNoticeVersion.
        values.put("info_notice", "{\"noticeText\":\"Servers move on Monday\",\"version\":\"3\"}");
        FirebaseRemoteConfig.setValuesForTest(values);
        prefs.edit().putBoolean("first_usage1.0", false).commit();
        h.start(MainActivity.class, new Intent(h.app, MainActivity.class));
        assertTrue(shownDialogText().contains("Important information") && shownDialogText().contains("Servers move on Monday"));
        assertEquals("3", prefs.getString("infoNoticeVersion", ""));
        closeAll();
        // reset drops the first start's dialogs, so shownDialogText sees only the second start.
        // There the stored version 3 matches and no notice appears.
        org.robolectric.shadows.ShadowDialog.reset();
        h.start(MainActivity.class, new Intent(h.app, MainActivity.class));
        assertFalse(shownDialogText().contains("Important information"));
    }

    @Test
    public void firstUseShowsTutorialThenWhatsNew() {
        Map<String, String> values = new HashMap<>();
        // The Java literal becomes a backslash followed by n in the JSON, which parses to those
        // two characters. The screen is expected to show a real line break, so the app turns them
        // into one.
        values.put("whatsnew_text", "{\"whats_new\":\"Faster loading\\\\nNew widget\"}");
        values.put("warning_text", "Read this first");
        FirebaseRemoteConfig.setValuesForTest(values);
        // Without first_usage1.0 in the preferences, the first start opens the tutorial and
        // records tutorialShown.
        h.start(MainActivity.class, new Intent(h.app, MainActivity.class));
        assertTrue(h.current() instanceof AppTutorial);
        assertTrue(prefs.getBoolean("tutorialShown", false));
        closeAll();

        h.start(MainActivity.class, new Intent(h.app, MainActivity.class));
        String screen = h.screenText();
        assertTrue(screen, screen.contains("What's new") && screen.contains("Faster loading\nNew widget") && screen.contains("Read this first"));
        // Neither start has sent anything to the server; the app does not load before What's new
        // is confirmed.
        assertTrue(h.server.requests().isEmpty());
        // Confirming What's new clears first_usage1.0, and the app goes on to its unauthorized
        // path.
        h.button("positive");
        assertFalse(prefs.getBoolean("first_usage1.0", true));
        assertTrue(h.screenText().contains("No authorization found - failed!"));
    }

    @Test
    public void updateCheckStartsTheFlowOncePerDay() {
        prefs.edit().putBoolean("first_usage1.0", false).commit();
        Intent flow = new Intent("com.example.UPDATE");
        // Fake update info returned by UpdateService. The action of its pending intent identifies
        // the flow that gets started.
        UpdateService.testInfo = new appupdate.UpdateInfo(3, PendingIntent.getActivity(h.app, 0, flow, PendingIntent.FLAG_IMMUTABLE));
        MainActivity main = h.start(MainActivity.class, new Intent(h.app, MainActivity.class));
        // With this info the app starts the flow for a result right at launch and stamps
        // updateCheckTime.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.example.UPDATE", started.getAction());
        assertTrue(prefs.getLong("updateCheckTime", 0) > 0);
        // A cancelled result from the flow makes the app show "Upgrade has failed".
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
        h.idle();
        assertTrue(h.screenText().contains("Upgrade has failed"));
        closeAll();
        // updateCheckTime is already set, so a second start on the same day starts no flow.
        main = h.start(MainActivity.class, new Intent(h.app, MainActivity.class));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** An update that can install in the background is offered; Upgrade starts its flow once. */
    @Test
    public void updateAvailableShowsTheUpgradeDialog() {
        prefs.edit().putBoolean("first_usage1.0", false).commit();
        // Unlike the previous test, this info leads to a dialog first; the flow starts only when
        // Upgrade is pressed.
        UpdateService.testInfo = new appupdate.UpdateInfo(2, PendingIntent.getActivity(h.app, 0, new Intent("com.example.UPDATE"), PendingIntent.FLAG_IMMUTABLE));
        MainActivity main = h.start(MainActivity.class, new Intent(h.app, MainActivity.class));
        assertTrue(h.screenText(), h.screenText().contains("New version available"));
        h.button("positive");
        assertEquals("com.example.UPDATE", shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        assertFalse(h.screenText().contains("New version available"));
    }

    // A user-started load whose screen is gone (its context collected) before the load ends, with
    // alerts on, still finishes.
    @Test
    public void loadWithAlertsFinishesWhenTheScreenIsGone() throws Exception {
        prefs.edit().putBoolean("prefManualSetPointAlerting", true).putBoolean("prefOutsideTempAlerting", true)
                .putString("prefRuntimeAlerting", "10").commit();
        MainActivity main = h.mainScreen();
        // The old object is kept so identity shows whether the load replaced it.
        app.thermostat.Thermostat cottage = EcobeeWrap.locations.get(1);
        ThermostatLoader load = new ThermostatLoader(main, true, cottage, null, null);
        // With contextRef cleared the loader has no screen left, as after the activity was
        // collected.
        load.contextRef.clear();
        load.execute();
        h.idle();
        // A new object at index 1 means the load stored its result even without a screen.
        assertTrue(EcobeeWrap.locations.get(1) != cottage);
        assertFalse(h.screenText().contains("Something went wrong"));
    }
}
