/*
 * Robolectric tests of the settings screens and of the settings-related drawer actions, each
 * checked through SharedPreferences and the static fields on EcobeeWrap that the rest of the app
 * reads. Changing a preference through its fragment object runs the app's change listeners, so
 * each assertion shows that a stored string reached a parsed field. Other tests cover the dialogs
 * and intents these screens start: Celsius suggestion, image pick, log email, default location,
 * colour and theme choices. They run these through AppHarness and Robolectric shadows. The last
 * tests build encrypted backups with backup() and backupFile() and feed them to the import flow.
 * setUp resets the shared statics because they outlive each test.
 */
package com.pridalix.ecobeewrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.thermostat.SettingsFragment;
import app.thermostat.Thermostat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings, Celsius switch and suggestion, background, logs, buttons, default location, colours, theme, import. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * A fresh harness per test; some tests replace it with one built on altered data.
     */
    private AppHarness h;
    /**
     * The default preferences the settings screens read and write.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        h = AppHarness.withExampleData();
        prefs = PreferenceManager.getDefaultSharedPreferences(h.app);
        // Marks the first-usage flag as already done before any activity starts.
        prefs.edit().putBoolean("first_usage1.0", false).commit();
        // EcobeeWrap's statics persist across tests in the same JVM, so setUp resets those the
        // tests assert on.
        EcobeeWrap.locations.clear();
        EcobeeWrap.pendingReload = false;
        EcobeeWrap.thermostatCelsius = false;
        EcobeeWrap.lastRefreshTime = 0;
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private SettingsFragment settings() {
        // Starts the settings activity directly, without going through the main screen.
        SettingsActivity a = h.start(SettingsActivity.class, new Intent(h.app, SettingsActivity.class));
        // The preference fragment lives in the settingsFrm container.
        return (SettingsFragment) a.getSupportFragmentManager().findFragmentById(R.id.settingsFrm);
    }

    private static ListPreference list(SettingsFragment f, String key) {
        return (ListPreference) f.findPreference(key);
    }

    @Test
    public void settingsReachTheFieldsTheirReadersUse() {
        SettingsFragment f = settings();
        // Setting a value through the preference object runs the app's change listener, as a user
        // choice would.
        list(f, "prefAutoRefresh").setValue("30");
        list(f, "prefRuntimeAlerting").setValue("2");
        list(f, "prefIndoorHigh").setValue("75");
        list(f, "prefInsideHumidity").setValue("55");
        list(f, "prefHoldHours").setValue("100");
        ((SwitchPreferenceCompat) f.findPreference("prefNewLayout")).setChecked(false);
        ((SwitchPreferenceCompat) f.findPreference("prefShowNotifications")).setChecked(true);
        // The refresh value is stored in seconds and read in milliseconds: "30" gives 30000.
        assertEquals(30000, EcobeeWrap.autoRefreshInterval);
        // The runtime alert value is in minutes and the field in seconds: "2" gives 120.
        assertEquals(120, EcobeeWrap.runtimeAlertSeconds);
        assertEquals(75f, EcobeeWrap.indoorHighTemp, 0.01);
        assertEquals(55, EcobeeWrap.insideHumidityLimit);
        // Hold hours stay a string.
        assertEquals("100", EcobeeWrap.holdHours);
        assertFalse(EcobeeWrap.newLayout);
        assertTrue(EcobeeWrap.showNotifications);
        // These changes flag the main screen for a reload.
        assertTrue(EcobeeWrap.pendingReload);
        assertEquals("Show an alert when runtimes exceed 2 minutes", list(f, "prefRuntimeAlerting").getSummary().toString());
        assertEquals("Send a notification when the temperature exceeds 75 degrees", list(f, "prefIndoorHigh").getSummary().toString());
    }

    @Test
    public void unparseableValuesFallBackToDefaults() {
        SettingsFragment f = settings();
        // Each value here fails to parse as a number.
        list(f, "prefAutoRefresh").setValue("abc");
        list(f, "prefWidgetFontSize").setValue("big");
        list(f, "prefRuntimeAlerting").setValue("x");
        list(f, "prefScrollpickerUpdateInterval").setValue("fast");
        list(f, "prefOutsideHigh").setValue("--");
        // The refresh interval falls back to 60000 ms, the widget font to 12, runtime alerts to 0
        // (off), the scroll-picker interval to 800 and the outside high to 0.
        assertEquals(60000, EcobeeWrap.autoRefreshInterval);
        assertEquals(12f, EcobeeWrap.widgetFontSize, 0.01);
        assertEquals(0, EcobeeWrap.runtimeAlertSeconds);
        assertEquals(800, EcobeeWrap.scrollPickerUpdateInterval);
        assertEquals(0f, EcobeeWrap.outsideHighTemp, 0.01);
    }

    @Test
    public void celsiusSwitchConvertsTheStoredThresholds() {
        SettingsFragment f = settings();
        list(f, "prefIndoorHigh").setValue("77");
        list(f, "prefOutsideLow").setValue("14");
        list(f, "prefGeofenceAwayHeat").setValue("59");
        ((SwitchPreferenceCompat) f.findPreference("prefUseCelsius")).setChecked(true);
        assertTrue(EcobeeWrap.useCelsius);
        // 77°F converts to (77 - 32) × 5 / 9 = 25°C.
        assertEquals(25f, EcobeeWrap.indoorHighTemp, 0.01);
        // 14°F converts to (14 - 32) × 5 / 9 = -10°C.
        assertEquals(-10f, EcobeeWrap.outsideLowTemp, 0.01);
        assertEquals("25", prefs.getString("prefIndoorHigh", ""));
        // Stored strings are whole numbers: 59°F converts to exactly 15.
        assertEquals("15", prefs.getString("prefGeofenceAwayHeat", ""));
        ((SwitchPreferenceCompat) f.findPreference("prefUseCelsius")).setChecked(false);
        // Turning Celsius off converts back: 25°C × 9 / 5 + 32 = 77°F.
        assertEquals(77f, EcobeeWrap.indoorHighTemp, 0.01);
        assertEquals("14", prefs.getString("prefOutsideLow", ""));
        // -10°C and 15°C come back as exactly 14 and 59, so a round trip loses nothing for these
        // values.
        assertEquals("59", prefs.getString("prefGeofenceAwayHeat", ""));
    }

    @Test
    public void celsiusSuggestionAfterALoad() throws Exception {
        // The default harness is stopped so a new one can start with altered data.
        h.stop();
        // The first thermostat in the stub data reports useCelsius true.
        h = AppHarness.withExampleData(d -> d.getAsJsonArray("thermostats").get(0).getAsJsonObject()
                .getAsJsonObject("settings").addProperty("useCelsius", true));
        MainActivity main = h.mainScreen();
        // The app offers to switch units once data has loaded.
        assertTrue(h.screenText().contains("Ecobee reports you want to use Celsius"));
        h.button("positive");
        assertTrue(prefs.getBoolean("prefUseCelsius", false));
        assertTrue(EcobeeWrap.useCelsius);
        // Records that the question was asked.
        assertTrue(prefs.getBoolean("askedCelsius", false));
        // Accepting does not replace the main screen.
        assertEquals(main, h.current());
    }

    @Test
    public void backgroundImagePickedOrDefault() {
        // The image pick row only applies when the image background is chosen over a colour.
        prefs.edit().putBoolean("prefUseImageNotColor", true).commit();
        SettingsFragment f = settings();
        SwitchPreferenceCompat useDefault = (SwitchPreferenceCompat) f.findPreference("prefUseDefaultImage");
        // Unchecking the default image makes the gallery pick row usable.
        useDefault.setChecked(false);
        h.click("lytGalleryPick");
        Activity a = h.current();
        // Robolectric records the started intent instead of opening a picker.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivers a picked content URI as the picker's result.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picked/7")));
        assertEquals("content://media/picked/7", prefs.getString("prefBackgroundImage", ""));
        assertEquals("content://media/picked/7", EcobeeWrap.backgroundImageUri);
        useDefault.setChecked(true);
        // Turning the default back on writes the default URI into the stored background.
        assertEquals(EcobeeWrap.defaultBackgroundUri, prefs.getString("prefBackgroundImage", ""));
        useDefault.setChecked(false);
        h.click("lytGalleryPick");
        pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // A cancelled pick with no data re-checks the default image.
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(useDefault.isChecked());
    }

    @Test
    public void sendLogsOpensTheEmailChooser() throws Exception {
        // Both a locations file and an action log are written, so the log bundle has content.
        EcobeeWrap.writeFile(h.app, "{\"groups\":[]}", EcobeeWrap.locationsFile);
        EcobeeWrap.writeLog(h.app, "Main Floor: mode changed", EcobeeWrap.actionHistoryFile);
        SettingsFragment f = settings();
        // Builds the log bundle and sends it through a chooser.
        f.findPreference("prefSendLogs").performClick();
        h.idle();
        // The harness records outgoing intents in order; the chooser is the last one.
        Intent chooser = h.external.get(h.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Ecobee Wrap logs", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is shared through the app's FileProvider authority.
        assertEquals("com.pridalix.ecobeewrap.fileprovider", uri.getAuthority());
        String bundle = new String(java.nio.file.Files.readAllBytes(
                new File(h.app.getFilesDir(), "logfiles/logfilesForEmail").toPath()), StandardCharsets.UTF_8);
        // The bundle is wrapped by a fixed two-character prefix and suffix.
        assertTrue(bundle.startsWith("45") && bundle.endsWith("0b"));
        // The MIME decoder accepts line breaks inside the Base64 text.
        String json = new String(Base64.getMimeDecoder().decode(bundle.substring(2, bundle.length() - 2)), StandardCharsets.UTF_8);
        // The locations file content is embedded under the "locations" key as raw JSON.
        assertTrue(json.contains("\"locations\":{\"groups\":[]}"));
        assertTrue(json.contains("Main Floor: mode changed"));
    }

    @Test
    public void sendLogsErrors() {
        SettingsFragment f = settings();
        // No locations file exists yet, so sending is refused with a toast.
        f.findPreference("prefSendLogs").performClick();
        assertEquals("Cannot send logs at this time. Please try again later.", ShadowToast.getTextOfLatestToast());
        EcobeeWrap.writeFile(h.app, "{}", EcobeeWrap.locationsFile);
        // With activity checking on, Robolectric fails to start any intent no installed activity
        // resolves, so the chooser cannot open.
        shadowOf((android.app.Application) h.app).checkActivities(true);
        f.findPreference("prefSendLogs").performClick();
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetButtonPositions() {
        // Two saved button positions from a drag.
        prefs.edit().putFloat("editBtnX", 120f).putFloat("setAwayBtnY", 300f).commit();
        SettingsFragment f = settings();
        f.findPreference("prefResetFABs").performClick();
        h.idle();
        // Resetting writes -999 for each position.
        assertEquals(-999f, prefs.getFloat("editBtnX", 0), 0.01);
        assertEquals(-999f, prefs.getFloat("setAwayBtnY", 0), 0.01);
        assertTrue(h.screenText().contains("Button positions reset"));
    }

    @Test
    public void defaultLocationNeedsMoreThanOneLocation() throws Exception {
        // Loads both locations of the stub data through the main screen.
        h.mainScreen();
        h.drawer("nav_settings");
        SettingsFragment f = (SettingsFragment) ((SettingsActivity) h.current()).getSupportFragmentManager().findFragmentById(R.id.settingsFrm);
        f.findPreference("prefDefaultLoc").performClick();
        h.idle();
        assertTrue(h.screenText().contains("Choose location"));
        // The dialog lists the locations by name in stored order.
        assertTrue(h.screenText(), h.screenText().contains("Choose location | Maple Street House | Lake Cottage"));
        h.item(1);
        // The chosen index is stored as an int and copied to the static field.
        assertEquals(1, prefs.getInt("prefDefaultLoc", 0));
        assertEquals(1, EcobeeWrap.defaultLocation);
        // The confirmation message uses the mode field of the chosen Thermostat.
        assertTrue(h.screenText().contains("Default location set to " + ((Thermostat) EcobeeWrap.locations.get(1)).mode));
        // Keeps only the first location to test the single-location case.
        Thermostat kept = (Thermostat) EcobeeWrap.locations.get(0);
        EcobeeWrap.locations.clear();
        EcobeeWrap.locations.add(kept);
        f.findPreference("prefDefaultLoc").performClick();
        h.idle();
        assertTrue(h.screenText().contains("You must have more than one location to use this feature!"));
    }

    @Test
    public void colourSettingsAndResets() {
        ColorSettingsActivity a = h.start(ColorSettingsActivity.class, new Intent(h.app, ColorSettingsActivity.class));
        ColorSettingsActivity.ColorSettingsFragment f = (ColorSettingsActivity.ColorSettingsFragment)
                a.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        ((ColorPreferenceCompat) f.findPreference("prefTabIndicatorColor")).onColorSelected(0, 0xFF123456);
        ((ColorPreferenceCompat) f.findPreference("prefColorLine1")).onColorSelected(0, 0xFF654321);
        assertEquals(0xFF123456, EcobeeWrap.tabIndicatorColor);
        // Line colour 1 maps to index 0 of lineColors.
        assertEquals(0xFF654321, EcobeeWrap.lineColors[0]);
        assertTrue(EcobeeWrap.pendingReload);

        f.findPreference("prefResetReportColors").performClick();
        h.idle();
        assertTrue(h.screenText().contains("Confirm color reset"));
        // The report colour reset waits for confirmation.
        h.button("positive");
        assertEquals(EcobeeWrap.defaultLineColors[0], EcobeeWrap.lineColors[0]);
        // Resetting report colours leaves app colours such as the tab indicator alone.
        assertEquals(0xFF123456, EcobeeWrap.tabIndicatorColor);

        f.findPreference("prefResetAppColors").performClick();
        h.idle();
        h.button("positive");
        // Resetting app colours restores the tab indicator to a resource colour, both in the field
        // and in the stored preference.
        assertEquals(h.app.getColor(2131100745), EcobeeWrap.tabIndicatorColor);
        assertEquals(h.app.getColor(2131100745), prefs.getInt("prefTabIndicatorColor", 0));
    }

    @Test
    public void themeChooserAppliesThemeAndRecreates() throws Exception {
        MainActivity main = h.mainScreen();
        h.drawer("nav_theme");
        assertTrue(h.screenText().contains("Choose theme color"));
        androidx.recyclerview.widget.RecyclerView list = h.dialog().findViewById(R.id.recycler_view);
        // The dialog's list is measured and laid out by hand so its view holders exist.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        ((app.thermostat.ColorViewHolder) list.findViewHolderForAdapterPosition(3)).card.performClick();
        h.button("positive");
        assertEquals(3, prefs.getInt("prefThemeToLoad", -1));
        // The index chooses the matching style resource.
        assertEquals(R.style.Theme_EcobeeWrap_T3, EcobeeWrap.themeIndex);
        assertEquals(h.app.getColor(2131099934), EcobeeWrap.widgetPrimaryColor);
        // Lets the delayed recreate run.
        h.advance(4);
        // The top of the stack is a new MainActivity that has loaded its data again.
        assertTrue(h.stack.peek().get() != main);
        assertTrue(((MainActivity) h.stack.peek().get()).dataLoaded);
    }

    @Test
    public void themeIndexGivesColoursAndStyle() {
        // applyTheme stores the index and sets the theme fields without any activity running.
        assertTrue(ThemeHelper.applyTheme(h.app, 1));
        assertEquals(1, prefs.getInt("prefThemeToLoad", -1));
        assertEquals(R.style.Theme_EcobeeWrap_T1, EcobeeWrap.themeIndex);
        assertEquals(h.app.getColor(2131100739), EcobeeWrap.widgetPrimaryColor);
        assertEquals(h.app.getColor(2131100739), EcobeeWrap.floatingBtnColor);
        assertEquals(h.app.getColor(2131100742), (int) EcobeeWrap.normalTextColor);
        assertEquals(0xFFFFFFFF, EcobeeWrap.tabSelectedColor);
        // 19 is accepted.
        assertTrue(ThemeHelper.applyTheme(h.app, 19));
        assertEquals(R.style.Theme_EcobeeWrap_T19, EcobeeWrap.themeIndex);
        // Theme 19 clears the background image.
        assertEquals("", EcobeeWrap.backgroundImageUri);
        // 20 is rejected, and the stored index stays at the last accepted one.
        assertFalse(ThemeHelper.applyTheme(h.app, 20));
        assertEquals(19, prefs.getInt("prefThemeToLoad", -1));
    }

    /**
     * Writes the text to backup.txt in the cache directory and returns its file URI; every call
     * overwrites the same file.
     */
    static Uri backupFile(android.content.Context app, String content) throws Exception {
        File f = new File(app.getCacheDir(), "backup.txt");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return Uri.fromFile(f);
    }

    /**
     * Builds a backup as the import expects it. The JSON is Base64-encoded, that text is encrypted
     * with AES/ECB/PKCS5 under the 16-byte key built here, and the result is Base64-encoded again
     * behind the "ecobeewrap" prefix.
     */
    static String backup(String json) throws Exception {
        String inner = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"));
        return "ecobeewrap" + Base64.getEncoder().encodeToString(c.doFinal(inner.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void importBackupFromTheDrawer() throws Exception {
        // Values the import should overwrite, one of each stored type.
        prefs.edit().putString("prefHoldHours", "0").putBoolean("prefShowArrows", true)
                .putInt("USAGE_COUNT", 7).putFloat("editBtnX", 1f).commit();
        MainActivity main = h.mainScreen();
        h.drawer("nav_import");
        // The import item opens a chooser for a file to pick.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The public section has a string, a boolean, an int, a float and a key the app does not
        // know; each schedule is a JSON string under a file name.
        Uri file = backupFile(h.app, backup("{\"public\":{\"prefHoldHours\":\"4\",\"prefShowArrows\":false,\"USAGE_COUNT\":9,"
                + "\"editBtnX\":42.5,\"unknownKey\":\"x\"},\"schedules\":{\"Cottage\":\"{\\\"climates\\\":[]}\"}}"));
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        h.idle();
        // The import writes schedule files at once and then asks whether to restore the
        // configuration.
        assertTrue(h.screenText().contains("Import completed"));
        assertTrue(h.screenText().contains("Restore configuration"));
        assertEquals("{\"climates\":[]}", new String(java.nio.file.Files.readAllBytes(
                new File(h.app.getFilesDir(), "Cottage.schedules").toPath()), StandardCharsets.UTF_8));
        // Preferences keep their old values until the restore is confirmed.
        assertEquals("0", prefs.getString("prefHoldHours", ""));
        h.button("positive");
        // Confirming applies the imported values and updates the static holdHours field.
        assertEquals("4", prefs.getString("prefHoldHours", ""));
        assertEquals("4", EcobeeWrap.holdHours);
        assertFalse(prefs.getBoolean("prefShowArrows", true));
        assertEquals(9, prefs.getInt("USAGE_COUNT", 0));
        // Each value is stored with its own type: the int stays an int and 42.5 a float.
        assertEquals(42.5f, prefs.getFloat("editBtnX", 0), 0.01);
        // Keys the app does not know are not stored.
        assertFalse(prefs.contains("unknownKey"));
    }

    @Test
    public void importChecksTheContent() throws Exception {
        // Starts the main activity directly so onActivityResult can be called on it.
        MainActivity main = h.start(MainActivity.class, new Intent(h.app, MainActivity.class).setAction(Intent.ACTION_MAIN));
        Uri plain = backupFile(h.app, "{\"public\":{},\"schedules\":{}}");
        // 92 is the import's request code; a file without the prefix is rejected.
        main.onActivityResult(92, Activity.RESULT_OK, new Intent().setData(plain));
        h.idle();
        assertTrue(h.screenText().contains("Import failed!"));
        // A file with the prefix but no valid encrypted body is rejected too.
        Uri garbled = backupFile(h.app, "ecobeewrap" + "not a backup");
        main.onActivityResult(92, Activity.RESULT_OK, new Intent().setData(garbled));
        h.idle();
        assertTrue(h.screenText().contains("Import failed!"));
        // A failed import never offers to restore the configuration.
        assertFalse(h.screenText().contains("Restore configuration"));
    }
}
