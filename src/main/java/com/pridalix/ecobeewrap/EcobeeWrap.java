/*
 * Settings pass one key at a time from the default preferences into static fields through
 * loadSetting, which converts units and uses a default when text does not parse. loadSettings runs
 * every key in settingKeys order: once at start, and again when the preferences file is cleared.
 * Tokens live in a separate preferences file and enter every request through apiRequest, which
 * reads authToken when the request is built. Colour changes also raise pendingReload for the
 * screens. The remaining helpers compress and expand text, show snackbars, and replace or append
 * to the app's private files.
 */
package com.pridalix.ecobeewrap;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.work.Configuration;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import app.thermostat.Thermostat;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The application. Settings, colours, tokens, the location list and the shared HTTP client live
 * here as statics. onCreate loads every setting from the default SharedPreferences and a listener
 * keeps the fields current when a setting changes.
 */
public class EcobeeWrap extends Application implements Configuration.Provider {

    private static final String TAG = "EcobeeWrap";

    // Server addresses. The settings prefApiBaseUrl / prefGraphqlUrl replace them, so a run or a
    // test can point the app at another server. Without prefGraphqlUrl a replaced base serves
    // GraphQL at <base>/graphql.
    public static final String defaultApiBaseUrl = "https://api.ecobee.com";
    public static final String defaultGraphqlUrl = "https://beehive.ecobee.com/graphql";
    /**
     * Current server addresses. They start at the defaults, so requests made before loadSettings
     * runs still have a target.
     */
    public static String apiBaseUrl = defaultApiBaseUrl;
    public static String graphqlUrl = defaultGraphqlUrl;

    // The app's ecobee API key, sent as client_id.
    public static final String apiKey = "YOUR_ECOBEE_CLIENT_ID";
    /**
     * Sent as client_id. The clientID setting can replace the built-in key, and an absent setting
     * gives apiKey back.
     */
    public static String clientId = apiKey;
    /**
     * Read by apiRequest for every request. While it is "", the header is a bare "Bearer ".
     */
    public static String authToken = "";
    /**
     * Kept alongside authToken. saveTokens always writes both together.
     */
    public static String refreshToken = "";
    // Holds the authorization code received from the authorize page.
    public static String authCode = "";

    /**
     * Shared by the whole app, so all calls reuse one connection pool. Each connect, read and
     * write step gives up after 30 seconds.
     */
    public static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    // The locations (groups or homes) with their thermostats.
    public static final ArrayList<Thermostat> locations = new ArrayList<>();

    // Intent extra carrying a thermostat identifier.
    public static final String thermIdKey = "thermID";

    // Files in getFilesDir(). The history and alert logs get one line per entry; the others hold
    // the last JSON answer of their kind.
    public static final String actionHistoryFile = "eventHistory.txt";
    /**
     * writeFile replaces this file's content. A line is added only when writeLog is called with it
     * directly.
     */
    public static final String alertLog = "alertLog.txt";
    public static final String locationsFile = "locations.json";
    public static final String homesFile = "homes.json";
    public static final String allThermostatsFile = "allThermostats.json";
    public static final String reportsFile = "reports.json";

    /**
     * Built from the resource id, so it names the packaged gradient drawable. prefBackgroundImage
     * falls back to it.
     */
    public static final String defaultBackgroundUri = "android.resource://com.pridalix.ecobeewrap/" + R.drawable.radial_gradient_background;
    public static final String defaultEmpty = "";
    // A vacation ending in this year lasts until it is cancelled.
    public static final int maxSupportedYear = 2035;
    // Minutes between background location updates (the WorkManager minimum).
    public static final long backgroundLocationInterval = 15L;
    /**
     * A single empty label, and labelIndex returns 0, its only valid index.
     */
    public static final String[] labels = {""};

