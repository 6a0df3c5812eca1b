/*
 * Checks how the main screen loads ecobee locations and shows them, driving MainActivity through
 * AppHarness against its example server. Tests count the GET requests the server received for each
 * selectionMatch to tell which locations were loaded and how often, and count /1/group requests as
 * sign-ins. Screen state is read from the toolbar title, the tab layout, named views and the
 * static EcobeeWrap.locations list that the loader fills. The harness clock is advanced by hand
 * wherever a delay or timer is involved.
 */
package com.pridalix.ecobeewrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.thermostat.Thermostat;
import app.thermostat.Thermostat2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Loading a location and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * Two thermostat ids comma-joined, the selectionMatch of the Maple Street House location;
     * COTTAGE holds the other location's single id.
     */
    private static final String MAPLE = "511826134455,511826134467";
    private static final String COTTAGE = "522904871201";
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = AppHarness.withExampleData();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /** The thermostat loads the server received for the given selectionMatch. */
    private int loads(String ids) {
        int n = 0;
        // Only GETs whose selectionMatch equals the ids exactly are counted, so MAPLE never
        // matches a request for one of its thermostats alone.
        for (var r : h.received("/1/thermostat")) if (r.method().equals("GET") && r.body().contains("\"selectionMatch\":\"" + ids + "\"")) n++;
        return n;
    }

    private String title() {
        // The cast fails unless MainActivity is the current screen.
        return ((MainActivity) h.current()).getSupportActionBar().getTitle().toString();
    }

    private List<String> tabs() {
        TabLayout t = h.current().findViewById(R.id.mainTabs);
        List<String> out = new ArrayList<>();
        // Tab texts in display order, including Summary when it is shown.
        for (int i = 0; i < t.getTabCount(); i++) out.add(t.getTabAt(i).getText().toString());
        return out;
    }

    private String selectedTab() {
        TabLayout t = h.current().findViewById(R.id.mainTabs);
        return t.getTabAt(t.getSelectedTabPosition()).getText().toString();
    }

    // Each location's thermostats are fetched with every include flag and parsed from
    // tenths; the inside temperature is their average; a failed load shows the failure dialog.
    @Test
    public void loadsLocationAndParsesThermostats() throws Exception {
        // After mainScreen both locations have been loaded once.
        h.mainScreen();
        String body = null;
        // Keeps the first request whose path is exactly /1/thermostat, the initial load.
        for (var r : h.received("/1/thermostat")) if (body == null && r.path().equals("/1/thermostat")) body = r.body();
        assertTrue(body, body.contains("\"selectionType\":\"thermostats\""));
        // Each include flag must be true in that body.
        for (String flag : new String[]{"Events", "Runtime", "Location", "Program", "Sensors", "Settings", "Weather",
                "EquipmentStatus", "ExtendedRuntime", "Version"}) assertTrue(flag, body.contains("\"include" + flag + "\":true"));
        assertEquals(1, loads(MAPLE));
        assertEquals(1, loads(COTTAGE));
        Thermostat maple = EcobeeWrap.locations.get(0);
        List<String> parsed = new ArrayList<>();
        // sensors is a raw list, hence the unchecked cast; each thermostat becomes name,
        // temperature, humidity and mode.
        for (Thermostat2 t : (ArrayList<Thermostat2>) maple.sensors) parsed.add(t.name + " " + t.currentTemperature + " " + t.humidity + "% " + t.mode);
        assertEquals(List.of("Main Floor 70.2 38% Heat", "Upstairs 68.4 36% Auto"), parsed);
        // The inside temperature is the mean of the two thermostats: (70.2 + 68.4) / 2 = 69.3.
        assertEquals(69.3, maple.temperature, 1e-9);
        assertEquals("25.0", maple.outsideTemperature);
        // Likewise the humidity: (38 + 36) / 2 = 37.
        assertEquals(37, maple.insideHumidity);
        assertTrue(EcobeeWrap.lastRefreshTime > 0);

        // With the server stopped, the refresh fails and the failure text appears.
        h.server.stop();
        h.menu("action_refresh");
        assertTrue(h.screenText().contains("Something went wrong - could not load location information!"));
    }

    // The toolbar shows the location, the inside and outside temperatures, and a tab per
    // thermostat after the Summary; the first thermostat's page is shown.
    @Test
    public void mainScreenShowsLocationTabsAndTemperatures() throws Exception {
        h.mainScreen();
        assertEquals("Maple Street House", title());
        assertEquals("69.3\u00b0 Inside", ((TextView) h.view("insideTempText")).getText().toString());
        assertEquals("25.0\u00b0 Outside", ((TextView) h.view("outsideTempText")).getText().toString());
        assertEquals(List.of("Summary", "Main Floor", "Upstairs"), tabs());
        assertEquals("Main Floor", selectedTab());
        assertTrue(h.screenText().contains("70.2"));
        assertTrue(h.screenText().contains("68.4"));
    }

    // Picking another location in the drawer shows it at once and reloads it; another
    // refresh request within the 2 s delay (an auto-refresh tick) loads it no second time, so
    // each thermostat keeps one tab.
    @Test
    public void drawerSwitchesLocation() throws Exception {
        h.mainScreen();
        h.drawerTitle("Lake Cottage");
        assertEquals("Lake Cottage", title());
        assertEquals(List.of("Summary", "Cottage"), tabs());
        assertEquals("55.3\u00b0 Inside", ((TextView) h.view("insideTempText")).getText().toString());
        ((MainActivity) h.current()).startRefreshTask(false);
        h.advance(2);
        // Two cottage loads: one from the first sign-in, one from the drawer pick, none from the
        // refresh; Maple stays at its first.
        assertEquals(2, loads(COTTAGE));
        assertEquals(1, loads(MAPLE));
        assertEquals("Lake Cottage", title());
        assertEquals(List.of("Summary", "Cottage"), tabs());
    }

    // After a login the refresh item reloads every location without another login.
    @Test
    public void refreshMenuReloadsEveryLocation() throws Exception {
        h.mainScreen();
        int groups = h.received("/1/group").size();
        h.menu("action_refresh");
        assertEquals(2, loads(MAPLE));
        assertEquals(2, loads(COTTAGE));
        // An unchanged count means the refresh reused the existing sign-in.
        assertEquals(groups, h.received("/1/group").size());
        // The spinner is stopped once the loads finish.
        assertFalse(((SwipeRefreshLayout) h.view("swipeRefresh")).isRefreshing());
    }

    // Pulling the screen down reloads the locations; the setting turns the gesture off.
    @Test
    public void pullToRefreshReloads() throws Exception {
        MainActivity main = h.mainScreen();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) h.view("swipeRefresh");
        assertTrue(swipe.isEnabled());
        h.pull();
        assertEquals(2, loads(MAPLE));
        assertEquals(2, loads(COTTAGE));
        assertFalse(swipe.isRefreshing());

        PreferenceManager.getDefaultSharedPreferences(h.app).edit().putBoolean("prefPulltoRefresh", false).commit();
        // The harness drives the screen through stop and resume so that it takes up the changed
        // setting.
        h.stack.peek().pause().stop().restart().resume();
        assertFalse(swipe.isEnabled());
    }

    // With auto refresh set, the timer reloads the current location on its own.
    @Test
    public void autoRefreshTimerReloadsCurrentLocation() throws Exception {
        // Auto refresh set to "3", in the string form the preference stores.
        PreferenceManager.getDefaultSharedPreferences(h.app).edit().putString("prefAutoRefresh", "3").commit();
        h.mainScreen();
        int before = loads(MAPLE);
        // Polls with real 50 ms sleeps and 2 s clock steps, giving up after 100 rounds, so the
        // reload is caught whether it waits on real or harness time.
        for (int i = 0; i < 100 && loads(MAPLE) == before; i++) {
            Thread.sleep(50);
            h.advance(2);
        }
        assertTrue(loads(MAPLE) > before);
        // Only the shown location is reloaded; Lake Cottage keeps its single load.
        assertEquals(1, loads(COTTAGE));
        // The timer's reload needs no further sign-in.
        assertEquals(1, h.received("/1/group").size());
    }

    // A widget or alert opens the app on a thermostat of another location, which stays
    // shown after the new screen's sign-in sync; a "link" extra opens that address.
    @Test
    public void intentExtraOpensThermostatTab() throws Exception {
        h.mainScreen();
        // Upstairs' id, a thermostat of the location already shown.
        Intent widget = new Intent(h.app, MainActivity.class).putExtra(EcobeeWrap.thermIdKey, "511826134467");
        // Delivered to the running screen as a new intent, which selects that thermostat's tab.
        h.stack.peek().pause().newIntent(widget).resume();
        h.idle();
        assertEquals("Maple Street House", title());
        assertEquals("Upstairs", selectedTab());

        // A new screen for the cottage's thermostat, with a link extra.
        h.start(MainActivity.class, new Intent(h.app, MainActivity.class)
                .putExtra(EcobeeWrap.thermIdKey, COTTAGE).putExtra("link", "https://example.com/notice"));
        // Four seconds let the new screen's sign-in sync finish, after which the requested
        // location must still be shown.
        h.advance(4);
        assertEquals("Lake Cottage", title());
        assertEquals("Cottage", selectedTab());
        // The harness records intents sent outside the app; the last one is the link.
        Intent link = h.external.get(h.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/notice", link.getDataString());
    }

    // Temperatures come in tenths of °F: shown with one decimal, rounded to whole degrees with
    // prefRoundTempValues, and in °C (to the half degree) with prefUseCelsius.
    @Test
    public void temperaturesFromTenthsRoundedAndInCelsius() throws Exception {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(h.app);
        prefs.edit().putBoolean("prefRoundTempValues", true).commit();
        h.mainScreen();
        List<String> shown = new ArrayList<>();
        for (Thermostat2 t : (ArrayList<Thermostat2>) EcobeeWrap.locations.get(0).sensors) {
            shown.add(t.currentTemperature);
            for (app.thermostat.ThermostatReading r : (ArrayList<app.thermostat.ThermostatReading>) t.sensors) shown.add(r.currentTemp);
        }
        // Order is each thermostat's own temperature followed by its readings; 70.2 becomes 70 and
        // 68.4 becomes 68.
        assertEquals(List.of("70", "69", "71", "70", "68", "67", "68"), shown);
        // 69.3 rounds to 69.
        assertEquals("69\u00b0 Inside", ((TextView) h.view("insideTempText")).getText().toString());
        assertEquals("25\u00b0 Outside", ((TextView) h.view("outsideTempText")).getText().toString());

        // Rounding off and Celsius on; the refresh parses again with the new settings.
        prefs.edit().putBoolean("prefRoundTempValues", false).putBoolean("prefUseCelsius", true).commit();
        h.menu("action_refresh");
        Thermostat2 main = (Thermostat2) EcobeeWrap.locations.get(0).sensors.get(0);
        // 70.2 °F is 21.2 °C, which goes to the nearest half degree, 21.
        assertEquals("21 16.5", main.currentTemperature + " " + main.heatSetPoint);
        // 69.3 °F is 20.7 °C, shown as 20.5; 25 °F outside is -3.9 °C, shown as -4.
        assertEquals("20.5\u00b0 Inside", ((TextView) h.view("insideTempText")).getText().toString());
        assertEquals("-4\u00b0 Outside", ((TextView) h.view("outsideTempText")).getText().toString());
    }

    // A thermostat whose comfort settings have capitals in their climateRef loads with its current
    // comfort setting, and the heating it runs (60 °F against 62 °F) shows.
    @Test
    public void climateRefWithCapitalsAndRunningEquipment() throws Exception {
        // Stops the default harness and builds one whose example data is edited first.
        h.stop();
        h = AppHarness.withExampleData(d -> {
            com.google.gson.JsonObject t = d.getAsJsonArray("thermostats").get(0).getAsJsonObject();
            String program = t.get("program").toString();
            // The quoted refs home, away and sleep become uppercase in the first thermostat's
            // program, and the JSON is parsed again from the edited text.
            for (String ref : List.of("home", "away", "sleep")) program = program.replace('"' + ref + '"', '"' + ref.toUpperCase() + '"');
            t.add("program", com.google.gson.JsonParser.parseString(program));
            // 600 tenths is 60.0 °F.
            t.getAsJsonObject("runtime").addProperty("actualTemperature", 600);
        });
        h.mainScreen();
        // The current comfort setting is still matched despite the capitals, and shows as Away.
        assertEquals("Away", ((Thermostat2) EcobeeWrap.locations.get(0).sensors.get(0)).note);
        assertEquals(android.view.View.VISIBLE, h.view("heatIndicator").getVisibility());
        assertEquals(android.view.View.VISIBLE, h.view("fanIndicator").getVisibility());
    }

    // The screen goes away while a load and a sync run, and its refresh spinner is collected:
    // both still finish.
    @Test
    public void loadAndSyncFinishWhenTheScreenIsGone() throws Exception {
        h.mainScreen();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) h.view("swipeRefresh");
        Thermostat cottage = EcobeeWrap.locations.get(1);
        // A loader for the cottage, given the live spinner.
        app.thermostat.ThermostatLoader load = new app.thermostat.ThermostatLoader(h.app, false, cottage, swipe, null);
        load.execute();
        // Clearing the references mimics the views being collected while the tasks run.
        load.refreshLayoutRef.clear();
        app.thermostat.EcobeeSyncTask sync = new app.thermostat.EcobeeSyncTask(h.app, null, swipe);
        sync.execute();
        sync.viewRef.clear();
        // The flag is dropped so the sync must sign in again.
        EcobeeWrap.loggedIn = false;
        h.idle();
        // The extra cottage load ran and replaced the list entry with a new object.
        assertEquals(2, loads(COTTAGE));
        assertTrue(EcobeeWrap.locations.get(1) != cottage);
        // Two sign-ins: the screen's own and the sync's.
        assertEquals(2, h.received("/1/group").size());
        assertTrue(EcobeeWrap.loggedIn);
    }

    // Turning the summary off in the settings drops its tab and its title on return, also with
    // no rebuild pending (the settings' colours already stored, as in a later process).
    @Test
    public void summaryTurnedOffLeavesTheThermostatTabs() throws Exception {
        h.mainScreen();
        // A first settings visit and return, which may leave a rebuild pending.
        h.drawer("nav_settings");
        h.back();
        // No rebuild pending, as in a later process.
        EcobeeWrap.pendingReload = false;
        h.drawer("nav_settings");
        // Turns the summary off.
        h.pref("prefShowSummary");
        h.back();
        assertEquals(List.of("Main Floor", "Upstairs"), tabs());
    }
}
