/*
 * Runs the away and vacation flows of MainActivity against AppHarness, which serves the example
 * thermostat data through a fake EcobeeServer and records every request it gets. Each test shapes
 * the data with a Consumer<JsonObject> before the app starts, then drives the screen, the vacation
 * dialog and its date and time pickers. It checks the createVacation and deleteVacation POST
 * bodies, the away texts, the action-history file and the stored preferences. Every test except
 * vacationDisplay runs with the device zone set to the thermostats' America/Toronto zone. The
 * harness in field h must be stopped after each test.
 */
package com.pridalix.ecobeewrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Consumer;

import ecobee.EcobeeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The away button, the vacation settings dialog, cancelling and showing a vacation. */
@RunWith(RobolectricTestRunner.class)
public class VacationJobsTest {
    /**
     * Replaces every thermostat's events array with an empty one, so the location starts with no
     * vacation recorded.
     */
    private static final Consumer<JsonObject> NO_VACATION = d -> {
        for (JsonElement t : d.getAsJsonArray("thermostats")) t.getAsJsonObject().add("events", new JsonArray());
    };
    private AppHarness h;
    /**
     * Captured when the test instance is built, before setUp changes the default zone, so tearDown
     * can put back the zone the runner started with.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // Matching the device zone to the thermostats' zone keeps the dialog's time-zone note
        // empty and makes device-local and thermostat-local times agree, unless a test changes the
        // zone again.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Toronto"));
    }

    @After
    public void tearDown() {
        if (h != null) h.stop();
        // TimeZone.setDefault is JVM-wide, so without this reset a zone set here or inside a test
        // would leak into later test classes.
        TimeZone.setDefault(deviceZone);
    }

    /**
     * Keeps the POSTs to /1/thermostat whose body contains the given text; a short text such as
     * "Vacation" matches both createVacation and deleteVacation.
     */
    private List<EcobeeServer.Request> posts(String function) {
        List<EcobeeServer.Request> out = new java.util.ArrayList<>();
        for (EcobeeServer.Request r : h.received("/1/thermostat")) if (r.method().equals("POST") && r.body().contains(function)) out.add(r);
        return out;
    }

    private void pickDate(Dialog vacation, int button, LocalDate day) {
        vacation.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so December (12) goes in as 11.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The picker only hands the date to the vacation dialog when its positive button is
        // clicked; updateDate alone changes nothing there.
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        h.idle();
    }

    /** A time as the away texts show it, in the thermostats' zone. */
    private static String shown(LocalDateTime time) {
        // Always formats in America/Toronto whatever the device zone is, so vacationDisplay can
        // check that Tokyo as the device zone leaves the away texts unchanged.
        return time.atZone(ZoneId.of("America/Toronto")).format(DateTimeFormatter.ofPattern("MM/dd/yy 'at' h:mma zzz", Locale.US));
    }

    private void pickTime(Dialog vacation, int button, int hour, int minute) {
        vacation.findViewById(button).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        h.idle();
    }