    /**
     * Two defaults, one per report line, replaced by prefColorLine1 and prefColorLine2.
     */
    public static final int[] defaultLineColors = {Color.parseColor("#2196F3"), Color.parseColor("#FF9800")};
    /**
     * Nine defaults, one per report thermostat, replaced by position by prefColorTherm1 to
     * prefColorTherm9.
     */
    public static final int[] defaultThermColors = {
            Color.parseColor("#E53935"), Color.parseColor("#1E88E5"), Color.parseColor("#43A047"),
            Color.parseColor("#FDD835"), Color.parseColor("#8E24AA"), Color.parseColor("#FB8C00"),
            Color.parseColor("#00ACC1"), Color.parseColor("#6D4C41"), Color.parseColor("#757575")};
    /**
     * Copies, so writing into the live arrays cannot change the defaults that loadSetting falls
     * back to.
     */
    public static int[] lineColors = defaultLineColors.clone();
    public static int[] thermColors = defaultThermColors.clone();

    // Style ids of the themes ThemeHelper.applyTheme offers, by theme number.
    private static final int[] themeStyles = {
            R.style.Theme_EcobeeWrap_T0, R.style.Theme_EcobeeWrap_T1, R.style.Theme_EcobeeWrap_T2,
            R.style.Theme_EcobeeWrap_T3, R.style.Theme_EcobeeWrap_T4, R.style.Theme_EcobeeWrap_T5,
            R.style.Theme_EcobeeWrap_T6, R.style.Theme_EcobeeWrap_T7, R.style.Theme_EcobeeWrap_T8,
            R.style.Theme_EcobeeWrap_T9, R.style.Theme_EcobeeWrap_T10, R.style.Theme_EcobeeWrap_T11,
            R.style.Theme_EcobeeWrap_T12, R.style.Theme_EcobeeWrap_T13, R.style.Theme_EcobeeWrap_T14,
            R.style.Theme_EcobeeWrap_T15, R.style.Theme_EcobeeWrap_T16, R.style.Theme_EcobeeWrap_T17,
            R.style.Theme_EcobeeWrap_T18, R.style.Theme_EcobeeWrap_T19};
    /**
     * Holds a style id, not a theme number. It stays the base theme until prefThemeToLoad names a
     * valid number.
     */
    public static int themeIndex = R.style.Theme_EcobeeWrap;

    // Colours
    public static int notiBackgroundColor;
    /**
     * The int colour fields stay 0, which is fully transparent, until loadSettings fills them from
     * the preferences or the colour resources.
     */
    public static int widgetPrimaryColor;
    public static int widgetBackgroundColor;
    public static int widgetTextColor;
    public static int backgroundColor;
    public static int widgetHeaderBackgroundColor;
    public static int thermWidgetCircleColor;
    /**
     * The boxed colour fields start at fixed visible colours rather than 0, so text drawn before
     * loadSettings runs is still visible.
     */
    public static Integer normalTextColor = Color.BLACK;
    public static Integer currentTempColor = Color.BLACK;
    public static Integer heatPickerColor = Color.RED;
    public static int coolPickerColor = Color.BLUE;
    public static int pickerTextColor = Color.BLACK;
    public static int tempArrowsPickerColor;
    public static Integer comfortBtnActiveColor = Color.GRAY;
    public static int tabBackgroundColor;
    public static int tabNormalColor;
    public static int tabSelectedColor = Color.WHITE;
    public static int tabIndicatorColor;
    public static int floatingBtnColor;

