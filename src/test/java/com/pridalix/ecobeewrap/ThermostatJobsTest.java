/*
 * Drives the app's thermostat screens end to end against a stub API server through the AppHarness:
 * it opens the main screen, works the buttons, pickers, dialogs and summary list, then checks the
 * control POST bodies the server received and the messages and view states the app shows. Shared
 * static settings in EcobeeWrap are reset before each test, and tests that change other statics
 * put them back at their end. A typical test changes a control, waits until the expected count of
 * POSTs has arrived, then reloads and fetches the thermostat page again, because the fragments are
 * rebuilt.
 */
package com.pridalix.ecobeewrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridalix.scrollablenumberpicker.ScrollableNumberPicker;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.thermostat.ThermostatFragment;
import ecobee.EcobeeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Thermostat control on the main screen, its displays, the summary page and the screen's own settings. */
@RunWith(RobolectricTestRunner.class)
public class ThermostatJobsTest {
    private AppHarness h;
    private MainActivity main;

    @Before
    public void setUp() {
        // These statics outlive a test, so each one is set here to a known state; statics not
        // listed here, such as apiBaseUrl, expandSummarySensors and backgroundImageUri, are
        // restored by the tests that change them.
        EcobeeWrap.holdHours = "0";
        EcobeeWrap.useCelsius = false;
        EcobeeWrap.newLayout = true;
        EcobeeWrap.useTempSlider = false;
        EcobeeWrap.useImageNotColor = true;
        EcobeeWrap.noOffButton = false;
    }

    @After
    public void tearDown() {
        if (h != null) h.stop();
    }

    private void open(String dataFile) throws Exception {
        // A null file means the stock example data; otherwise the harness serves the given JSON
        // file, as produced by dataWith.
        h = dataFile == null ? AppHarness.withExampleData() : new AppHarness(dataFile);
        main = h.mainScreen();
    }

