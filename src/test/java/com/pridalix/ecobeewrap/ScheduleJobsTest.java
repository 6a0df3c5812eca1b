/*
 * Robolectric tests that drive the schedule screen through AppHarness against a stub Ecobee server
 * loaded with example data. Each test opens the screen from the drawer and reads the ViewPager's
 * visible day by finding its ScheduleAdapter list. It acts through rows, spinners and dialog
 * buttons, then checks two things: the rendered rows and the last program POSTed to /1/thermostat.
 * A day's program is 48 half-hour slots, so an edited comfort shows up as run lengths in the
 * posted JSON array. The last tests save, restore and delete per-thermostat schedule files in the
 * app's files directory.
 */
package com.pridalix.ecobeewrap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.skydoves.powerspinner.PowerSpinnerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.thermostat.ScheduleAdapter;
import ecobee.EcobeeServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The schedule screen, editing, adding, copying, expanding, and schedules saved on the device. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {
    /**
     * Monday's rows as the example data renders them, reused wherever a test expects Monday
     * unchanged.
     */
    private static final String[] MONDAY = {"12:00 am Sleep", "6:00 am Home", "8:00 am Away", "5:00 pm Home", "10:30 pm Sleep"};
    /**
     * A fresh harness per test, so the server's request log and the activity stack start empty
     * each time.
     */
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        // Every test runs against this stub data, which holds two thermostats, Main Floor and
        // Upstairs.
        h = new AppHarness("stubs/ecobee/example-data.json");
        // Tests assume the main screen has loaded before the drawer is used.
        h.mainScreen();
    }

    @After
    public void tearDown() {
        // Stops the harness so state does not leak into the next test.
        h.stop();
    }

    private ScheduleActivity schedules() {
        // The screen is reached through the drawer, not started directly, so it gets the locations
        // the main screen loaded.
        h.drawer("nav_schedules");
        return (ScheduleActivity) h.current();
    }

    /** The list of the day on screen. */
    private ListView list(ScheduleActivity a) {
        // The pager's current item is the day index, and it must match the adapter's day field.
        return findList(a.pager, a.pager.getCurrentItem());
    }

    /**
     * Depth-first search of the view tree for the list whose ScheduleAdapter shows the given day.
     * ViewPager keeps neighbouring pages attached, so several schedule lists can exist at once and
     * matching the day picks the right one. It returns null when no page for that day is attached.
     */
    private static ListView findList(View v, int day) {
        // A ListView with some other adapter, or with another day's adapter, does not match and is
        // not searched further.
        if (v instanceof ListView && ((ListView) v).getAdapter() instanceof ScheduleAdapter
                && ((ScheduleAdapter) ((ListView) v).getAdapter()).day == day) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i), day);
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Each row as shown: start time and comfort name. */
    private String[] rows(ScheduleActivity a) {
        // Builds each row from the adapter with no recycled view, so the result reflects the
        // adapter's data and not on-screen layout.
        ListView lv = list(a);
        String[] out = new String[lv.getAdapter().getCount()];
        for (int i = 0; i < out.length; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // Joins title and value with one space, giving strings such as "6:00 am Home" that
            // match MONDAY.
            out[i] = ((TextView) row.findViewById(R.id.row_title)).getText() + " " + ((TextView) row.findViewById(R.id.row_value)).getText();
        }
        return out;
    }

    /**
     * Clicks a row as the ListView would, using a freshly built row view and the adapter's item
     * id.
     */
    private void tapRow(ScheduleActivity a, int position) {
        ListView lv = list(a);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
        // Idles the main looper so the editing dialog the click opens is on screen before the test
        // reads it.
        h.idle();
    }

    private void pickComfort(String name) {
        // The comfort spinner inside the slot editing dialog.
        PowerSpinnerView spinner = (PowerSpinnerView) h.view("schedSpin");
        // The index comes from the spinner's own item list, so the test follows whatever order the
        // comforts are listed in; a name not in the list gives -1.
        spinner.q(spinner.getItems().indexOf(name));
    }

    /** The program posted last for the thermostat. */
    private JSONObject postedProgram(String id) throws Exception {
        // Stays null when nothing matched, which restoreSchedules uses to prove a thermostat got
        // no program.
        JSONObject last = null;
        // Walks every request in arrival order, so a later POST for the same thermostat overwrites
        // an earlier one.
        for (EcobeeServer.Request r : h.received("/1/thermostat")) {
            // Skips GETs and POSTs without a program, such as other thermostat updates, so their
            // bodies are never parsed.
            if (!r.method().equals("POST") || !r.body().contains("\"program\"")) continue;
            JSONObject body = new JSONObject(r.body());
            // The thermostat is identified by its selectionMatch identifier, not by name.
            if (body.getJSONObject("selection").getString("selectionMatch").equals(id)) last = body.getJSONObject("thermostat").getJSONObject("program");
        }
        return last;
    }

    private static String day(JSONObject program, int day) throws Exception {
        // The day's 48 comfort refs as compact JSON text, compared by string so order and run
        // lengths both count.
        return program.getJSONArray("schedule").getJSONArray(day).toString();
    }

    /** Whether the screen shows the text; a snackbar queued behind another shows once time passes. */
    private boolean says(String text) {
        // Checks first without moving the clock, so text already shown is found with no delay.
        if (h.screenText().contains(text)) return true;
        // Moves the harness clock forward one step before looking again.
        h.advance(1);
        return h.screenText().contains(text);
    }

    @Test
    public void scheduleScreen() throws Exception {
        // The first thermostat, Main Floor, and Monday are selected on open.
        ScheduleActivity a = schedules();
        assertEquals("Maple Street House", a.getSupportActionBar().getTitle());
        // The two trailing spaces are part of the spinner's text.
        assertEquals("Main Floor  ", a.thermostatSpinner.getText().toString());
        TabLayout tabs = a.findViewById(R.id.schTabs);
        assertEquals(7, tabs.getTabCount());
        // Tabs start on Monday, so index 6 is Sunday and index 5 is Saturday.
        assertEquals("Sunday", tabs.getTabAt(6).getText().toString());
        assertArrayEquals(MONDAY, rows(a));
        View row = list(a).getAdapter().getView(0, null, list(a));
        // Row 0 shows 65° in its unit field and 78° in its detail field.
        assertEquals("65°", ((TextView) row.findViewById(R.id.row_unit)).getText().toString());
        assertEquals("78°", ((TextView) row.findViewById(R.id.row_detail)).getText().toString());
        // Moves to Saturday, whose schedule has only three entries.
        a.pager.setCurrentItem(5);
        h.idle();
        assertArrayEquals(new String[] {"12:00 am Sleep", "7:30 am Home", "11:00 pm Sleep"}, rows(a));
        // the spinner switches to the other thermostat's program
        a.thermostatSpinner.q(1);
        h.idle();
        assertEquals("Upstairs", ScheduleActivity.currentThermostat.name);
        // Switching thermostats keeps the selected day.
        assertEquals(5, a.pager.getCurrentItem());
        View upstairs = list(a).getAdapter().getView(0, null, list(a));
        // Upstairs shows a different value in row 0's unit field than Main Floor's 65°, proving
        // the list was rebuilt from the other program.
        assertEquals("64°", ((TextView) upstairs.findViewById(R.id.row_unit)).getText().toString());
    }

    @Test
    public void scheduleLoadingError() throws Exception {
        // With no locations loaded, the requested location ID cannot be found.
        EcobeeWrap.locations.clear();
        ScheduleActivity a = h.start(ScheduleActivity.class, new Intent(h.app, ScheduleActivity.class).putExtra("locID", "c3a1f2e4b5d60718"));
        // The activity finishes itself rather than show an empty schedule.
        assertTrue(a.isFinishing());
    }

    @Test
    public void editSlot() throws Exception {
        ScheduleActivity a = schedules();
        // Row 1 is Monday's 6:00 am Home entry.
        tapRow(a, 1);
        // The dialog's text, joined by " | ", names the day, the time field and the entry's
        // current time and comfort.
        assertTrue(h.screenText(), says("Monday | Time | 6:00 am | Home"));
        pickComfort("Away");
        h.button("positive");
        JSONObject program = postedProgram("511826134455");
        // The posted Monday has 12 Sleep slots (0:00 to 6:00). The old Home run of 4 slots (6:00
        // to 8:00) becomes Away and joins the following 18 Away slots (8:00 to 17:00), making 22.
        // Then come 11 Home and 3 Sleep: 12 + 22 + 11 + 3 = 48.
        assertEquals("[" + "\"sleep\",".repeat(12) + "\"away\",".repeat(22) + "\"home\",".repeat(11) + "\"sleep\",\"sleep\",\"sleep\"]", day(program, 0));
        assertTrue(h.screenText(), says("Schedule saved successfully"));
        // The merged run shows as one row, so Monday drops from five rows to four.
        assertArrayEquals(new String[] {"12:00 am Sleep", "6:00 am Away", "5:00 pm Home", "10:30 pm Sleep"}, rows(a));
        // a locale whose AM/PM markers aren't "am"/"pm": the editor still opens on the slot's time
        Locale.setDefault(new Locale("es", "ES"));
        // Leaving and reopening the screen builds it fresh under the new default locale.
        h.back();
        tapRow(schedules(), 1);
        // Index 12 of the half-hour time options is the 6:00 am start of row 1.
        assertEquals(ScheduleAdapter.timeOptions[12], ((TextView) h.view("scheTime")).getText().toString());
    }

    @Test
    public void addEntry() throws Exception {
        ScheduleActivity a = schedules();
        // This button adds an entry to the visible day; its dialog opens with 8:00 am as the time.
        h.click("pasteFab");
        assertTrue(h.screenText(), says("Monday | Time | 8:00 am"));
        pickComfort("Sleep");
        h.button("positive");
        assertTrue(h.screenText(), says("Schedule saved successfully"));
        // The new 8:00 am Sleep entry sits between the Home and Away rows; the Away row stays
        // because the editor ends the new run at the next entry.
        assertArrayEquals(new String[] {"12:00 am Sleep", "6:00 am Home", "8:00 am Sleep", "5:00 pm Home", "10:30 pm Sleep"}, rows(a));
        // The Home run ends at slot 15 (7:30), so the slots from 8:00 now read Sleep.
        assertTrue(day(postedProgram("511826134455"), 0).contains("\"home\",\"sleep\",\"sleep\""));
        // in a locale whose AM/PM markers aren't "am"/"pm" the new entry's 8:00 start saves too
        Locale.setDefault(new Locale("es", "ES"));
        h.back();
        schedules();
        h.click("pasteFab");
        h.button("positive");
        // Saving with the default time is enough to show the 8:00 start still parses under the
        // Spanish locale.
        assertTrue(h.screenText(), says("Schedule saved successfully"));
    }

    @Test
    public void copyDay() throws Exception {
        ScheduleActivity a = schedules();
        // Copies the day on screen, Monday.
        h.click("copyFab");
        assertTrue(h.screenText(), says("Copy schedule to..."));
        // The target list holds the other six days in order with Monday left out, so index 4 is
        // Saturday, which is index 5 in the program's schedule.
        h.item(4);   // Saturday
        h.button("positive");
        JSONObject program = postedProgram("511826134455");
        // Saturday's posted slots equal Monday's exactly.
        assertEquals(day(program, 0), day(program, 5));
        assertTrue(h.screenText(), says("Schedule saved successfully"));
        // the copy is the day's own: editing Saturday leaves Monday as it was
        a.pager.setCurrentItem(5);
        h.idle();
        assertArrayEquals(MONDAY, rows(a));
        // Row 2 is the copied 8:00 am Away entry.
        tapRow(a, 2);
        pickComfort("Home");
        h.button("positive");
        program = postedProgram("511826134455");
        // Monday still has its Away run.
        assertTrue(day(program, 0).contains("away"));
        // Saturday lost its only Away run, so the two days do not share one array.
        assertFalse(day(program, 5).contains("away"));
    }

    @Test
    public void cellToggle() throws Exception {
        ScheduleActivity a = schedules();
        // The list reference stays valid after expanding, since only its adapter's contents
        // change.
        ListView lv = list(a);
        // The row button on the 8:00 am Away entry expands its run into half-hour rows.
        lv.getAdapter().getView(2, null, lv).findViewById(R.id.row_button).performClick();
        // The run's one row becomes 18 rows, 8:00 am to 4:30 pm, giving 5 - 1 + 18 = 22.
        assertEquals(5 - 1 + 18, lv.getAdapter().getCount());
        // Eight half-hour rows past 8:00 am is 12:00 pm, still inside the Away run.
        assertEquals("12:00 pm Away", rows(a)[2 + 8]);
        // After expansion, position 3 is the 8:30 am row inside the run; its button collapses the
        // run back.
        lv.getAdapter().getView(3, null, lv).findViewById(R.id.row_button).performClick();
        assertArrayEquals(MONDAY, rows(a));
    }

    /** Slot to program: a slot inside an expanded run changes from there to the end of its run only. */
    @Test
    public void slotEditInsideRun() throws Exception {
        // Builds on the expansion shown in cellToggle.
        ScheduleActivity a = schedules();
        ListView lv = list(a);
        lv.getAdapter().getView(2, null, lv).findViewById(R.id.row_button).performClick();
        // Position 2 + 8 is the 12:00 pm row of the expanded run.
        tapRow(a, 2 + 8);   // 12:00 pm, inside 8:00 am - 5:00 pm Away
        assertTrue(h.screenText(), says("12:00 pm"));
        pickComfort("Home");
        h.button("positive");
        // Slots show 12 Sleep, 4 Home, then 8 Away (8:00 to 12:00). Slots from 12:00 to 17:00
        // become Home and join the 11 Home slots after them: 10 + 11 = 21. Then 3 Sleep.
        assertEquals("[" + "\"sleep\",".repeat(12) + "\"home\",".repeat(4) + "\"away\",".repeat(8) + "\"home\",".repeat(21) + "\"sleep\",\"sleep\",\"sleep\"]",
                day(postedProgram("511826134455"), 0));
        // The list collapses back, showing the new 12:00 pm Home row and no separate 5:00 pm row.
        assertArrayEquals(new String[] {"12:00 am Sleep", "6:00 am Home", "8:00 am Away", "12:00 pm Home", "10:30 pm Sleep"}, rows(a));
    }

    /**
     * Finds the RecyclerView in the open dialog and gives it a size and layout.
     */
    private RecyclerView dialogList() {
        RecyclerView rv = AppHarness.find(h.dialog().getWindow().getDecorView(), RecyclerView.class);
        // Without a measure and layout pass the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would return null. The width is 800 exactly and the
        // height at most 800.
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 800, rv.getMeasuredHeight());
        return rv;
    }

    /**
     * Ticks both thermostats in the save dialog, keeps the first one's default name and renames
     * the second, then saves.
     */
    private void saveBoth(String secondName) {
        h.drawer("nav_save_schedules");
        assertTrue(h.screenText(), says("Save schedules"));
        RecyclerView rv = dialogList();
        View first = rv.findViewHolderForAdapterPosition(0).itemView, second = rv.findViewHolderForAdapterPosition(1).itemView;
        // The default name is the thermostat's name without its space.
        assertEquals("MainFloor", ((EditText) first.findViewById(R.id.thermostat_name)).getText().toString());
        ((CheckBox) first.findViewById(R.id.alert_delete_check)).performClick();
        ((EditText) second.findViewById(R.id.thermostat_name)).setText(secondName);
        ((CheckBox) second.findViewById(R.id.alert_delete_check)).performClick();
        h.button("positive");
    }

    @Test
    public void saveSchedulesToFiles() throws Exception {
        // The name typed for the second thermostat has a space, to show how file names are formed.
        saveBoth("Upstairs copy");
        assertTrue(h.screenText(), says("Schedules have been saved."));
        // file names: the typed name with its spaces removed
        File saved = new File(h.app.getFilesDir(), "MainFloor.schedules");
        assertTrue(new File(h.app.getFilesDir(), "Upstairscopy.schedules").exists());
        // Saved files hold the program as plain UTF-8 JSON.
        JSONObject program = new JSONObject(new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        // Main Floor's program has four climates and 48 slots for its first day.
        assertEquals(4, program.getJSONArray("climates").length());
        assertEquals(48, program.getJSONArray("schedule").getJSONArray(0).length());
    }

    @Test
    public void restoreSchedules() throws Exception {
        // Before anything is saved the restore item only reports that nothing is there.
        h.drawer("nav_restore_schedules");
        assertTrue(h.screenText(), says("No schedules to restore!"));
        saveBoth("Upstairs");
        h.drawer("nav_restore_schedules");
        assertTrue(h.screenText(), says("Restore schedules"));
        RecyclerView rv = dialogList();
        // Saved files are not listed in a fixed order, so the MainFloor row is found by its label.
        int row = ((app.thermostat.RestoreScheduleAdapter) rv.getAdapter()).items.get(0).label.equals("MainFloor") ? 0 : 1;
        View item = rv.findViewHolderForAdapterPosition(row).itemView;
        ((CheckBox) item.findViewById(R.id.restore_check)).performClick();
        ((PowerSpinnerView) item.findViewById(R.id.restore_thermostat)).q(1);   // onto Upstairs
        h.button("positive");
        assertTrue(h.screenText(), says("Schedules have been restored."));
        // Upstairs's identifier gets Main Floor's program.
        JSONObject program = postedProgram("511826134467");
        assertEquals(4, program.getJSONArray("climates").length());   // Main Floor's, with Awake
        // Main Floor's own identifier gets no program POST at all.
        assertTrue(postedProgram("511826134455") == null);
    }

    @Test
    public void deleteSavedSchedules() throws Exception {
        h.drawer("nav_delete_schedules");
        // With no saved files the delete item only reports so.
        assertTrue(h.screenText(), says("No saved schedules to delete!"));
        saveBoth("Upstairs");
        h.drawer("nav_delete_schedules");
        // Collects the dialog's item labels, since the file order is not fixed.
        String[] items = {"", ""};
        android.widget.ListAdapter la = AppHarness.find(h.dialog().getWindow().getDecorView(), ListView.class).getAdapter();
        for (int i = 0; i < 2; i++) items[i] = la.getItem(i).toString();
        // Ticks the MainFloor entry by its position in the list.
        h.item(java.util.Arrays.asList(items).indexOf("MainFloor"));
        h.button("positive");
        assertTrue(h.screenText(), says("Chosen saved schedules deleted"));
        assertFalse(new File(h.app.getFilesDir(), "MainFloor.schedules").exists());
        // Only the chosen file is deleted.
        assertTrue(new File(h.app.getFilesDir(), "Upstairs.schedules").exists());
    }
}