    // Settings
    public static long autoRefreshInterval = 60000;
    /**
     * 3600000 ms is one hour, which is also what the default setting of 60 minutes gives.
     */
    public static long widgetAutoRefreshInterval = 3600000;
    /**
     * Font sizes are in sp, and 12 matches the "12" default of the settings.
     */
    public static float widgetFontSize = 12;
    public static Float summaryFontSize = 12f;
    public static float generalFontSize = 12;
    // Seconds of runtime before an alert; 0 = off.
    public static int runtimeAlertSeconds = 0;
    /**
     * Milliseconds, taken from the setting as it is with no conversion.
     */
    public static int scrollPickerUpdateInterval = 800;
    /**
     * Kept as the text that was stored.
     */
    public static String holdHours = "0";
    /**
     * The four temperature thresholds are 0 when their setting is "--" or absent.
     */
    public static float indoorHighTemp;
    public static float indoorLowTemp;
    public static float outsideHighTemp;
    public static float outsideLowTemp;
    public static int insideHumidityLimit;
    public static int outsideHumidityLimit;
    public static boolean insideTempAlerting;
    public static boolean outsideTempAlerting;
    public static boolean manualSetPointAlerting;
    public static boolean humidityAutomation;
    public static boolean temperatureAutomation;
    public static boolean includeSensorsInTempCalc;
    public static boolean tempOrderAscending = true;
    public static boolean useCelsius;
    public static boolean roundTemperatures;
    public static boolean useHomes;
    public static boolean pullToRefresh = true;
    public static boolean showSummary = true;
    public static boolean showSummaryFirst;
    public static boolean expandSummarySensors;
    public static boolean showNotificationWidget;
    public static boolean newLayout = true;
    public static boolean showArrows = true;
    public static boolean useTempSlider;
    public static boolean sensorTab;
    public static boolean runScheduledReports;
    public static boolean includeFanRuntime;
    public static boolean roundReportValues;
    public static boolean noOffButton;
    public static boolean useImageNotColor;
    public static boolean showNotifications;
    public static boolean showReportSetup = true;
    public static String backgroundImageUri = defaultBackgroundUri;
    /**
     * Read from an int preference, unlike most numeric settings, which are stored as strings.
     */
    public static int defaultLocation = 0;
    public static boolean isPro = false;

    // Run-time state
    public static String appVersion = "";
    public static boolean loggedIn;
    public static boolean reloadLocations;
    public static boolean pendingReload;
    public static boolean locationSetupDone;
    public static boolean firstRun;
    public static boolean thermostatCelsius;
    public static boolean showWidgetBorder;
    public static long lastRefreshTime;
    public static String infoNoticeText = "";
    public static FirebaseAnalytics firebaseAnalytics;
    public static FirebaseRemoteConfig remoteConfig;

    // Registered with the default preferences, which hold their listeners weakly.
    public static SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

    // Every key of the default preferences that backs a field.
    private static final String[] settingKeys = {
            "prefApiBaseUrl", "prefGraphqlUrl", "clientID", "isPro",
            "prefAutoRefresh", "prefWidgetAutoRefresh", "prefWidgetFontSize", "prefSummaryFontSize",
            "prefGeneralFontSize", "prefRuntimeAlerting", "prefScrollpickerUpdateInterval",
            "prefHoldHours", "prefIndoorHigh", "prefIndoorLow", "prefOutsideHigh", "prefOutsideLow",
            "prefInsideHumidity", "prefOutsideHumidity", "prefInsideTempAlerting",
            "prefOutsideTempAlerting", "prefManualSetPointAlerting", "prefHumidityAutomation",
            "prefTemperatureAutomation", "prefIncludeSensorsInTempCalc", "prefTempOrderAscending",
            "prefUseCelsius", "prefRoundTempValues", "prefUseHomes", "prefPulltoRefresh",
            "prefShowSummary", "prefShowSummaryFirst", "prefExpandSummarySensors",
            "prefShowNotificationWidget", "prefNewLayout", "prefShowArrows", "prefUseTempSlider",
            "prefSensorTab", "prefRunScheduledReports", "prefIncludeFanRuntime",
            "prefRoundReportValues", "prefNoOffButton", "prefUseImageNotColor",
            "prefShowNotifications", "prefBackgroundImage", "prefShowReportSetup", "prefDefaultLoc",
            "prefThemeToLoad", "prefNotiBackgroundColor", "prefWidgetPrimaryColor",
            "prefWidgetBackgroundColor", "prefWidgetTextColor", "prefBackgroundColor",
            "prefWidgetHeaderBackgroundColor", "prefThermWidgetCircleColor", "prefNormalTextColor",
            "prefCurrentTempColor", "prefHeatPickerColor", "prefCoolPickerColor",
            "prefPickerTextColor", "prefTempArrowsPickerColor", "prefComfortBtnActiveColor",
            "prefTabBackgroundColor", "prefTabNormalColor", "prefTabSelectedColor",
            "prefTabIndicatorColor", "prefFloatingBtnColor", "prefColorLine1", "prefColorTherm1"};

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // appVersion stays "" when the package lookup fails.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, e);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Settings load before the tokens and before the listener is registered, so the listener
        // never sees this first load.
        loadSettings(this, prefs);
        // Tokens come from their own preferences file, not from the default one.
        loadTokens(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        remoteConfig = FirebaseRemoteConfig.getInstance();

        final Context context = this;
        // Also kept in the static field, because the preferences hold it only weakly and it could
        // otherwise be collected and stop receiving changes.
        prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // A null key arrives when the whole preferences file is cleared, so every field is
                // reloaded.
                if (key == null) {
                    loadSettings(context, sharedPreferences);
                    return;
                }
                // Only the changed key is reloaded. Keys the switch does not know are ignored.
                loadSetting(context, sharedPreferences, key);
                // Colour pickers write only the preference; the screens rebuild on the flag.
                if (key.endsWith("Color") || key.startsWith("prefColor")) {
                    // For example, "prefTabSelectedColor" matches by its ending and
                    // "prefColorTherm3" by its start, so both raise the flag.
                    pendingReload = true;
                }
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        // A plain default configuration, handed to WorkManager when it asks the application for
        // one.
        return new Configuration.Builder().build();
    }