    private String history() throws Exception {
        File f = new File(h.app.getFilesDir(), EcobeeWrap.actionHistoryFile);
        // A missing file reads as no history at all, so contains() checks simply fail instead of
        // throwing.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    /** Whether the screen shows the text; a snackbar queued behind another shows once time passes. */
    private boolean says(String text) {
        if (h.screenText().contains(text)) return true;
        // Advancing the harness once lets a snackbar that was waiting behind another one come up
        // before the second check.
        h.advance(1);
        return h.screenText().contains(text);
    }

    @Test
    public void awayButtonWithoutLocation() throws Exception {
        h = AppHarness.withExampleData();
        h.start(MainActivity.class, new Intent(h.app, MainActivity.class).setAction(Intent.ACTION_MAIN));
        // Going back from the first screen leaves the app with no location chosen, so pressing
        // away has nothing to act on.
        h.back();
        h.click("setAwayButton");
        assertTrue(h.screenText(), says("Error changing vacation!"));
        // No request at all may reach /1/thermostat, not even a read.
        assertTrue(h.received("/1/thermostat").isEmpty());
    }

    @Test
    public void awayButtonAllThermostatsOff() throws Exception {
        h = AppHarness.withExampleData(NO_VACATION.andThen(d -> {
            for (JsonElement t : d.getAsJsonArray("thermostats")) t.getAsJsonObject().getAsJsonObject("settings").addProperty("hvacMode", "off");
        }));
        h.mainScreen();
        h.click("setAwayButton");
        assertTrue(h.screenText(), says("All thermostats are set to Off so you cannot set a vacation !"));
        // Only POSTs are checked here, so a refresh read is allowed.
        assertTrue(posts("Vacation").isEmpty());
    }

    @Test
    public void setVacation() throws Exception {
        h = AppHarness.withExampleData(NO_VACATION);
        h.mainScreen();
        h.click("setAwayButton");
        Dialog vacation = h.dialog();
        assertTrue(h.screenText(), says("Vacation settings"));
        // With no stored AWAY_HEAT or AWAY_COOL, the spinners open on the presets 65 and 80.
        assertEquals("65", ((Spinner) vacation.findViewById(R.id.heatSpinner)).getSelectedItem());
        assertEquals("80", ((Spinner) vacation.findViewById(R.id.coolSpinner)).getSelectedItem());
        LocalDate start = AppHarness.asToday(LocalDate.of(2026, 12, 20)), end = AppHarness.asToday(LocalDate.of(2026, 12, 27));
        pickDate(vacation, R.id.XHC_Start_Time_Date, start);
        pickTime(vacation, R.id.XHC_Start_Time, 10, 0);
        pickDate(vacation, R.id.vacationEndDate, end);
        pickTime(vacation, R.id.vacationEndTime, 18, 30);
        Spinner heat = vacation.findViewById(R.id.heatSpinner);
        heat.setSelection(((android.widget.ArrayAdapter<CharSequence>) heat.getAdapter()).getPosition("63"));
        ((Button) vacation.findViewById(android.R.id.button1)).performClick();
        h.advance(3);

        List<EcobeeServer.Request> created = posts("createVacation");
        assertEquals(1, created.size());
        String body = created.get(0).body();
        // Both thermostat ids are in one selectionMatch, so a single request sets the vacation for
        // the whole location.
        assertTrue(body, body.contains("\"selectionMatch\":\"511826134455,511826134467\""));
        // Temperatures go out in tenths of a degree Fahrenheit: the picked 63 becomes "630" and
        // the untouched cool preset 80 becomes "800".
        assertTrue(body, body.contains("\"coolHoldTemp\":\"800\", \"heatHoldTemp\":\"630\""));
        assertTrue(body, body.contains("\"startDate\": \"" + start + "\", \"startTime\": \"10:00:"));
        assertTrue(body, body.contains("\"endDate\": \"" + end + "\", \"endTime\": \"18:30:"));
        // With NO_VACATION there was nothing to replace, so no delete is sent before the create.
        assertTrue(posts("deleteVacation").isEmpty());
        // The picked heat setting is stored as the next preset.
        assertEquals("63", androidx.preference.PreferenceManager.getDefaultSharedPreferences(h.app).getString("AWAY_HEAT", ""));
        // the refresh that follows shows it
        assertEquals(shown(start.atTime(10, 0)), ((TextView) h.view("awayStartText")).getText().toString());
        assertEquals(shown(end.atTime(18, 30)), ((TextView) h.view("awayEndText")).getText().toString());
        assertTrue(history().contains("Maple Street House: set to vacation mode"));
    }

    @Test
    public void cancelVacation() throws Exception {
        h = AppHarness.withExampleData(d -> {
            JsonArray therms = d.getAsJsonArray("thermostats");
            therms.get(0).getAsJsonObject().add("events", therms.get(1).getAsJsonObject().get("events").deepCopy());
        });
        h.mainScreen();
        assertTrue(h.view("awayDetails").isShown());
        h.click("setAwayButton");
        h.advance(3);
        // When both thermostats record the vacation, the away button cancels it directly and opens
        // no dialog.
        List<EcobeeServer.Request> deleted = posts("deleteVacation");
        assertEquals(1, deleted.size());
        assertTrue(deleted.get(0).body().contains("\"selectionMatch\":\"511826134455,511826134467\""));
        // The vacation is deleted by the name recorded in the events copied from the second
        // thermostat.
        assertTrue(deleted.get(0).body().contains("\"name\":\"Winter trip\""));
        assertFalse(h.view("awayDetails").isShown());
        assertTrue(history().contains("Maple Street House: resuming normal mode"));
    }

    @Test
    public void vacationDisplay() throws Exception {
        // Set after setUp, so only this test runs with a device zone that differs from the
        // thermostats'.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        h = AppHarness.withExampleData(d -> {
            JsonArray therms = d.getAsJsonArray("thermostats");
            // Copying the second thermostat's events onto the first gives both the same vacation,
            // which the location then shows.
            therms.get(0).getAsJsonObject().add("events", therms.get(1).getAsJsonObject().get("events").deepCopy());
        });
        h.mainScreen();
        // in the thermostat's zone, not the device's
        assertEquals(shown(AppHarness.asToday(LocalDate.of(2026, 12, 26)).atTime(8, 0)), ((TextView) h.view("awayStartText")).getText().toString());
        assertEquals(shown(AppHarness.asToday(LocalDate.of(2027, 1, 3)).atTime(18, 0)), ((TextView) h.view("awayEndText")).getText().toString());
        // the edit button opens the dialog on the recorded vacation; OK replaces it
        h.click("editButton");
        Dialog vacation = h.dialog();
        ((Button) vacation.findViewById(android.R.id.button1)).performClick();
        h.advance(3);
        List<EcobeeServer.Request> changes = posts("Vacation");
        // Editing sends a delete of the old vacation and then a create, in that order.
        assertEquals(2, changes.size());
        assertTrue(changes.get(0).body().contains("\"type\":\"deleteVacation\", \"params\":{\"name\":\"Winter trip\"}"));
        // The new vacation keeps the recorded 82 °F and 62 °F holds ("820" and "620") instead of
        // the 80 and 65 presets.
        assertTrue(changes.get(1).body(), changes.get(1).body().contains("\"createVacation\",\"params\":{\"coolHoldTemp\":\"820\", \"heatHoldTemp\":\"620\""));
    }

    /** The dialog's rules: time-zone note, forever box, the spinner check, Celsius; and a vacation
     * recorded on only some thermostats of the location. */
    @Test
    public void vacationDialogRules() throws Exception {
        h = AppHarness.withExampleData(NO_VACATION);
        h.mainScreen();
        h.click("setAwayButton");
        Dialog vacation = h.dialog();
        // setUp matched the device zone to the thermostats' zone, so the note stays blank.
        assertEquals("", ((TextView) vacation.findViewById(R.id.tzNoteText)).getText().toString());
        // the forever box moves the end to maxSupportedYear and locks the end pickers
        AppCompatCheckBox forever = vacation.findViewById(R.id.foreverCheckBox);
        forever.performClick();
        assertFalse(vacation.findViewById(R.id.vacationEndDate).isEnabled());
        forever.performClick();
        assertTrue(vacation.findViewById(R.id.vacationEndTime).isEnabled());
        MainActivity main = (MainActivity) h.current();
        // Unticking the forever box leaves an end two hours after the start: 2 × 3,600,000 ms.
        assertEquals(2 * 3600_000L, main.endTimeMillis - main.startTimeMillis);
        // Ticked again so the OK click below carries the forever end.
        forever.performClick();
        // a spinner left at "--" sends nothing
        ((Spinner) vacation.findViewById(R.id.coolSpinner)).setSelection(0);
        ((Button) vacation.findViewById(android.R.id.button1)).performClick();
        h.idle();
        // Position 0 is "--"; the dialog shows an error and sends nothing.
        assertTrue(h.screenText(), says("Invalid heat or cool setting!"));
        assertTrue(posts("Vacation").isEmpty());

        // device zone differs from the thermostat's: the note shows; Celsius presets convert back to °F tenths
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // A static flag, reset in the finally block so it doesn't carry into later tests even when
        // an assertion fails.
        EcobeeWrap.useCelsius = true;
        try {
            h.click("setAwayButton");
            vacation = h.dialog();
            assertEquals(h.app.getString(R.string.tz_warning), ((TextView) vacation.findViewById(R.id.tzNoteText)).getText().toString());
            // The default presets are shown in Celsius in half-degree steps: 65 °F appears as 18.5
            // and 80 °F as 26.5.
            assertEquals("18.5", ((Spinner) vacation.findViewById(R.id.heatSpinner)).getSelectedItem());
            assertEquals("26.5", ((Spinner) vacation.findViewById(R.id.coolSpinner)).getSelectedItem());
            ((AppCompatCheckBox) vacation.findViewById(R.id.foreverCheckBox)).performClick();
            ((Button) vacation.findViewById(android.R.id.button1)).performClick();
            h.advance(3);
        } finally {
            EcobeeWrap.useCelsius = false;
        }
        String body = posts("createVacation").get(0).body();
        // Going back, 18.5 °C is 65.3 °F and 26.5 °C is 79.7 °F, and the body carries 650 and 800,
        // the presets in whole degrees times ten.
        assertTrue(body, body.contains("\"coolHoldTemp\":\"800\", \"heatHoldTemp\":\"650\""));
        // A forever vacation ends in the year maxSupportedYear gives.
        assertTrue(body, body.contains("\"endDate\": \"2035-"));
        assertEquals("Click airplane icon to return", ((TextView) h.view("awayEndText")).getText().toString());
    }

    @Test
    public void vacationOnOnlyOneThermostat() throws Exception {
        // Unlike the other tests, the example data is left as it is, with the vacation events on
        // the second thermostat and not on the first. The location can't settle on one vacation,
        // so the away text shows an error.
        h = AppHarness.withExampleData();
        h.mainScreen();
        assertEquals("Error retrieving Away details. Please refresh.", ((TextView) h.view("awayStartText")).getText().toString());
    }
}