    /** The example data with one thermostat's runtime changed. */
    private String dataWith(String thermostat, String runtimeKey, boolean value) throws Exception {
        // The JSON is parsed from the example file each time, so every call starts from the
        // unchanged data and edits only its own copy.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/ecobee/example-data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonArray("thermostats").forEach(t -> {
            // Only thermostats whose name matches exactly get the runtime property; an unknown
            // name leaves the data as it was.
            if (t.getAsJsonObject().get("name").getAsString().equals(thermostat))
                t.getAsJsonObject().getAsJsonObject("runtime").addProperty(runtimeKey, value);
        });
        File f = File.createTempFile("ecobee", ".json");
        // The file is removed when the JVM exits, not after the test, because the harness reads it
        // while the test runs.
        f.deleteOnExit();
        Files.write(f.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    private ThermostatFragment therm(String name) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Fragments without a view or without thermostat data are skipped, so only pages
            // already built can match; a page object goes stale after a reload, and callers must
            // look it up again.
            if (f instanceof ThermostatFragment && f.getView() != null && ((ThermostatFragment) f).thermData != null
                    && ((ThermostatFragment) f).thermData.name.equals(name)) return (ThermostatFragment) f;
        }
        throw new IllegalStateException("no page for " + name);
    }

    private void click(ThermostatFragment f, int id) {
        // The harness is idled after the click so that posted UI work and any dialog it opens are
        // done before the caller asserts.
        f.getView().findViewById(id).performClick();
        h.idle();
    }

    /** Bodies of the POSTs to /1/thermostat (the control requests). */
    private List<String> posts() {
        List<String> out = new ArrayList<>();
        // Only POSTs count; GET reloads of the same path are left out, so the list holds just the
        // control requests in the order they arrived.
        for (EcobeeServer.Request r : h.received("/1/thermostat")) if (r.method().equals("POST")) out.add(r.body());
        return out;
    }

    /** Waits until the server has received n control requests and the app has handled the answers. */
    private void waitPosts(int n) {
        // The check is at least n, not exactly n, and the message lists every body received so
        // far, which shows what was sent when the wait runs out after 20.
        assertTrue("expected " + n + " requests: " + posts(), h.idleUntil(() -> posts().size() >= n, 20));
    }

    /** Clicks the first view showing the text inside root, or the nearest ancestor that listens for clicks. */
    private void clickIn(View root, String text) {
        // The text must be present: if no view shows it, or no ancestor has a click listener, the
        // walk ends at null and performClick throws.
        View v = withText(root, text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        h.idle();
    }

    private static View withText(View v, String text) {
        // contentEquals compares the characters whatever CharSequence type the view holds, so
        // styled text still matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            // A depth-first search in child order, so the first match in layout order wins when
            // two views show the same text.
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = withText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private View summary() {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof app.thermostat.LocationsFragment) return f.getView();
        throw new IllegalStateException("no summary");
    }

    private String lastPost() {
        List<String> p = posts();
        // Spaces are stripped so the contains checks below do not depend on JSON spacing; with no
        // POST yet the result is the empty string.
        return p.isEmpty() ? "" : p.get(p.size() - 1).replace(" ", "");
    }

    private void reload() {
        // Triggers the refresh menu item, then moves the harness clock on by 3 so the reload
        // finishes and the pages are rebuilt.
        h.menu("action_refresh");
        h.advance(3);
    }

    private String text(ThermostatFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void hvacModeChangeReachesServerAndShowsAfterReload() throws Exception {
        open(null);
        ThermostatFragment f = therm("Main Floor");
        click(f, R.id.coolButton);
        waitPosts(1);
        // The hvacMode change goes as a settings update, and selectionMatch carries the identifier
        // of the Main Floor thermostat so that only it is changed.
        assertTrue(lastPost(), lastPost().contains("\"thermostat\":{\"settings\":{\"hvacMode\":\"cool\"}}"));
        assertTrue(lastPost().contains("\"selectionMatch\":\"511826134455\""));
        assertTrue(h.screenText(), h.shows("Main Floor: mode has been changed to cool"));
        // the cool controls show at once, the heat ones hide
        assertEquals(View.VISIBLE, f.coolPicker.getVisibility());
        assertEquals(View.INVISIBLE, f.heatPicker.getVisibility());
        // After the reload the selected mode button comes from the data the server now returns,
        // not from the earlier click.
        reload();
        f = therm("Main Floor");
        assertTrue(f.getView().findViewById(R.id.coolButton).isSelected());
        assertFalse(f.getView().findViewById(R.id.heatButton).isSelected());
    }

    @Test
    public void offToggleAndFirstPickerStepAfterAModeChange() throws Exception {
        // With noOffButton set, the off button acts as a toggle: the first click sends off and
        // disables the pickers, the second sends auto.
        EcobeeWrap.noOffButton = true;
        open(null);
        ThermostatFragment f = therm("Main Floor");
        click(f, R.id.offButton);
        waitPosts(1);
        assertTrue(lastPost(), lastPost().contains("\"hvacMode\":\"off\""));
        assertFalse(f.heatPicker.isEnabled());
        click(f, R.id.offButton);
        waitPosts(2);
        assertTrue(lastPost(), lastPost().contains("\"hvacMode\":\"auto\""));
        assertTrue(h.shows("Main Floor: mode has been changed to auto"));
        assertTrue(f.heatPicker.isEnabled() && f.coolPicker.isEnabled());
        f.coolPicker.upButton.performClick();
        waitPosts(3);
        // The first picker step after leaving off must still send a hold: one step up from the
        // cool set point gives 83 °F, sent in tenths as 830.
        assertTrue(lastPost(), lastPost().contains("\"coolHoldTemp\":830"));
    }

    @Test
    public void fanModeSendsIndefiniteHoldWithCurrentSetPoints() throws Exception {
        open(null);
        ThermostatFragment f = therm("Main Floor");
        click(f, R.id.fanOnButton);
        waitPosts(1);
        String sent = lastPost();
        assertTrue(sent, sent.contains("\"type\":\"setHold\""));
        // A fan change is sent as a setHold that carries the current heat set point, 62 °F as
        // 620.0 in tenths, with an indefinite hold.
        assertTrue(sent, sent.contains("\"heatHoldTemp\":620.0") && sent.contains("\"holdType\":\"indefinite\"") && sent.contains("\"fan\":\"on\""));
        assertTrue(h.shows("Main Floor: mode has been changed to on"));
        reload();
        f = therm("Main Floor");
        // After the reload the hold shows as indefinite and the fan-on button can no longer be
        // clicked.
        assertEquals("Holding indefinitely", text(f, R.id.comfortNote));
        assertFalse(f.getView().findViewById(R.id.fanOnButton).isClickable());
    }

    @Test
    public void pickerStepSendsHoldInTenthsAndReloadShowsIt() throws Exception {
        open(null);
        ThermostatFragment f = therm("Main Floor");
        f.heatPicker.upButton.performClick();
        waitPosts(1);
        String sent = lastPost();
        // One step up from 62 °F gives 63 °F, sent as 630 tenths; with holdHours at 0 no duration
        // is asked and the hold lasts until the next transition.
        assertTrue(sent, sent.contains("\"heatHoldTemp\":630") && sent.contains("\"name\":\"wrapChange\"") && sent.contains("\"holdType\":\"nextTransition\""));
        assertTrue(h.screenText(), h.shows("Main Floor: heat temperature updated to 63.0"));
        reload();
        f = therm("Main Floor");
        assertEquals(63f, f.heatPicker.getValue(), 0f);
        assertTrue(text(f, R.id.comfortNote), text(f, R.id.comfortNote).startsWith("Holding until"));
    }

    @Test
    public void pickFromListSendsOnlyAChangedValue() throws Exception {
        open(null);
        ThermostatFragment f = therm("Main Floor");
        clickValueText(f.heatPicker);
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) pw.getContentView();
        // 62 is the current heat value, 66 a different one; the list positions are looked up by
        // text so the test does not depend on the list's range.
        int same = position(list, "62"), other = position(list, "66");
        list.performItemClick(null, same, same);
        h.idle();
        // Picking the value already shown sends nothing.
        assertEquals(0, posts().size());
        clickValueText(f.heatPicker);
        // The popup is fetched again because each click on the value text opens a new one.
        list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, other, other);
        waitPosts(1);
        // 66 °F goes out as 660 tenths and the picker keeps the picked value.
        assertTrue(lastPost(), lastPost().contains("\"heatHoldTemp\":660"));
        assertEquals(66f, f.heatPicker.getValue(), 0f);
        assertTrue(h.shows("Main Floor: heat temperature updated to 66.0"));
    }

    private void clickValueText(ScrollableNumberPicker picker) {
        // the value text: picker > slider > frame > text
        View text = ((android.view.ViewGroup) ((android.view.ViewGroup) picker.getSliderView()).getChildAt(0)).getChildAt(0);
        text.performClick();
        h.idle();
    }

    private static int position(ListView list, String value) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (list.getAdapter().getItem(i).toString().equals(value)) return i;
        throw new IllegalArgumentException("no " + value + " in list");
    }

    @Test
    public void holdDurationDialogSendsChosenHoursAndCancelRestores() throws Exception {
        open(null);
        // Set after open, so it only takes effect for the steps below; a holdHours of 100 makes
        // each step ask for the hold length first.
        EcobeeWrap.holdHours = "100";
        ThermostatFragment f = therm("Main Floor");
        f.heatPicker.upButton.performClick();
        h.idle();
        assertTrue(h.shows("Choose hold time"));
        // Nothing is sent while the dialog is open; the request waits for a choice.
        assertEquals(0, posts().size());
        h.item(3);
        waitPosts(1);
        // Item 3 stands for 4 hours in this dialog, sent as a string with holdType holdHours.
        assertTrue(lastPost(), lastPost().contains("\"holdHours\":\"4\"") && lastPost().contains("\"holdType\":\"holdHours\"") && lastPost().contains("\"heatHoldTemp\":630"));
        f.heatPicker.upButton.performClick();
        h.idle();
        // Cancelling sends nothing and leaves both heatTarget and the picker at 63, undoing the
        // step that opened the dialog.
        h.button("negative");
        assertEquals(1, posts().size());
        assertEquals(63f, f.heatTarget, 0f);
        assertEquals(63f, f.heatPicker.getValue(), 0f);
        // the other items: next transition and indefinite
        f.heatPicker.upButton.performClick();
        h.idle();
        h.item(1);
        waitPosts(2);
        // Item 1 is the indefinite hold, and then no holdHours key is sent at all; the value went
        // from 63 to 64 here.
        assertTrue(lastPost(), lastPost().contains("\"holdType\":\"indefinite\"") && !lastPost().contains("holdHours"));
        f.heatPicker.upButton.performClick();
        h.idle();
        h.item(0);
        waitPosts(3);
        // Item 0 is the hold until the next transition; the next step takes 64 to 65, so 650
        // tenths are sent.
        assertTrue(lastPost(), lastPost().contains("\"holdType\":\"nextTransition\"") && lastPost().contains("\"heatHoldTemp\":650"));
    }

    @Test
    public void comfortButtonHoldsClimateAndHighlightsIt() throws Exception {
        open(null);
        ThermostatFragment f = therm("Main Floor");
        View sleep = null;
        // holdButtonIds maps each comfort button's view id to its climate name; the sleep button
        // is found by its value.
        for (Object id : f.holdButtonIds.keySet()) if (f.holdButtonIds.get(id).equals("sleep")) sleep = f.getView().findViewById((Integer) id);
        sleep.performClick();
        waitPosts(1);
        // holdClimateRef is matched without quotes around sleep, as the app sends it.
        assertTrue(lastPost(), lastPost().contains("\"holdClimateRef\":sleep") && lastPost().contains("\"holdType\":\"nextTransition\""));
        assertTrue(h.screenText(), h.shows("Main Floor: comfort setting changed to sleep"));
        // The chosen comfort button is shown as selected at once, before any reload.
        assertTrue(sleep.isSelected());
        reload();
        f = therm("Main Floor");
        assertTrue(text(f, R.id.comfortNote), text(f, R.id.comfortNote).startsWith("Holding until"));
    }

    @Test
    public void oldLayoutHoldButtonAsksDurationThenListsComfortSettings() throws Exception {
        EcobeeWrap.newLayout = false;
        open(null);
        EcobeeWrap.holdHours = "100";
        ThermostatFragment f = therm("Main Floor");
        click(f, R.id.holdButton);
        assertTrue(h.shows("Choose hold time"));
        // In the old layout the duration comes first (item 2 here stands for 2 hours), and the
        // comfort settings then open in a popup list.
        h.item(2);
        ListView list = AppHarness.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        int away = position(list, "Away");
        list.performItemClick(null, away, away);
        waitPosts(1);
        assertTrue(lastPost(), lastPost().contains("\"holdClimateRef\":away,\"holdHours\":\"2\",\"holdType\":\"holdHours\""));
        assertTrue(h.shows("Main Floor: comfort setting changed to away"));
        // The hold button's label changes to the held climate's name.
        assertEquals("away", text(f, R.id.holdButton));
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    public void oldLayoutSummaryListRenamesSensorAndOpensThermostat() throws Exception {
        EcobeeWrap.newLayout = false;
        // Not reset in setUp, so this test sets it back at its end.
        EcobeeWrap.expandSummarySensors = true;
        open(null);
        clickIn(summary(), "Living Room");
        assertTrue(h.shows("Change sensor name"));
        AppHarness.find(h.dialog().getWindow().getDecorView(), EditText.class).setText("Den");
        h.button("positive");
        waitPosts(1);
        // The rename request names the remote sensor by deviceId and sensorId.
        assertTrue(lastPost(), lastPost().contains("\"deviceId\":\"rs:101\",\"sensorId\":1,\"name\":\"Den\""));
        assertTrue(h.shows("Sensor id 1 name changed to Den"));
        androidx.viewpager.widget.ViewPager pager = AppHarness.find(main.getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class);
        clickIn(summary(), "Upstairs");
        h.advance(1);
        // A tap on a thermostat row in the summary moves the pager to that thermostat's page.
        assertEquals("Upstairs", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        EcobeeWrap.expandSummarySensors = false;
    }

    @Test
    public void resumeScheduleEndsHoldAndReloads() throws Exception {
        open(null);
        // Selects the second location from the drawer; its Cottage thermostat starts out holding,
        // so the resume button is visible.
        h.drawerTitle("Lake Cottage");
        ThermostatFragment f = therm("Cottage");
        assertTrue(text(f, R.id.comfortNote), text(f, R.id.comfortNote).startsWith("Holding"));
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.resumeHoldButton).getVisibility());
        click(f, R.id.resumeHoldButton);
        waitPosts(1);
        assertTrue(h.shows("Cottage : resuming normal schedule"));
        // Resume is sent as a resumeProgram function for the Cottage thermostat's identifier only.
        assertTrue(lastPost(), lastPost().contains("\"selectionMatch\":\"522904871201\"") && lastPost().contains("{\"type\":\"resumeProgram\"}"));
        // No reload() call here: advancing the clock by 3 lets the reload that follows a resume
        // finish.
        h.advance(3);
        f = therm("Cottage");
        assertTrue(text(f, R.id.comfortNote), text(f, R.id.comfortNote).startsWith("Following"));
        assertEquals(View.INVISIBLE, f.getView().findViewById(R.id.resumeHoldButton).getVisibility());
    }

    @Test
    public void detailsRenameSendsOnlyAChangedName() throws Exception {
        open(null);
        ThermostatFragment f = therm("Main Floor");
        click(f, R.id.overflowButton);
        assertTrue(h.shows("Thermostat details"));
        assertTrue(h.shows("511826134455"));
        EditText name = AppHarness.find(h.dialog().getWindow().getDecorView(), EditText.class);
        // Only the case differs from Main Floor, and no request follows, so the name comparison
        // ignores case.
        name.setText("MAIN floor");
        h.button("positive");
        assertEquals(0, posts().size());
        click(f, R.id.overflowButton);
        name = AppHarness.find(h.dialog().getWindow().getDecorView(), EditText.class);
        name.setText("Den");
        h.button("positive");
        waitPosts(1);
        assertTrue(lastPost(), lastPost().contains("\"thermostat\":{\"name\":\"Den\"}"));
        assertTrue(h.shows("Name changed sucessfully"));
        h.advance(3);
        // After the automatic reload the page is found by its new name, which proves the server
        // kept it.
        assertEquals("Den", therm("Den").thermData.name);
    }

    @Test
    public void offlineThermostatShowsOfflineAndDisablesControls() throws Exception {
        // Serves data in which Main Floor reports runtime.connected false, while the other
        // thermostats stay connected.
        open(dataWith("Main Floor", "connected", false));
        ThermostatFragment f = therm("Main Floor");
        assertEquals("Offline", text(f, R.id.updateDate));
        assertFalse(f.heatPicker.isEnabled());
        assertFalse(f.getView().findViewById(R.id.coolButton).isEnabled());
        // The help button is shown only while the controls are off; helpButtonShowsHelpDialog
        // opens it.
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.helpButton).getVisibility());
        // a connected one: "As of" and the schedule label
        ThermostatFragment on = therm("Upstairs");
        assertTrue(text(on, R.id.updateDate).startsWith("As of "));
    }

    @Test
    public void helpButtonShowsHelpDialog() throws Exception {
        open(dataWith("Main Floor", "connected", false));
        click(therm("Main Floor"), R.id.helpButton);
        assertTrue(h.shows("Help"));
        assertTrue(h.screenText().contains("The controls of this thermostat are turned off"));
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    public void summaryListsLocationsAndTapOpensThermostatPage() throws Exception {
        open(null);
        String s = String.join(" | ", AppHarness.texts(summary()));
        // At first the summary lists locations and thermostats but keeps the sensors folded, so
        // Kitchen is not shown.
        assertTrue(s, s.contains("Maple Street House (Current)") && s.contains("Upstairs") && !s.contains("Kitchen"));
        // Show unfolds the sensor rows beneath the thermostats.
        clickIn(summary(), "Show");
        s = String.join(" | ", AppHarness.texts(summary()));
        assertTrue(s, s.contains("Kitchen") && s.contains("Living Room"));
        androidx.recyclerview.widget.RecyclerView grid = summary().findViewById(R.id.grid_recycler_view);
        assertTrue(s, s.contains("Lake Cottage") && s.contains("Cottage"));
        androidx.viewpager.widget.ViewPager pager = AppHarness.find(main.getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class);
        clickIn(summary(), "Upstairs");
        h.advance(1);
        assertEquals("Upstairs", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
    }

    @Test
    public void renameRemoteSensorFromSummary() throws Exception {
        open(null);
        clickIn(summary(), "Show");
        // Kitchen is a remote sensor of Main Floor, rs:100, hidden until Show is clicked.
        clickIn(summary(), "Kitchen");
        assertTrue(h.describe(), h.shows("Change sensor name"));
        EditText input = AppHarness.find(h.dialog().getWindow().getDecorView(), EditText.class);
        input.setText("Pantry");
        h.button("positive");
        waitPosts(1);
        assertTrue(lastPost(), lastPost().contains("{\"type\":\"updateSensor\",\"params\":{\"deviceId\":\"rs:100\",\"sensorId\":1,\"name\":\"Pantry\"}}"));
        assertTrue(h.shows("Sensor id 1 name changed to Pantry"));
        h.advance(3);
        // After the reload the new name shows on the Main Floor page, read from the server's data.
        assertTrue(String.join(" | ", AppHarness.texts(therm("Main Floor").getView())).contains("Pantry"));
    }

    @Test
    public void outsideTapOpensWeather() throws Exception {
        open(null);
        h.click("outsideContainer");
        // The tap starts the weather screen, which becomes the harness's current activity.
        assertEquals(WeatherReport.class, h.current().getClass());
    }

    @Test
    public void backgroundColourOrImage() throws Exception {
        open(null);
        View bg = main.findViewById(R.id.mainBackground);
        // default image: the radial gradient
        android.graphics.drawable.Drawable gradient = bg.getBackground();
        // The default background is compared by the resource it was built from, as two drawables
        // from one resource are not the same object.
        assertEquals(shadowOf(main.getResources().getDrawable(R.drawable.radial_gradient_background)).getCreatedFromResId(), shadowOf(gradient).getCreatedFromResId());
        // a picked image file
        File png = File.createTempFile("background", ".png");
        png.deleteOnExit();
        // A 1600 by 1200 picture: halving it gives 800 by 600, and halving again would leave a
        // side under 400.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(1600, 1200, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        EcobeeWrap.backgroundImageUri = png.getPath();
        // Pausing and resuming the top activity makes it apply the background setting again.
        h.stack.peek().pause().resume();
        h.idle();
        // downsampled by 2: both sides stay at least 400 px
        assertEquals(800, ((android.graphics.drawable.BitmapDrawable) bg.getBackground()).getBitmap().getWidth());
        // a colour
        EcobeeWrap.useImageNotColor = false;
        EcobeeWrap.backgroundColor = 0xFF123456;
        h.stack.peek().pause().resume();
        h.idle();
        // With useImageNotColor off the stored colour is used as a plain ColorDrawable.
        assertEquals(0xFF123456, ((android.graphics.drawable.ColorDrawable) bg.getBackground()).getColor());
        // backgroundImageUri is not reset in setUp, so the default is put back here; the colour
        // setting is left as set.
        EcobeeWrap.backgroundImageUri = EcobeeWrap.defaultBackgroundUri;
    }

    @Test
    public void celsiusPickerRangeAndConversionToFahrenheitTenths() throws Exception {
        EcobeeWrap.useCelsius = true;
        // Set both in the static and in the stored preferences, and again after open, so the app
        // runs in Celsius whatever start-up reads.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("prefUseCelsius", true).commit();
        open(null);
        EcobeeWrap.useCelsius = true;
        ThermostatFragment f = therm("Main Floor");
        // The 62 °F heat set point shows as 16.5 °C.
        assertEquals(16.5f, f.heatPicker.getValue(), 0f);
        f.heatPicker.upButton.performClick();
        waitPosts(1);
        // 17 °C = 62.6 °F; the other set point (28 °C) goes back as whole °F
        assertTrue(lastPost(), lastPost().contains("\"heatHoldTemp\":626") && lastPost().contains("\"coolHoldTemp\":820"));
        assertTrue(h.shows("Main Floor: heat temperature updated to 17"));
        f.heatTarget = 35f;
        f.heatPicker.setValue(35f);
        f.heatPicker.upButton.performClick();
        h.idle();
        // At 35 °C a step up is refused, the picker stays at 35 and no second request goes out.
        assertEquals(35f, f.heatPicker.getValue(), 0f);
        assertEquals(1, posts().size());
    }

    @Test
    public void expiredTokenDuringControlIsRefreshedAndRetriedOnce() throws Exception {
        open(null);
        ThermostatFragment f = therm("Main Floor");
        // From here on the server refuses the current access token, so the next control call fails
        // once.
        h.server.expireTokens();
        f.heatPicker.upButton.performClick();
        // Two POSTs come from one click: the refused one and the retry after the token refresh.
        waitPosts(2);
        assertEquals(2, posts().size());
        assertTrue(h.received("/token").get(h.received("/token").size() - 1).body().contains("grant_type=refresh_token"));
        assertTrue(h.shows("Main Floor: heat temperature updated to 63.0"));
        h.server.expireTokens();
        click(f, R.id.coolButton);
        // A second expiry handled the same way brings the total to four POSTs, two per click.
        waitPosts(4);
        assertTrue(h.shows("Main Floor: mode has been changed to cool"));
    }

    @Test
    public void rejectedOrFailedControlRequestsShowTheirMessages() throws Exception {
        open(null);
        ThermostatFragment f = therm("Main Floor");
        // the server refuses a name over 32 characters and an empty sensor name (the app checks neither)
        click(f, R.id.overflowButton);
        // The name is 33 characters long; the stub server rejects it, and the app shows its error
        // message.
        AppHarness.find(h.dialog().getWindow().getDecorView(), EditText.class).setText("A thermostat name of thirty-three");
        h.button("positive");
        waitPosts(1);
        assertTrue(h.screenText(), h.shows("Error: Name was not changed!"));
        clickIn(summary(), "Show");
        clickIn(summary(), "Kitchen");
        AppHarness.find(h.dialog().getWindow().getDecorView(), EditText.class).setText("");
        h.button("positive");
        waitPosts(2);
        assertTrue(h.screenText(), h.screenText().contains("Sensor id 1 name change failed!: Failed "));
        // no answer at all
        EcobeeWrap.apiBaseUrl = "http://127.0.0.1:1";
        click(f, R.id.coolButton);
        h.idleUntil(() -> h.shows("Something went wrong - mode is not changed!"), 20);
        assertTrue(h.shows("Something went wrong - mode is not changed!"));
        // holdButtonIds is sorted, so firstKey gives the lowest view id, taken here as the first
        // comfort button.
        View sleep = f.getView().findViewById((Integer) f.holdButtonIds.firstKey());
        sleep.performClick();
        h.idleUntil(() -> h.shows("Main Floor: comfort setting change failed!!"), 20);
        assertTrue(h.shows("Main Floor: comfort setting change failed!!"));
        click(f, R.id.resumeHoldButton);
        h.idleUntil(() -> h.shows("Main Floor: resume program failed with error General error"), 20);
        assertTrue(h.shows("Main Floor: resume program failed with error General error"));
        EcobeeWrap.apiBaseUrl = h.server.baseUrl();
    }

    @Test
    public void temperatureChecksSendNothing() throws Exception {
        open(null);
        ThermostatFragment f = therm("Main Floor");
        // A text that is not a number is refused with a message and nothing is sent.
        ThermostatFragment.changeTemperature(f, "sixty", false);
        h.idle();
        assertTrue(h.shows("Could not change temperature!"));
        // 62.0 equals the current heat target, so no request follows.
        ThermostatFragment.changeTemperature(f, "62.0", false);
        f.heatTarget = 45f;
        f.heatPicker.setValue(45f);
        // Steps past the heat low end of 45 and the cool high end of 100 must send nothing.
        f.heatPicker.downButton.performClick();
        f.coolTarget = 100f;
        f.coolPicker.setValue(100f);
        f.coolPicker.upButton.performClick();
        // no target read yet, or no thermostat id
        f.heatTarget = -1f;
        ThermostatFragment.changeTemperature(f, "70", false);
        f.heatTarget = 62f;
        String id = f.thermData.identifier;
        f.thermData.identifier = "-1";
        ThermostatFragment.changeTemperature(f, "70", false);
        f.thermData.identifier = id;
        h.idle();
        // None of the checks above may have reached the server.
        assertEquals(0, posts().size());
        // a failing request reverts the picker and says so
        EcobeeWrap.apiBaseUrl = "http://127.0.0.1:1";
        f.heatPicker.setValue(62f);
        f.heatPicker.upButton.performClick();
        h.idleUntil(() -> h.shows("Main Floor: something went wrong - temperature not changed!"), 20);
        EcobeeWrap.apiBaseUrl = h.server.baseUrl();
        assertTrue(h.shows("Main Floor: something went wrong - temperature not changed!"));
        // After the failed request the picker is back at 62, not at the stepped value.
        assertEquals(62f, f.heatPicker.getValue(), 0f);
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    public void summaryRowReusedForAnOnlineThermostatShowsItsHumidity() throws Exception {
        open(dataWith("Main Floor", "connected", false));
        androidx.recyclerview.widget.RecyclerView grid = summary().findViewById(R.id.grid_recycler_view);
        // Adapter position 1 holds Main Floor, which is offline in this data.
        androidx.recyclerview.widget.RecyclerView.ViewHolder offline = grid.findViewHolderForAdapterPosition(1);
        assertTrue(AppHarness.texts(offline.itemView).contains("Offline"));
        // the holder of Main Floor (offline) now shows Upstairs (online), as when the list recycles it
        grid.getAdapter().onBindViewHolder(offline, 2);
        List<String> shown = AppHarness.texts(offline.itemView);
        assertTrue(shown.toString(), shown.contains("Upstairs") && shown.contains("36%"));
    }
}