    /**
     * Loads every setting field from the default preferences.
     */
    public static void loadSettings(Context context, SharedPreferences prefs) {
        // Keys load in settingKeys order, which puts prefApiBaseUrl before prefGraphqlUrl, as the
        // derived GraphQL address needs.
        for (String key : settingKeys) {
            loadSetting(context, prefs, key);
        }
    }

    /**
     * Loads the field(s) behind one preference key. Unknown keys are ignored; a value that does
     * not parse gives the field its default.
     */
    public static void loadSetting(Context context, SharedPreferences prefs, String key) {
        // An exception in one case, such as a value stored under a different type, stops only that
        // key.
        try {
            switch (key) {
                case "prefApiBaseUrl":
                    // A value ending in "/" loses that one slash, so appending "/graphql" later
                    // does not double it.
                    apiBaseUrl = trimSlash(prefs.getString(key, defaultApiBaseUrl));
                    // Recomputed here because the derived GraphQL address depends on the base just
                    // loaded.
                    graphqlUrl = graphqlUrlSetting(prefs);
                    break;
                case "prefGraphqlUrl":
                    graphqlUrl = graphqlUrlSetting(prefs);
                    break;
                case "clientID":
                    clientId = prefs.getString(key, apiKey);
                    break;
                case "isPro":
                    isPro = prefs.getBoolean(key, false);
                    break;
                case "prefAutoRefresh":
                    try {
                        // The setting is in seconds: "60" gives 60000 ms, and text that is not a
                        // whole number gives that same default.
                        autoRefreshInterval = Long.parseLong(prefs.getString(key, "60")) * 1000;
                    } catch (NumberFormatException e) {
                        autoRefreshInterval = 60000;
                    }
                    break;
                case "prefWidgetAutoRefresh":
                    try {
                        // The setting is in minutes: "60" gives 3600000 ms, which is one hour.
                        widgetAutoRefreshInterval = Long.parseLong(prefs.getString(key, "60")) * 60000;
                    } catch (NumberFormatException e) {
                        widgetAutoRefreshInterval = 3600000;
                    }
                    break;
                case "prefWidgetFontSize":
                    widgetFontSize = parseFloat(prefs.getString(key, "12"), 12);
                    break;
                case "prefSummaryFontSize":
                    summaryFontSize = parseFloat(prefs.getString(key, "12"), 12);
                    break;
                case "prefGeneralFontSize":
                    generalFontSize = parseFloat(prefs.getString(key, "12"), 12);
                    break;
                case "prefRuntimeAlerting":
                    try {
                        // The setting is in minutes: "5" gives 300 seconds, and "0" leaves
                        // alerting off.
                        runtimeAlertSeconds = Integer.parseInt(prefs.getString(key, "0")) * 60;
                    } catch (NumberFormatException e) {
                        runtimeAlertSeconds = 0;
                    }
                    break;
                case "prefScrollpickerUpdateInterval":
                    try {
                        scrollPickerUpdateInterval = Integer.parseInt(prefs.getString(key, "800"));
                    } catch (NumberFormatException e) {
                        scrollPickerUpdateInterval = 800;
                    }
                    break;
                case "prefHoldHours":
                    holdHours = prefs.getString(key, "0");
                    break;
                // "--" means no threshold and reads as 0.
                case "prefIndoorHigh":
                    indoorHighTemp = parseFloat(prefs.getString(key, "--"), 0);
                    break;
                case "prefIndoorLow":
                    indoorLowTemp = parseFloat(prefs.getString(key, "--"), 0);
                    break;
                case "prefOutsideHigh":
                    outsideHighTemp = parseFloat(prefs.getString(key, "--"), 0);
                    break;
                case "prefOutsideLow":
                    outsideLowTemp = parseFloat(prefs.getString(key, "--"), 0);
                    break;
                case "prefInsideHumidity":
                    // The cast truncates toward zero, so "55.9" gives 55.
                    insideHumidityLimit = (int) parseFloat(prefs.getString(key, "--"), 0);
                    break;
                case "prefOutsideHumidity":
                    outsideHumidityLimit = (int) parseFloat(prefs.getString(key, "--"), 0);
                    break;
                case "prefInsideTempAlerting":
                    insideTempAlerting = prefs.getBoolean(key, false);
                    break;
                case "prefOutsideTempAlerting":
                    outsideTempAlerting = prefs.getBoolean(key, false);
                    break;
                case "prefManualSetPointAlerting":
                    manualSetPointAlerting = prefs.getBoolean(key, false);
                    break;
                case "prefHumidityAutomation":
                    humidityAutomation = prefs.getBoolean(key, false);
                    break;
                case "prefTemperatureAutomation":
                    temperatureAutomation = prefs.getBoolean(key, false);
                    break;
                case "prefIncludeSensorsInTempCalc":
                    includeSensorsInTempCalc = prefs.getBoolean(key, false);
                    break;
                case "prefTempOrderAscending":
                    tempOrderAscending = prefs.getBoolean(key, true);
                    break;
                case "prefUseCelsius":
                    useCelsius = prefs.getBoolean(key, false);
                    break;
                case "prefRoundTempValues":
                    roundTemperatures = prefs.getBoolean(key, false);
                    break;
                case "prefUseHomes":
                    useHomes = prefs.getBoolean(key, false);
                    break;
                case "prefPulltoRefresh":
                    pullToRefresh = prefs.getBoolean(key, true);
                    break;
                case "prefShowSummary":
                    showSummary = prefs.getBoolean(key, true);
                    break;
                case "prefShowSummaryFirst":
                    showSummaryFirst = prefs.getBoolean(key, false);
                    break;
                case "prefExpandSummarySensors":
                    expandSummarySensors = prefs.getBoolean(key, false);
                    break;
                case "prefShowNotificationWidget":
                    showNotificationWidget = prefs.getBoolean(key, false);
                    break;
                case "prefNewLayout":
                    newLayout = prefs.getBoolean(key, true);
                    break;
                case "prefShowArrows":
                    showArrows = prefs.getBoolean(key, true);
                    break;
                case "prefUseTempSlider":
                    useTempSlider = prefs.getBoolean(key, false);
                    break;
                case "prefSensorTab":
                    sensorTab = prefs.getBoolean(key, false);
                    break;
                case "prefRunScheduledReports":
                    runScheduledReports = prefs.getBoolean(key, false);
                    // Once a day while on; the worker itself skips its run when they are off.
                    if (runScheduledReports && context != null) {
                        // KEEP leaves an already queued job and its schedule in place, so
                        // reloading this setting on every start does not push the next run back.
                        androidx.work.WorkManager.getInstance(context).enqueueUniquePeriodicWork("scheduledReports",
                                androidx.work.ExistingPeriodicWorkPolicy.KEEP,
                                new androidx.work.PeriodicWorkRequest.Builder(ScheduledReportsWorker.class, 1, TimeUnit.DAYS).build());
                    }
                    break;
                case "prefIncludeFanRuntime":
                    includeFanRuntime = prefs.getBoolean(key, false);
                    break;
                case "prefRoundReportValues":
                    roundReportValues = prefs.getBoolean(key, false);
                    break;
                case "prefNoOffButton":
                    noOffButton = prefs.getBoolean(key, false);
                    break;
                case "prefUseImageNotColor":
                    useImageNotColor = prefs.getBoolean(key, false);
                    break;
                case "prefShowNotifications":
                    showNotifications = prefs.getBoolean(key, false);
                    break;
                case "prefBackgroundImage":
                    backgroundImageUri = prefs.getString(key, defaultBackgroundUri);
                    break;
                case "prefShowReportSetup":
                    showReportSetup = prefs.getBoolean(key, true);
                    break;
                case "prefDefaultLoc":
                    defaultLocation = prefs.getInt(key, 0);
                    break;
                case "prefThemeToLoad":
                    // The preference holds the theme number; the field holds its style id.
                    int theme = prefs.getInt(key, -1);
                    // For example, 3 gives Theme_EcobeeWrap_T3, while -1 (absent) or any number
                    // from 20 up gives the base theme.
                    themeIndex = theme >= 0 && theme < themeStyles.length ? themeStyles[theme] : R.style.Theme_EcobeeWrap;
                    break;
                // Colour defaults are the ones ResetColorsConfirmListener resets to.
                case "prefNotiBackgroundColor":
                    // With a null context and the preference absent, colorSetting throws, and the
                    // catch keeps the field's previous value.
                    notiBackgroundColor = colorSetting(context, prefs, key, R.color.default_background);
                    break;
                case "prefWidgetPrimaryColor":
                    widgetPrimaryColor = colorSetting(context, prefs, key, R.color.default_primary);
                    break;
                case "prefWidgetBackgroundColor":
                    widgetBackgroundColor = colorSetting(context, prefs, key, R.color.default_background);
                    break;
                case "prefWidgetTextColor":
                    widgetTextColor = colorSetting(context, prefs, key, R.color.default_text);
                    break;
                case "prefBackgroundColor":
                    backgroundColor = colorSetting(context, prefs, key, R.color.default_background);
                    break;
                case "prefWidgetHeaderBackgroundColor":
                    widgetHeaderBackgroundColor = colorSetting(context, prefs, key, R.color.default_accent);
                    break;
                case "prefThermWidgetCircleColor":
                    thermWidgetCircleColor = colorSetting(context, prefs, key, R.color.default_background);
                    break;
                case "prefNormalTextColor":
                    normalTextColor = colorSetting(context, prefs, key, R.color.default_text);
                    break;
                case "prefCurrentTempColor":
                    currentTempColor = colorSetting(context, prefs, key, R.color.default_text);
                    break;
                case "prefHeatPickerColor":
                    heatPickerColor = colorSetting(context, prefs, key, R.color.default_heat_picker);
                    break;
                case "prefCoolPickerColor":
                    coolPickerColor = colorSetting(context, prefs, key, R.color.default_cool_picker);
                    break;
                case "prefPickerTextColor":
                    pickerTextColor = colorSetting(context, prefs, key, R.color.default_text);
                    break;
                case "prefTempArrowsPickerColor":
                    tempArrowsPickerColor = colorSetting(context, prefs, key, R.color.default_accent);
                    break;
                case "prefComfortBtnActiveColor":
                    comfortBtnActiveColor = colorSetting(context, prefs, key, R.color.default_accent);
                    break;
                case "prefTabBackgroundColor":
                    tabBackgroundColor = colorSetting(context, prefs, key, R.color.default_accent);
                    break;
                case "prefTabNormalColor":
                    tabNormalColor = colorSetting(context, prefs, key, R.color.default_text);
                    break;
                case "prefTabSelectedColor":
                    tabSelectedColor = colorSetting(context, prefs, key, R.color.default_tab_selected);
                    break;
                case "prefTabIndicatorColor":
                    tabIndicatorColor = colorSetting(context, prefs, key, R.color.default_primary);
                    break;
                case "prefFloatingBtnColor":
                    floatingBtnColor = colorSetting(context, prefs, key, R.color.default_accent);
                    break;
                // Report colours: new arrays, so the default arrays are never written to.
                case "prefColorLine1":
                // A change to either key rebuilds the whole pair, which is why settingKeys lists
                // only prefColorLine1.
                case "prefColorLine2":
                    lineColors = new int[]{prefs.getInt("prefColorLine1", defaultLineColors[0]),
                            prefs.getInt("prefColorLine2", defaultLineColors[1])};
                    break;
                case "prefColorTherm1":
                case "prefColorTherm2":
                case "prefColorTherm3":
                case "prefColorTherm4":
                case "prefColorTherm5":
                case "prefColorTherm6":
                case "prefColorTherm7":
                case "prefColorTherm8":
                case "prefColorTherm9":
                    // Any one of the nine keys rebuilds all nine entries, and absent ones take the
                    // default at the same position. For example, if only prefColorTherm2 is set,
                    // the array gets the default first colour, the stored second colour, and
                    // defaults after that.
                    int[] colors = new int[defaultThermColors.length];
                    for (int i = 0; i < colors.length; i++) {
                        colors[i] = prefs.getInt("prefColorTherm" + (i + 1), defaultThermColors[i]);
                    }
                    thermColors = colors;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // A value of the wrong type leaves the field as it was.
            Log.w(TAG, "Setting " + key + " not loaded", e);
        }
    }

    private static String trimSlash(String url) {
        // Only one trailing slash is removed, so "a//" becomes "a/".
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static String graphqlUrlSetting(SharedPreferences prefs) {
        // An explicit prefGraphqlUrl wins. Otherwise the result depends on apiBaseUrl, so
        // apiBaseUrl must be loaded first.
        return prefs.getString("prefGraphqlUrl",
                apiBaseUrl.equals(defaultApiBaseUrl) ? defaultGraphqlUrl : apiBaseUrl + "/graphql");
    }

    private static float parseFloat(String value, float fallback) {
        try {
            // Surrounding whitespace is accepted, so " 12 " reads as 12. Text such as "--", or
            // null, gives the fallback.
            return Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    // The resource colour is read only when the preference is absent.
    private static int colorSetting(Context context, SharedPreferences prefs, String key, int id) {
        if (prefs.contains(key)) {
            // The 0 default never applies, because the key was just found.
            return prefs.getInt(key, 0);
        }
        // A null theme reads the colour as the resources define it, without resolving theme
        // attributes.
        return ResourcesCompat.getColor(context.getResources(), id, null);
    }

    /**
     * Reads the stored access and refresh tokens ("" when absent).
     */
    public static void loadTokens(Context context) {
        // Without a context, the fields keep whatever they held.
        if (context == null) {
            return;
        }
        // A private file kept apart from the default preferences, so clearing the settings leaves
        // the tokens in place.
        SharedPreferences prefs = context.getSharedPreferences("com.pridalix.ecobeewrap", 0);
        authToken = prefs.getString("authtoken", "");
        refreshToken = prefs.getString("refreshtoken", "");
    }

    /**
     * Keeps new tokens in the fields and stores them.
     */
    public static void saveTokens(Context context, String access, String refresh) {
        // The fields change first, so the tokens in memory are current even when nothing gets
        // stored.
        authToken = access;
        refreshToken = refresh;
        if (context == null) {
            return;
        }
        // apply writes in the background. The fields are already current, so readers in this
        // process do not wait for it.
        context.getSharedPreferences("com.pridalix.ecobeewrap", 0).edit()
                .putString("authtoken", access)
                .putString("refreshtoken", refresh)
                .apply();
    }

    /**
     * A request with the headers every API call carries. The token is read now, so a request
     * built again after a token refresh carries the new one.
     */
    private static Request.Builder apiRequest(String url) {
        // A new builder is made on every call, so no headers carry over between requests.
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader("content-type", "application/json");
        builder.addHeader("Connection", "keep-alive");
        builder.addHeader("Accept", "application/json");
        builder.addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 4.4.4; SM-N910T Build/KTU84P) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/33.0.0.0 Mobile Safari/537.36");
        // The token is the field's value at the moment the request is built.
        builder.addHeader("Authorization", "Bearer " + authToken);
        return builder;
    }

    public static Request buildGetRequest(String url) {
        return apiRequest(url).get().build();
    }

    public static Request buildPostRequest(String url, RequestBody body) {
        return apiRequest(url).post(body).build();
    }

    /**
     * GZIP of the UTF-8 text; null gives null.
     */
    public static byte[] gzip(String text) throws IOException {
        if (text == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        // Closing writes the GZIP trailer. Reading the bytes before close would give an incomplete
        // stream.
        out.close();
        // For example, "" still gives a valid GZIP stream of header and trailer, which gunzip
        // turns back into "".
        return bytes.toByteArray();
    }

    /**
     * The text that gzip compressed; null gives null.
     */
    public static String gunzip(byte[] data) throws IOException {
        if (data == null) {
            return null;
        }
        // Data without a GZIP header makes this constructor throw an IOException.
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Copies in chunks of up to 8192 bytes until read reports the end.
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // Decoded as UTF-8, the same encoding that gzip writes.
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * A long snackbar on the anchor's screen. Nothing is shown without an anchor or a parent to
     * show it in.
     */
    public static void showSnackbar(View anchor, String text) {
        if (anchor == null) {
            return;
        }
        try {
            // Snackbar.make searches upward from the anchor for a suitable parent and throws
            // IllegalArgumentException when it finds none.
            Snackbar.make(anchor, text, Snackbar.LENGTH_LONG).show();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "No parent for snackbar: " + text);
        }
    }

    /**
     * Writes to a file of the app. The action history gets a time-stamped line appended; the
     * other files hold the last text written to them.
     */
    public static void writeFile(Context context, String text, String fileName) {
        // A null argument of any kind means nothing is written.
        if (context == null || text == null || fileName == null) {
            return;
        }
        // The history file goes to writeLog, so it is appended to with a time stamp instead of
        // being replaced.
        if (fileName.equals(actionHistoryFile)) {
            writeLog(context, text, fileName);
            return;
        }
        try {
            // MODE_PRIVATE replaces any earlier content of the file.
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.close();
        } catch (Exception e) {
            // Write failures are only logged, so callers cannot tell that a write failed.
            Log.w(TAG, "Cannot write " + fileName, e);
        }
    }

    /**
     * Appends "<date time> <text>" as one line to a file of the app.
     */
    public static void writeLog(Context context, String text, String fileName) {
        if (context == null || text == null || fileName == null) {
            return;
        }
        try {
            // The time is in the device's default zone on a 24-hour clock. Locale.US keeps the
            // digits Western.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            // MODE_APPEND creates the file if needed and adds to its end.
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_APPEND);
            // One line per call: for example, the text "Sync done" becomes the time stamp, a
            // space, "Sync done" and a newline.
            out.write((time + " " + text + "\n").getBytes(StandardCharsets.UTF_8));
            out.close();
        } catch (Exception e) {
            Log.w(TAG, "Cannot write " + fileName, e);
        }
    }

    /**
     * The string array of set-point temperatures for the unit in use ("--" first; half degrees in
     * Celsius).
     */
    public static int tempArrayRes() {
        return useCelsius ? R.array.spinner_temps_c : R.array.temps_fahrenheit_list;
    }

    public static int labelIndex() {
        // Always 0, the only index that labels has.
        return 0;
    }
}
