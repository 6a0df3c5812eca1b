/*
 * Robolectric tests for the comfort-settings screen, run through an AppHarness loaded with example
 * data and started on the main screen. Each test opens the comfort list from the drawer and reads
 * its rows by building adapter views. It then acts through spinners, the name field and dialog
 * buttons. Finally it checks both the list and the climate POSTs that the EcobeeServer recorded.
 * tearDown resets the static unit flag and stops the harness, so every test starts in Fahrenheit
 * on fresh data.
 */
package com.pridalix.ecobeewrap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ecobee.EcobeeServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The merged comfort list, editing, adding and deleting a comfort setting. */
@RunWith(RobolectricTestRunner.class)
public class ComfortJobsTest {
    /**
     * A new harness is built in setUp and stopped in tearDown, so no state carries between tests.
     */
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = AppHarness.withExampleData();
        h.mainScreen();
    }

    @After
    public void tearDown() {
        // useCelsius is static and comfortNameAndTemperatureRules sets it, so without this reset
        // later tests would read Celsius spinners.
        EcobeeWrap.useCelsius = false;
        h.stop();
    }

    private ListView list() {
        return h.current().findViewById(R.id.specificComfortListView);
    }

    /** Each row as shown: name, heat, cool, and "x" where it has a delete icon. */
    private String[] rows() {
        ListView lv = list();
        // Each position gets a fresh view with a null convertView, so every row is built even if
        // the ListView never laid it out.
        String[] out = new String[lv.getAdapter().getCount()];
        for (int i = 0; i < out.length; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            out[i] = ((TextView) row.findViewById(R.id.therm_modifier_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.therm_modifier_heat)).getText() + " "
                    + ((TextView) row.findViewById(R.id.therm_modifier_cool)).getText()
                    + (row.findViewById(R.id.therm_modifier_del).getVisibility() == View.VISIBLE ? " x" : "");
        }
        return out;
    }

    private void open(int row) {
        ListView lv = list();
        // The position doubles as the item id; idling afterwards lets the edit dialog appear
        // before the caller looks for its views.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        h.idle();
    }

    private void choose(String spinner, String value) {
        Spinner s = (Spinner) h.view(spinner);
        @SuppressWarnings("unchecked")
        ArrayAdapter<CharSequence> a = (ArrayAdapter<CharSequence>) s.getAdapter();
        // Selection is by the item's exact text, so values must match the spinner strings, for
        // example "20.5" in Celsius.
        s.setSelection(a.getPosition(value));
    }

    /** The climates posted to each thermostat, in order. */
    private List<String> posted() throws Exception {
        List<String> out = new ArrayList<>();
        for (EcobeeServer.Request r : h.received("/1/thermostat")) {
            // Only POSTs that carry climates count; the GETs that load thermostats are skipped.
            if (!r.method().equals("POST") || !r.body().contains("\"climates\"")) continue;
            JSONObject body = new JSONObject(r.body());
            JSONArray climates = body.getJSONObject("thermostat").getJSONObject("program").getJSONArray("climates");
            // Each entry reads "selectionMatch | name heat cool | ...", for example "511826134455
            // | Away 610 820 | Home 700.0 750.0".
            StringBuilder s = new StringBuilder(body.getJSONObject("selection").getString("selectionMatch"));
            for (int i = 0; i < climates.length(); i++) {
                JSONObject c = climates.getJSONObject(i);
                // c.get keeps the raw JSON value, so untouched climates print as integers like 680
                // while edited ones print as doubles like 700.0.
                s.append(" | ").append(c.getString("name")).append(' ').append(c.get("heatTemp")).append(' ').append(c.get("coolTemp"));
                // Flags climates sent without a sensors key, as the newly added comfort is.
                if (!c.has("sensors")) s.append(" nosensors");
            }
            out.add(s.toString());
        }
        return out;
    }

    /** Whether the screen shows the text; a snackbar queued behind another shows once time passes. */
    private boolean says(String text) {
        if (h.screenText().contains(text)) return true;
        // A snackbar queued behind another only shows once the clock moves on.
        h.advance(1);
        return h.screenText().contains(text);
    }

    @Test
    public void comfortList() throws Exception {
        h.drawer("nav_comfort");
        assertEquals("Maple Street House", ((ComfortActivity) h.current()).getSupportActionBar().getTitle());
        // both thermostats' comforts merged by climateRef; only the user's own can be deleted
        assertArrayEquals(new String[] {"Away 61 82", "Home 68 75", "Sleep 64 77", "Awake 70 75 x"}, rows());
        // Row 3 is Awake, the only user-owned comfort.
        open(3);
        assertTrue(h.screenText(), says("Awake | Temperatures of this comfort setting"));
    }

    @Test
    public void comfortLoadingError() throws Exception {
        // With no locations loaded, the activity cannot resolve the locID and must finish.
        EcobeeWrap.locations.clear();
        ComfortActivity a = h.start(ComfortActivity.class, new Intent(h.app, ComfortActivity.class).putExtra("locID", "c3a1f2e4b5d60718"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void editComfort() throws Exception {
        h.drawer("nav_comfort");
        open(1);
        assertFalse(h.view("name_input").isEnabled());   // system comfort keeps its name
        assertEquals("68", ((Spinner) h.view("comfortHeatSpinner")).getSelectedItem());
        choose("comfortHeatSpinner", "70");
        h.button("positive");
        assertTrue(h.screenText(), says("Comfort saved successfully"));
        List<String> posts = posted();
        // One POST goes to each thermostat, in order.
        assertEquals(2, posts.size());
        // 70°F is sent as 700.0 tenths, while the other climates keep their loaded integer values.
        assertTrue(posts.get(0), posts.get(0).startsWith("511826134455 | Away 610 820 | Home 700.0 750.0 | Sleep 640 770 | Awake 700 750"));
        assertTrue(posts.get(1), posts.get(1).startsWith("511826134467 | Away 610 820 | Home 700.0 750.0"));
        assertEquals("Home 70 75", rows()[1]);
        // the next load shows it
        h.back();
        ((MainActivity) h.current()).onRefresh();
        // Gives the refresh's requests time to finish before the list is reopened.
        h.advance(3);
        h.drawer("nav_comfort");
        assertEquals("Home 70 75", rows()[1]);
    }

    /** Names must be unique (trimmed, any case) among editable comforts; temperatures go to °F tenths. */
    @Test
    public void comfortNameAndTemperatureRules() throws Exception {
        h.drawer("nav_comfort");
        open(3);
        ((EditText) h.view("name_input")).setText("  HOME ");
        h.button("positive");
        assertTrue(h.screenText(), says("Name must be unique!"));
        assertEquals("Name must be unique!", ((EditText) h.view("name_input")).getError().toString());
        // A rejected save sends nothing.
        assertTrue(posted().isEmpty());
        // its own name is no clash
        ((EditText) h.view("name_input")).setText("Awake ");
        h.button("positive");
        // The save succeeds and posts once per thermostat.
        assertEquals(2, posted().size());

        // In Celsius, 70°F shows as 21 and 75°F as 24 after rounding.
        EcobeeWrap.useCelsius = true;
        open(3);
        assertEquals("21", ((Spinner) h.view("comfortHeatSpinner")).getSelectedItem());
        assertEquals("24", ((Spinner) h.view("comfortCoolSpinner")).getSelectedItem());
        choose("comfortHeatSpinner", "20.5");
        h.button("positive");
        // This is the third POST, because the earlier save made two; 20.5°C is 68.9°F, which is
        // sent as 690.0, and cool stays at 750.0.
        assertTrue(posted().get(2), posted().get(2).endsWith("Awake 690.0 750.0"));
    }

    @Test
    public void addComfort() throws Exception {
        h.drawer("nav_comfort");
        h.click("comfortAddFab");
        // A new comfort opens with a default name.
        assertEquals("New comfort", ((EditText) h.view("name_input")).getText().toString());
        ((EditText) h.view("name_input")).setText("Guest");
        choose("comfortHeatSpinner", "66");
        h.button("positive");
        assertTrue(h.screenText(), says("Comfort saved successfully"));
        List<String> posts = posted();
        assertEquals(2, posts.size());
        // Heat 66 becomes 660.0 and cool takes 820.0 (82°F); the new climate is appended last and
        // has no sensors.
        assertTrue(posts.get(0), posts.get(0).endsWith("| Guest 660.0 820.0 nosensors"));
        // the program is read back to learn the new climateRef
        assertEquals(2, h.received("/1/thermostat").stream().filter(r -> r.method().equals("GET") && r.body().contains("\"includeProgram\":true}")).count());
        // The added comfort becomes a fifth row, deletable like Awake.
        assertEquals("Guest 66 82 x", rows()[4]);
    }

    @Test
    public void deleteComfort() throws Exception {
        h.drawer("nav_comfort");
        ListView lv = list();
        // Clicks the delete icon on Awake, the only row that shows one.
        lv.getAdapter().getView(3, null, lv).findViewById(R.id.therm_modifier_del).performClick();
        h.idle();
        assertArrayEquals(new String[] {"Away 61 82", "Home 68 75", "Sleep 64 77"}, rows());
        List<String> posts = posted();
        assertEquals(2, posts.size());
        // The remaining climates go out unchanged as integers, without Awake.
        assertEquals("511826134455 | Away 610 820 | Home 680 750 | Sleep 640 770", posts.get(0));
        assertTrue(h.screenText(), says("Comfort saved successfully"));
    }

    @Test
    public void deletedComfortStaysGoneAfterABackgroundRefresh() throws Exception {
        h.drawer("nav_comfort");
        // The periodic refresh loads the locations again while the list is open.
        int loads = h.received("/1/thermostat").size();
        // Gives the job an authorization code so its requests to the server succeed.
        EcobeeWrap.authCode = h.server.authorizationCode(EcobeeWrap.clientId);
        new RefreshDataJobService(h.app, WidgetJobsTest.workerParams()).doWork();
        // Waits until at least two more thermostat requests arrive, that is, until the refresh has
        // reloaded the locations.
        assertTrue(h.idleUntil(() -> h.received("/1/thermostat").size() >= loads + 2, 30));
        h.idle();
        ListView lv = list();
        lv.getAdapter().getView(3, null, lv).findViewById(R.id.therm_modifier_del).performClick();
        h.idle();
        assertTrue(h.screenText(), says("Comfort saved successfully"));
        // The delete acted on the refreshed data, and Awake is still gone from the list.
        assertArrayEquals(new String[] {"Away 61 82", "Home 68 75", "Sleep 64 77"}, rows());
    }
}
