/*
 * Drives the app's geofence features end to end under Robolectric against the example ecobee
 * server from AppHarness: the setup screen and its permission flow, fence storage and
 * registration, the transition receiver's thermostat requests, the background location worker, the
 * settings screen and re-registration at boot. Helpers build shared state in a fixed order: grant
 * location permissions, sign in and load both locations, store the fence, then run GeofenceTask so
 * it can register. Results are read from the notification under id 184, the POST bodies the server
 * received, the action history file, stored preferences, broadcasts and alarms. Static EcobeeWrap
 * state and registered fences are reset before each test because they outlive a single test in the
 * same JVM.
 */
package com.pridalix.ecobeewrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.thermostat.AdAndTaskListener;
import app.thermostat.EcobeeSyncTask;
import app.thermostat.GeofenceTask;
import app.thermostat.SettingsFragment;
import app.thermostat.Thermostat;
import ecobee.EcobeeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Geofence setup, registration, transitions, the background location check, settings and boot. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceJobsTest {
    /**
     * Fence centre used by every test; the worker test moves only the latitude away from it to put
     * the device inside or outside the fence.
     */
    private static final double LAT = 43.6532, LON = -79.3832;
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHarness h;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Static fields persist across tests in one JVM, so loaded locations, the login flag and
        // stored tokens are reset before the harness starts.
        EcobeeWrap.locations.clear();
        EcobeeWrap.loggedIn = false;
        EcobeeWrap.saveTokens(null, "", "");
        // Every fence left by an earlier test is removed through its PendingIntent, so the
        // registration counts asserted below start from zero.
        for (GeofencingClient.Registration r : GeofencingClient.registrations())
            com.google.android.gms.location.LocationServices.getGeofencingClient(app).removeGeofences(r.intent);
        h = AppHarness.withExampleData();
        // The same default preferences file the app reads; every write here uses commit() so the
        // value is stored before the code under test runs.
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private void grantLocation() {
        // Grants fine, coarse and background location together; tests that skip this call exercise
        // the permission-failure paths.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /** Signs in and loads every location, as the main screen or the widget refresh does. */
    private String loadAndPickMapleStreet() {
        // A fresh authorization code from the server lets the sync sign in without a login screen.
        EcobeeWrap.authCode = h.server.authorizationCode(EcobeeWrap.clientId);
        // Two sync tasks are chained through AdAndTaskListener as they stand; nothing here depends
        // on their order, only on the end state waited for below.
        new EcobeeSyncTask(app, new AdAndTaskListener(
                new EcobeeSyncTask(app, null), 2), null).execute();
        // Polls the harness until both example locations are present and each has a non-empty
        // sensors list, failing once the limit of 20 is reached.
        assertTrue(h.idleUntil(() -> EcobeeWrap.locations.size() == 2
                && EcobeeWrap.locations.stream().allMatch(l -> !l.sensors.isEmpty()), 20));
        String locId = null;
        // The location is found by its mode field and its name field is kept as the id; if none
        // matches, null is stored and returned.
        for (Thermostat l : EcobeeWrap.locations) if (l.mode.equals("Maple Street House")) locId = l.name;
        // The geofence receiver and worker read this key to know which location to act on.
        prefs.edit().putString("prefGeofenceLocationID", locId).commit();
        return locId;
    }

    private void storeFence(int radius) {
        // SharedPreferences has no double type, so each coordinate is stored as its raw IEEE bits
        // in a long and read back with Double.longBitsToDouble; the radius is an int in metres.
        prefs.edit().putLong("GEOFENCE LATITUDE", Double.doubleToRawLongBits(LAT))
                .putLong("GEOFENCE LONGITUDE", Double.doubleToRawLongBits(LON)).putInt("GEOFENCE RADIUS", radius).commit();
    }

    /** With location granted and the locations loaded, registers a 500 m fence at Maple Street House. */
    private void registerMapleStreetFence() {
        grantLocation();
        loadAndPickMapleStreet();
        // The fence is written directly, bypassing the setup screen, before GeofenceTask reads it.
        storeFence(500);
        // GeofenceTask reads the stored fence and registers it; it must run after the permissions
        // and preferences above, or it reports a permission failure as a later test shows.
        new GeofenceTask(app).execute();
        h.idle();
    }

    private String note184() {
        // Every geofence status message in these tests is posted under this one id, so only the
        // latest survives; null means none has been posted yet.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(184);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private List<String> posts() {
        List<String> out = new ArrayList<>();
        // Only POSTs are kept because thermostat loads use GET on the same path; spaces are
        // stripped so substring checks don't depend on JSON spacing, which also removes spaces
        // inside values.
        for (EcobeeServer.Request r : h.received("/1/thermostat")) if (r.method().equals("POST")) out.add(r.body().replace(" ", ""));
        return out;
    }

    private String history() throws Exception {
        StringBuilder s = new StringBuilder();
        // openFileInput throws if nothing has been logged yet; try-with-resources closes the
        // reader on both paths.
        try (BufferedReader r = new BufferedReader(new InputStreamReader(app.openFileInput(EcobeeWrap.actionHistoryFile)))) {
            for (String line; (line = r.readLine()) != null; ) s.append(line).append('\n');
        }
        return s.toString();
    }

    @Test
    public void setupScreenAsksPermissionAndClosesOnDenial() {
        // With no permissions granted, the screen first shows a rationale dialog.
        GeofenceActivity screen = h.start(GeofenceActivity.class, new Intent());
        assertTrue(h.screenText(), h.screenText().contains("Permission request"));
        h.button("positive");
        // The runtime request goes out with code 99, which the result callback below must repeat.
        assertEquals(99, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Robolectric doesn't answer permission requests, so the denial is fed to the callback
        // directly.
        screen.onRequestPermissionsResult(99, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission was denied!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void setupScreenSavesRegistersAndRemovesTheFence() throws Exception {
        grantLocation();
        prefs.edit().putString("prefGeofenceLocationID", "c3a1f2e4b5d60718").commit();
        GeofenceActivity screen = h.start(GeofenceActivity.class, new Intent());
        // Permissions are already granted, so no rationale dialog is expected.
        assertNull(h.dialog());
        // A tap on the map places the single fence marker; the circle drawn around it takes the
        // first radius option.
        screen.googleMap.click(new LatLng(LAT, LON));
        assertEquals(1, screen.googleMap.getMarkers().size());
        int radius = Integer.parseInt(screen.radiusOptions[0]);
        // getRadius returns a double, hence the 0.1 tolerance.
        assertEquals(radius, screen.googleMap.getCircles().get(0).getRadius(), 0.1);

        h.click("geofence_action_button");
        // The fence is stored, registered with Play services (enter/exit, to the transition receiver), worker scheduled.
        assertEquals(LAT, Double.longBitsToDouble(prefs.getLong("GEOFENCE LATITUDE", 0)), 1e-9);
        assertEquals(radius, prefs.getInt("GEOFENCE RADIUS", 0));
        List<GeofencingClient.Registration> fences = GeofencingClient.registrations();
        assertEquals(1, fences.size());
        // The first geofence of the one registration carries the fixed request id.
        Geofence fence = fences.get(0).request.geofences.get(0);
        assertEquals("ecobee Geofence", fence.getRequestId());
        assertEquals("Geofence: Active", note184());
        // get() blocks on the future; a state that isn't finished means the periodic location
        // check is enqueued or running.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("LocationUpdate").get();
        assertFalse(work.get(0).getState().isFinished());
        assertEquals("Remove", screen.actionButton.getText().toString());

        // The saved fence is shown again when the screen reopens; Remove clears it.
        GeofenceActivity again = h.start(GeofenceActivity.class, new Intent());
        // The reopened screen rebuilds its marker from the stored coordinates alone.
        assertEquals(1, again.googleMap.getMarkers().size());
        h.click("geofence_action_button");
        assertFalse(prefs.contains("GEOFENCE LATITUDE"));
        assertTrue(GeofencingClient.registrations().isEmpty());
        assertEquals("Add", again.actionButton.getText().toString());

        // "Clear" removes a stored fence and closes at once.
        storeFence(500);
        // A status is stored too, so the check below proves Clear removes it along with the fence.
        prefs.edit().putString("geofenceStatus", "insideGeo").commit();
        // The Clear extra makes the screen finish during start.
        GeofenceActivity clear = h.start(GeofenceActivity.class, new Intent().putExtra("Clear", true));
        assertTrue(clear.isFinishing());
        // All three keys must be gone; any one left fails the assertion.
        assertFalse(prefs.contains("GEOFENCE LATITUDE") || prefs.contains("GEOFENCE RADIUS") || prefs.contains("geofenceStatus"));
    }

    @Test
    public void exitSetsVacationAndEnterHoldsHomeTemperatures() throws Exception {
        registerMapleStreetFence();
        // Temperatures in °F as strings, the form a list preference stores.
        prefs.edit().putString("prefGeofenceAwayHeat", "55").putString("prefGeofenceAwayCool", "85")
                .putString("prefGeofenceHomeHeat", "68").putString("prefGeofenceHomeCool", "76").commit();

        // Not signed in since the app started (no sync yet): the receiver signs in first.
        EcobeeWrap.loggedIn = false;
        // Sign-ins show up as /1/group requests; the exit must add exactly one.
        int logins = h.received("/1/group").size();
        // The exit is delivered to the PendingIntent registered above, as Play services would
        // deliver it.
        GeofencingClient.deliverTransition(app, Geofence.GEOFENCE_TRANSITION_EXIT);
        assertTrue(h.idleUntil(() -> "Vacation mode enabled".equals(note184()), 10));
        assertEquals(logins + 1, h.received("/1/group").size());
        // The receiver stores the side it last acted on; the worker compares its fixes against
        // this value.
        assertEquals("outsideGeo", prefs.getString("geofenceStatus", ""));
        List<String> sent = posts();
        // Upstairs' running vacation is deleted, then one open-ended vacation for both thermostats.
        String create = sent.get(sent.size() - 1);
        // Vacation temperatures go out in tenths as quoted strings, so 85 becomes "850" and 55
        // becomes "550"; both thermostat ids appear comma-joined in one request.
        assertTrue(create, create.contains("createVacation") && create.contains("\"coolHoldTemp\":\"850\"")
                && create.contains("\"heatHoldTemp\":\"550\"") && create.contains("511826134455,511826134467"));
        // Open-ended here means the end date falls in EcobeeWrap.maxSupportedYear.
        assertTrue(create, create.contains("\"endDate\":\"" + EcobeeWrap.maxSupportedYear));
        assertTrue(history(), history().contains("Maple Street House: geofence vacation mode enabled"));

        GeofencingClient.deliverTransition(app, Geofence.GEOFENCE_TRANSITION_ENTER);
        assertTrue(h.idleUntil(() -> "Home temperatures set".equals(note184()), 10));
        assertEquals("insideGeo", prefs.getString("geofenceStatus", ""));
        sent = posts();
        // The enter first deletes the vacation the exit created, then sets the hold, so the last
        // two POSTs are checked in that order.
        assertTrue(sent.get(sent.size() - 2), sent.get(sent.size() - 2).contains("deleteVacation"));
        String hold = sent.get(sent.size() - 1);
        // Unlike the vacation, the hold sends unquoted numbers, 68 becoming 680, and lasts until
        // the next program transition.
        assertTrue(hold, hold.contains("\"coolHoldTemp\":760,\"heatHoldTemp\":680,\"holdType\":\"nextTransition\""));
        assertTrue(history(), history().contains("Maple Street House: geofence home temperatures set"));
    }

    @Test
    public void comfortModesHoldHomeAndAwayAndErrorsAreReported() throws Exception {
        registerMapleStreetFence();
        // Comfort modes replace the temperature holds with climate holds; the away hold below is
        // checked as indefinite.
        prefs.edit().putBoolean("prefGeofenceUseComfortModes", true).putBoolean("prefGeofenceHomeIndefinite", true).commit();

        GeofencingClient.deliverTransition(app, Geofence.GEOFENCE_TRANSITION_EXIT);
        assertTrue(h.idleUntil(() -> "Away has been enabled".equals(note184()), 10));
        String away = posts().get(posts().size() - 1);
        assertTrue(away, away.contains("\"holdClimateRef\":away"));
        assertTrue(away, away.contains("\"holdType\":\"indefinite\""));
        assertEquals("Away has been enabled", note184());

        GeofencingClient.deliverTransition(app, Geofence.GEOFENCE_TRANSITION_ENTER);
        assertTrue(h.idleUntil(() -> "Home has been enabled".equals(note184()), 10));
        String home = posts().get(posts().size() - 1);
        assertTrue(home, home.contains("\"holdClimateRef\":home"));
        assertEquals("Home has been enabled", note184());

        // A Play services error code arrives through the same receiver and becomes a readable
        // notification.
        GeofencingClient.deliverError(app, GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES);
        h.idle();
        assertEquals("Too many Geofences!", note184());

        // No locations known yet: the receiver tries again in 30 s.
        EcobeeWrap.locations.clear();
        // Counted first to prove the enter sends nothing while no location is known.
        int before = posts().size();
        GeofencingClient.deliverTransition(app, Geofence.GEOFENCE_TRANSITION_ENTER);
        h.idle();
        assertEquals(before, posts().size());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // peek leaves the alarm scheduled; it must fire 30 s from now, within 1 s.
        ShadowAlarmManager.ScheduledAlarm retry = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(retry);
        assertEquals(30000, retry.getTriggerAtMs() - android.os.SystemClock.elapsedRealtime(), 1000);

        // Signed out (no tokens): "Failed to login to ecobee!" and another try in 30 s.
        EcobeeWrap.locations.add(new Thermostat());
        // With the flag cleared and the tokens replaced, the receiver has to sign in again and
        // fails.
        EcobeeWrap.loggedIn = false;
        EcobeeWrap.saveTokens(app, "", "");
        // Consumes the retry set by the previous case, so the peek below can only see one set by
        // this failure.
        shadowOf(alarms).getNextScheduledAlarm();
        GeofencingClient.deliverTransition(app, Geofence.GEOFENCE_TRANSITION_EXIT);
        assertTrue(h.idleUntil(() -> "Failed to login to ecobee!".equals(note184()), 10));
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

        // A cleared fence: late events are ignored.
        prefs.edit().remove("GEOFENCE LATITUDE").commit();
        // A marker value; had the event been processed it would be overwritten with insideGeo or
        // outsideGeo.
        prefs.edit().putString("geofenceStatus", "x").commit();
        GeofencingClient.deliverTransition(app, Geofence.GEOFENCE_TRANSITION_EXIT);
        h.idle();
        assertEquals("x", prefs.getString("geofenceStatus", ""));
    }

    @Test
    public void locationWorkerBroadcastsWhenTheSideChanges() {
        grantLocation();
        // A 1000 m fence, so offsets of about 945 m and 1055 m north fall on either side of its
        // edge.
        storeFence(1000);
        prefs.edit().putString("prefGeofenceLocationID", "c3a1f2e4b5d60718").commit();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT + 0.0085); // about 945 m north: inside a 1000 m fence
        here.setLongitude(LON);
        here.setTime(System.currentTimeMillis());
        // The worker reads the last known GPS fix, so replacing it is enough to move the device.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // Inside, and the stored side is inside: nothing is sent.
        new LocationUpdateWorker(app, WidgetJobsTest.workerParams()).doWork();
        h.idle();
        assertEquals("Geofence: Inside geofence", note184());
        // No broadcast while the side stays the same.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        // Outside 1000 m (about 1055 m away): an exit broadcast to the transition receiver.
        here.setLatitude(LAT + 0.0095);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        new LocationUpdateWorker(app, WidgetJobsTest.workerParams()).doWork();
        h.idle();
        assertEquals("Geofence: Outside geofence", note184());
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        // The exit goes out as an explicit broadcast to the transition receiver, carrying the
        // stored location id.
        assertEquals(GeofenceTransitionReceiver.class.getName(), sent.getComponent().getClassName());
        assertEquals("c3a1f2e4b5d60718", sent.getStringExtra("LocID"));
        // Each default is the opposite of the expected value, so a missing extra fails the check.
        assertFalse(sent.getBooleanExtra("doActionEnter", true));
        assertTrue(sent.getBooleanExtra("tryAgain", false));

        // Back inside after an exit: an enter broadcast.
        prefs.edit().putString("geofenceStatus", "outsideGeo").commit();
        here.setLatitude(LAT);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        new LocationUpdateWorker(app, WidgetJobsTest.workerParams()).doWork();
        h.idle();
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast is checked; the earlier exit is still in the list.
        assertTrue(all.get(all.size() - 1).getBooleanExtra("doActionEnter", false));
    }

    @Test
    public void settingsListLocationsAndComfortModesDisableTemperatures() {
        loadAndPickMapleStreet();
        // Without a stored choice, the list's value falls back to the first loaded location's id.
        prefs.edit().remove("prefGeofenceLocationID").commit();
        SettingsActivity settings = h.start(SettingsActivity.class, new Intent());
        SettingsFragment f = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settingsFrm);
        ListPreference loc = f.findPreference("prefGeofenceLocationID");
        // Entries are the locations' titles in load order; only the first two are compared.
        assertEquals(Arrays.asList("Maple Street House", "Lake Cottage"), Arrays.asList(Arrays.copyOf(loc.getEntries(), 2, String[].class)));
        assertEquals(EcobeeWrap.locations.get(0).name, loc.getValue());
        SwitchPreferenceCompat comfort = f.findPreference("prefGeofenceUseComfortModes");
        // Turning comfort modes on must disable the four temperature preferences checked below.
        comfort.performClick();
        h.idle();
        for (String key : new String[] {"prefGeofenceHomeHeat", "prefGeofenceHomeCool", "prefGeofenceAwayHeat", "prefGeofenceAwayCool"})
            assertFalse(key, f.findPreference(key).isEnabled());
    }

    @Test
    public void bootRegistersTheStoredFence() {
        grantLocation();
        storeFence(500);
        // The receiver is called directly with the boot action and registers from stored
        // preferences alone, with no location loaded.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        h.idle();
        assertEquals(1, GeofencingClient.registrations().size());
        assertEquals("Geofence: Active", note184());
    }

    @Test
    public void setupScreenClosesOnApproximateOnlyAndKeepsItsMarker() {
        GeofenceActivity screen = h.start(GeofenceActivity.class, new Intent());
        h.button("positive");
        // Approximate location granted, precise denied: the screen closes instead of asking again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse granted with fine denied still counts as a denial.
        screen.onRequestPermissionsResult(99, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission was denied!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // A second location fix leaves the first one's marker on the map.
        grantLocation();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LON);
        here.setTime(System.currentTimeMillis());
        // A fresh last-known fix for the reopened screen to centre on and mark.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        GeofenceActivity again = h.start(GeofenceActivity.class, new Intent());
        h.idle();
        // The screen has placed its marker from that fix.
        assertNotNull(again.tapMarker);
        // A later permission result runs the location handling again; the earlier marker must
        // still be on the map afterwards.
        again.onRequestPermissionsResult(99, new String[] {Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        h.idle();
        assertTrue(again.googleMap.getMarkers().contains(again.tapMarker));
    }

    @Test
    public void permissionFailureIsShownAndRetriesKeepTheEventsKind() {
        // Permissions aren't granted yet in this test, so registration must fail.
        storeFence(500);
        prefs.edit().putString("prefGeofenceLocationID", "c3a1f2e4b5d60718").commit();
        new GeofenceTask(app).execute();
        h.idle();
        assertEquals("Geofence permission failure!", note184());

        // An exit while no location is loaded yet is tried again as an exit.
        grantLocation();
        // Registers the fence now that permissions exist; no location is loaded, because setUp
        // cleared them.
        new GeofenceTask(app).execute();
        h.idle();
        GeofencingClient.deliverTransition(app, Geofence.GEOFENCE_TRANSITION_EXIT);
        h.idle();
        // The retry's PendingIntent keeps the intent it will send, read back through its shadow.
        ShadowAlarmManager.ScheduledAlarm retry = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        Intent sent = shadowOf(retry.operation).getSavedIntent();
        // The default is true, so only an intent kept as an exit passes.
        assertFalse(sent.getBooleanExtra("doActionEnter", true));
        // An error event is reported at once, not tried again as a transition.
        GeofencingClient.deliverError(app, GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE);
        h.idle();
        assertEquals("Geofence not available", note184());
    }

    @Test
    public void exitInCelsiusSendsTheFahrenheitDefaultForAnUnsetAwayTemperature() throws Exception {
        registerMapleStreetFence();
        // "--" leaves the away heat unset; cool is given in °C because prefUseCelsius is on.
        prefs.edit().putBoolean("prefUseCelsius", true).putString("prefGeofenceAwayHeat", "--").putString("prefGeofenceAwayCool", "29").commit();
        // The static flag is set along with the preference and restored as soon as the receiver
        // finishes, so later tests in the JVM run in °F.
        EcobeeWrap.useCelsius = true;
        GeofencingClient.deliverTransition(app, Geofence.GEOFENCE_TRANSITION_EXIT);
        assertTrue(h.idleUntil(() -> "Vacation mode enabled".equals(note184()), 10));
        EcobeeWrap.useCelsius = false;
        // 29 °C is 84.2 °F, sent as a whole degree, 840 tenths.
        String create = posts().get(posts().size() - 1);
        // unset heat: 57 °F as it stands; 29 °C = 84 °F
        assertTrue(create, create.contains("\"heatHoldTemp\":\"570\"") && create.contains("\"coolHoldTemp\":\"840\""));
    }
}
