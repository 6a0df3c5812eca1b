/*
 * Runs the report screens against the harness server and the example data. The tests check the
 * request bodies each screen sends (date ranges, periods, selections), the charts built from the
 * replies, that a future date is refused without a request, and that saving is gated for non-paid
 * users. shiftToToday moves every history row by the days between a fixed reference day and now,
 * so this week's and month's reports have data. Auth and the local document store are cleared
 * before and after every test, and only tests whose name starts with pro get a subscription seeded
 * before the harness starts. A few tests call ReportChartBuilder directly with hand-built rows.
 */
package com.pridalix.ecobeewrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.UUID;

import app.thermostat.ReportChartBuilder;
import app.thermostat.Thermostat;
import model.ResourcePath;

/** The reports, saving them to the document store, saved reports, event history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class ReportJobsTest {
    private static final String HOME = "Maple Street House";
    @Rule public TestName name = new TestName();
    private AppHarness h;
    /**
     * Every expected date range below is derived from this one value.
     */
    private final LocalDate today = LocalDate.now();

    /** The example data with its history moved so that its last day is today. */
    private static void shiftToToday(JsonObject data) {
        // Days from the example data's last day to today; adding them to each row's date keeps all
        // rows in step with the calendar.
        long days = ChronoUnit.DAYS.between(LocalDate.of(2026, 12, 15), LocalDate.now());
        for (JsonElement t : data.getAsJsonArray("thermostats")) {
            JsonObject history = t.getAsJsonObject().getAsJsonObject("history");
            JsonArray moved = new JsonArray();
            for (JsonElement r : history.getAsJsonArray("rows")) {
                String row = r.getAsString();
                // The first ten characters are the row's yyyy-MM-dd date; the time and fields
                // after it are appended unchanged.
                moved.add(LocalDate.parse(row.substring(0, 10)).plusDays(days) + row.substring(10));
            }
            // Replaces the rows array inside the thermostat's history, so the harness loads the
            // shifted rows.
            history.add("rows", moved);
        }
    }

    @Before
    public void setUp() throws Exception {
        FirebaseAuth.getInstance().i();
        // With the store emptied, saved() sees only reports written during this test.
        FirebaseFirestore.clearLocalStore();
        EcobeeWrap.isPro = false;
        // The test name selects the setup because the purchase must be in place before the harness
        // starts the main screen; tests named pro... therefore begin with EcobeeWrap.isPro true,
        // which they assert.
        if (name.getMethodName().startsWith("pro")) {
            // a purchase only through the billing stand-in's test setter
            billing.BillingClientImpl.setPurchasesForTest("subs", Collections.singletonList(new com.android.billingclient.api.Purchase(
                    "{\"productIds\":[\"com.pridalix.ecobeewrap.1mo\"],\"purchaseState\":1}", "")));
        }
        h = AppHarness.withExampleData(ReportJobsTest::shiftToToday);
        h.mainScreen();
    }

    @After
    public void tearDown() {
        h.stop();
        billing.BillingClientImpl.setReadyForTest(true);
        billing.BillingClientImpl.setPurchasesForTest("subs", null);
        EcobeeWrap.isPro = false;
        FirebaseAuth.getInstance().i();
        FirebaseFirestore.clearLocalStore();
    }

    /** Picks a report menu item (the pie toggle answers false, which still is a pick). */
    private void menu(String idName) {
        // Resolves an id name to its resource id at run time, so tests can name menu items as
        // strings.
        shadowOf(h.current()).clickMenuItem(h.app.getResources().getIdentifier(idName, "id", h.app.getPackageName()));
        h.idle();
    }

    private void pickDate(LocalDate day) {
        ((DatePickerDialog) h.dialog()).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        h.button("positive");
    }

    private String lastBody(String path) {
        List<ecobee.EcobeeServer.Request> r = h.received(path);
        // An empty string when nothing reached the path, so a contains check fails instead of
        // throwing.
        return r.isEmpty() ? "" : r.get(r.size() - 1).body();
    }

    private static String range(LocalDate start, LocalDate end) {
        // Matches the request body's exact spacing: a space after each colon and quoted ISO dates.
        return "\"startDate\": \"" + start + "\", \"endDate\": \"" + end + "\"";
    }

    private List<String> barLabels(String chartId) {
        CombinedChart chart = (CombinedChart) h.view(chartId);
        // An empty list when the chart has no bar data, so a comparison fails with a readable
        // message instead of a NullPointerException.
        return chart.getBarData() == null ? Collections.emptyList() : Arrays.asList(chart.getBarData().getDataSetLabels());
    }

    private void png(String file) throws Exception {
        h.screenshot(new File("target/screens/" + file + ".png"));
    }

    private boolean saved(String key) {
        // Saved reports are keyed as location name, type and start date, e.g. HOME + " weekly " +
        // that week's Sunday.
        return FirebaseFirestore.getInstance().contains(ResourcePath.of("users/local-user/reports/" + key));
    }

    private String file(String name) throws Exception {
        // The \A delimiter makes the whole file one token; an empty file gives the empty string.
        try (Scanner s = new Scanner(h.app.openFileInput(name), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** This week's runtime report, another week by the date picker, the future refused, pie and filter, the pro gate, the report log. */
    @Test
    public void weeklyReport() throws Exception {
        h.drawer("nav_weekly_report");
        // getDayOfWeek runs from 1 for Monday to 7 for Sunday, and % 7 maps Sunday to 0: a
        // Wednesday (3) goes back three days, a Sunday stays. The week runs from that Sunday
        // through the Saturday six days later.
        LocalDate sunday = today.minusDays(today.getDayOfWeek().getValue() % 7);
        assertTrue(lastBody("runtimeReport"), lastBody("runtimeReport").contains(range(sunday, sunday.plusDays(6))));
        assertEquals(Arrays.asList("Main Floor pump", "Upstairs heat"), barLabels("combinedChart"));
        assertTrue(file(EcobeeWrap.reportsFile).contains("\"reportList\""));

        LocalDate earlier = today.minusDays(9);
        // Nine days back always lies in an earlier week; its Sunday is found the same way.
        LocalDate earlierSunday = earlier.minusDays(earlier.getDayOfWeek().getValue() % 7);
        h.click("b_choose_date");
        pickDate(earlier);
        assertTrue(lastBody("runtimeReport").contains(range(earlierSunday, earlierSunday.plusDays(6))));
        CombinedChart chart = (CombinedChart) h.view("combinedChart");
        assertEquals(2, chart.getLineData().getDataSetCount());
        // The x labels use the MM-dd part of the ISO date (substring(5)), so that week's Saturday
        // must be among them.
        assertTrue(((WeeklyReport) h.current()).chartBuilder.xValueMap.containsValue(earlierSunday.plusDays(6).toString().substring(5)));
        png("weekly");
        // A refused future date must send no request, so the count is taken before the attempt.
        int requests = h.received("runtimeReport").size();
        h.click("b_choose_date");
        pickDate(today.plusDays(1));
        assertTrue(h.screenText().contains("Cannot set a future date!"));
        assertEquals(requests, h.received("runtimeReport").size());

        // While the pie is shown the filter offers nothing; after toggling the pie off it lists
        // both bar sets, the two lines and Show values.
        menu("report_pie");
        assertEquals(View.VISIBLE, h.view("pieChart").getVisibility());
        png("weekly-pie");
        menu("report_filter");
        assertTrue(h.screenText().contains("No filters available"));
        menu("report_pie");
        menu("report_filter");
        assertTrue(h.screenText().contains("Main Floor pump | Upstairs heat | Inside | Outside | Show values"));
        // Unchecking item 0 hides only the first bar set.
        h.item(0);
        h.button("positive");
        assertFalse(chart.getBarData().getDataSetByIndex(0).isVisible());
        assertTrue(chart.getBarData().getDataSetByIndex(1).isVisible());

        menu("report_save");
        assertTrue(h.screenText().contains("Only paid users can save reports!"));
        // The refused save stores nothing under the key of the week shown.
        assertFalse(saved(HOME + " weekly " + earlierSunday));
    }

    /** This month's daily summary, the month before, the future refused by next and by the month picker. */
    @Test
    public void monthlyReport() throws Exception {
        h.drawer("nav_monthly_report");
        // Monthly reports ask from the first of the month with a daily period; this body spaces
        // its fields differently from range(), so it is spelled out.
        assertTrue(lastBody("summaryRuntimeReport").contains("\"startDate\": \"" + today.withDayOfMonth(1) + "\",\"period\":\"daily\""));
        assertEquals(Arrays.asList("Main Floor pump", "Upstairs heat"), barLabels("combinedChart"));
        // At most one entry per day of the month so far.
        assertTrue(((CombinedChart) h.view("combinedChart")).getBarData().getDataSetByIndex(0).getEntryCount() <= today.getDayOfMonth());
        png("monthly");
        // From the current month show_month_button is refused as a future date, and
        // hide_month_button requests the month before.
        h.click("show_month_button");
        assertTrue(h.screenText().contains("Cannot set a future date!"));
        h.click("hide_month_button");
        assertTrue(lastBody("summaryRuntimeReport").contains("\"startDate\": \"" + today.withDayOfMonth(1).minusMonths(1) + "\""));
        int requests = h.received("summaryRuntimeReport").size();
        // The picker is stepped forward twice before January is chosen; that choice is refused
        // like the buttons, with no new request.
        h.click("month_picker");
        h.clickText(">");
        h.clickText(">");
        h.clickText("Jan");
        h.clickText("OK");
        assertTrue(h.screenText().contains("Cannot set a future date!"));
        assertEquals(requests, h.received("summaryRuntimeReport").size());
        menu("mr_action_pie");
        assertEquals(View.VISIBLE, h.view("savingsChart").getVisibility());
        menu("mr_action_save");
        assertTrue(h.screenText().contains("Only paid users can save reports!"));
    }

    /** A day's usage in hourly bars, the day before, no day after today. */
    @Test
    public void dailyReport() throws Exception {
        h.drawer("nav_daily_report");
        // A daily report spans today to tomorrow, unlike the sensor report whose start and end are
        // the same day.
        assertTrue(lastBody("runtimeReport").contains(range(today, today.plusDays(1))));
        h.click("usagePrevButton");
        assertTrue(lastBody("runtimeReport").contains(range(today.minusDays(1), today)));
        CombinedChart chart = (CombinedChart) h.view("usageChart");
        assertEquals(Arrays.asList("Main Floor pump", "Upstairs heat"), barLabels("usageChart"));
        // One entry per hour of the day.
        assertEquals(24, chart.getBarData().getDataSetByIndex(0).getEntryCount());
        png("daily");
        // Back to today first; the next press would be tomorrow and is refused.
        h.click("usageNextButton");
        int requests = h.received("runtimeReport").size();
        h.click("usageNextButton");
        assertTrue(h.screenText().contains("Cannot set a future date!"));
        assertEquals(requests, h.received("runtimeReport").size());
    }

    /** Sensor bars of one thermostat for a day, the other thermostat, the day before, no day after today. */
    @Test
    public void sensorReport() throws Exception {
        h.drawer("nav_sensor_report");
        String body = lastBody("runtimeReport");
        // The first thermostat is selected by its identifier, with sensors included; its sensors
        // become the bar labels.
        assertTrue(body, body.contains(range(today, today)) && body.contains("\"includeSensors\": \"true\"")
                && body.contains("\"selectionMatch\":\"511826134455\""));
        assertEquals(Arrays.asList("Main Floor", "Kitchen", "Living Room"), barLabels("combinedChart"));
        // Picking item 1 of the thermostat list sends the second identifier and shows that
        // thermostat's sensors.
        h.click("therm_but_txt");
        h.item(1);
        assertTrue(lastBody("runtimeReport").contains("\"selectionMatch\":\"511826134467\""));
        assertEquals(Arrays.asList("Upstairs", "Bedroom"), barLabels("combinedChart"));
        // hideRep asks for the day before; showRep then returns to today, and a second showRep is
        // refused.
        h.click("hideRep");
        assertTrue(lastBody("runtimeReport").contains(range(today.minusDays(1), today.minusDays(1))));
        png("sensor");
        h.click("showRep");
        int requests = h.received("runtimeReport").size();
        h.click("showRep");
        assertTrue(h.screenText().contains("Cannot set a future date!"));
        assertEquals(requests, h.received("runtimeReport").size());
    }

    /** A paid user saves (signing in first), sees the yearly chart and the saved reports, deletes them. */
    @Test
    public void proSaveViewAndDeleteReports() throws Exception {
        assertTrue(EcobeeWrap.isPro);
        h.drawer("nav_weekly_report");
        menu("report_save");
        LocalDate sunday = today.minusDays(today.getDayOfWeek().getValue() % 7);
        assertTrue(saved(HOME + " weekly " + sunday));
        assertTrue(h.screenText(), h.screenText().contains("Report saved"));
        h.back();
        h.drawer("nav_monthly_report");
        menu("mr_action_save");
        assertTrue(saved(HOME + " monthly " + today.withDayOfMonth(1)));
        h.back();

        h.drawer("nav_yearly_report");
        CombinedChart yearly = (CombinedChart) h.view("gasChart");
        assertNotNull(yearly.getBarData());
        // The yearly screen draws into gasChart while combinedChart stays hidden.
        assertFalse(h.view("combinedChart").isShown());
        png("yearly");
        h.click("next_week");
        assertTrue(h.screenText().contains("Cannot set a future date!"));
        h.back();

        h.drawer("nav_saved_reports");
        SavedReports viewer = (SavedReports) h.current();
        viewer.rangeSpinner.q(1);
        h.idle();
        // After the range selection only the weekly report saved above is listed, not the monthly
        // one.
        List<Object> names = viewer.typeSpinner.getItems();
        assertEquals(Collections.singletonList(HOME + " weekly " + sunday), names);
        int weekly = 0;
        viewer.typeSpinner.q(weekly);
        h.idle();
        // The order of bar sets is not asserted, hence the comparison as sets.
        CombinedChart chart = AppHarness.find(viewer.getWindow().getDecorView(), CombinedChart.class);
        assertEquals(new java.util.TreeSet<>(Arrays.asList("Main Floor pump", "Upstairs heat")),
                new java.util.TreeSet<>(Arrays.asList(chart.getBarData().getDataSetLabels())));
        png("saved");
        h.back();

        h.drawer("nav_delete_reports");
        assertTrue(h.screenText().contains("Choose reports to delete"));
        // Both saved reports are checked before the deletion is confirmed, and both keys must be
        // gone afterwards.
        h.item(0);
        h.item(1);
        h.button("positive");
        assertTrue(h.screenText().contains("Chosen saved reports deleted"));
        assertFalse(saved(HOME + " weekly " + sunday));
        assertFalse(saved(HOME + " monthly " + today.withDayOfMonth(1)));
    }

    /** No saved monthly reports, so the months of this year are fetched, saved, and a notification tells the end. */
    @Test
    public void yearlyReportFetchesMonths() throws Exception {
        h.drawer("nav_yearly_report");
        // With no monthly reports saved this year the screen offers to fetch them; confirming
        // returns to the main screen while the fetching goes on.
        assertTrue(h.screenText().contains("No reports for this year"));
        h.button("positive");
        assertTrue(h.current() instanceof MainActivity);
        LocalDate lastMonth = today.withDayOfMonth(1).minusMonths(1);
        // In January there is no earlier month this year, so no save is awaited before the server
        // stops.
        if (today.getMonthValue() > 1) {
            // saved in the background, before the task's 30 s pause
            for (int i = 0; i < 200 && !saved(HOME + " monthly " + lastMonth); i++) Thread.sleep(100);
            assertTrue(saved(HOME + " monthly " + lastMonth));
            assertTrue(lastBody("summaryRuntimeReport").contains("\"startDate\": \"" + lastMonth + "\""));
        }
        // the earlier months fail without the server, each after its retries
        h.server.stop();
        StringBuilder seen = new StringBuilder();
        // The end notification comes only after the remaining months have failed their retries;
        // describe() output is accumulated so a failing assertion shows everything seen.
        assertTrue(h.idleUntil(() -> seen.append(h.describe()).toString().contains("Reports - Retrieval of monthly reports completed"), 90));
        // Exactly one summary request reached the server before it stopped.
        assertEquals(1, h.received("summaryRuntimeReport").size());
    }

    /** The cached weather of a location, another location from the toolbar spinner, no request. */
    @Test
    public void weatherReport() throws Exception {
        // The weather comes from cache: neither location triggers a server request.
        int requests = h.server.requests().size();
        h.drawer("nav_weather");
        assertTrue(h.screenText().contains("Kingston, ON"));
        png("weather");
        Spinner spinner = AppHarness.find(h.current().getWindow().getDecorView(), Spinner.class);
        spinner.setSelection(1);
        h.idle();
        assertTrue(h.screenText(), h.screenText().contains("Huntsville"));
        assertEquals(requests, h.server.requests().size());
    }

    /** Last month's EnergyIQ by default, the month before, no month after this one. */
    @Test
    public void energyIqReport() throws Exception {
        h.drawer("nav_energy_report");
        LocalDate last = today.withDayOfMonth(1).minusMonths(1);
        // EnergyIQ asks for the whole previous month, from its first day to its last, e.g. the 1st
        // to the 30th for a 30-day month.
        assertTrue(lastBody("energyIqReport").contains("\"startDate\": \"" + last + "\",\"endDate\": \"" + last.withDayOfMonth(last.lengthOfMonth()) + "\""));
        assertTrue(h.screenText().contains("Main Floor | Kingston, ON"));
        png("energyiq");
        h.click("EIQPrevButton");
        assertTrue(lastBody("energyIqReport").contains("\"startDate\": \"" + last.minusMonths(1) + "\""));
        h.click("EIQNextButton");
        // The first next returns to last month and the second to this month; a third would pass
        // this month and is refused with no request.
        h.click("EIQNextButton");
        int requests = h.received("energyIqReport").size();
        h.click("EIQNextButton");
        assertTrue(h.screenText().contains("Cannot set a future date!"));
        assertEquals(requests, h.received("energyIqReport").size());
    }

    /** Newest line first, the warning past 100 lines, Clear deletes the history. */
    @Test
    public void eventHistory() throws Exception {
        try (FileOutputStream out = h.app.openFileOutput(EcobeeWrap.actionHistoryFile, Context.MODE_PRIVATE)) {
            // 105 lines, past the 100 after which the warning is shown above the list.
            for (int i = 1; i <= 105; i++) out.write(("event " + i + "\n").getBytes(StandardCharsets.UTF_8));
        }
        h.drawer("nav_event_history");
        RecyclerView list = (RecyclerView) h.view("historyRecyclerView");
        list.measure(0, 0);
        // Laid out 4000 px tall so the RecyclerView binds its rows before their texts are read.
        list.layout(0, 0, 800, 4000);
        String shown = String.join(" | ", AppHarness.texts(list));
        assertTrue(shown, shown.startsWith("WARNING: File size is getting large. Consider hitting the Clear button! | "));
        // Newest first: event 105 comes before event 104.
        assertTrue(shown, shown.indexOf("event 105") < shown.indexOf("event 104"));
        h.click("clearHistoryButton");
        assertFalse(h.app.getFileStreamPath(EcobeeWrap.actionHistoryFile).exists());
        h.drawer("nav_event_history");
        assertEquals("No event history found!", ShadowToast.getTextOfLatestToast());
    }

    /** A paid user with no report sign-in, on a start where the store is not connected yet, is asked; "Don't show again" sticks. */
    @Test
    public void proReportSignInPrompt() throws Exception {
        assertTrue(EcobeeWrap.isPro);
        // The sign-in prompt appears on a start where the store is not ready; its neutral button
        // is Don't show again, which clears both the static flag and the stored preference.
        billing.BillingClientImpl.setReadyForTest(false);
        h.start(MainActivity.class, new Intent(h.app, MainActivity.class));
        assertTrue(h.screenText(), h.screenText().contains(h.app.getString(R.string.reportSetup)));
        h.button("neutral");
        assertFalse(EcobeeWrap.showReportSetup);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(h.app).getBoolean("prefShowReportSetup", true));
    }

    /** Resetting report credentials signs out and in again. */
    @Test
    public void resetReportCredentials() throws Exception {
        h.drawer("nav_reset_report_login");
        assertTrue(h.screenText().contains("Reset report credentials"));
        h.button("neutral");
        assertTrue(h.screenText(), h.screenText().contains("Report credentials reset successfully"));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    /** The setting schedules the worker; a run in a process with no locations loaded loads them and saves yesterday's daily report of each. */
    @Test
    public void scheduledReports() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(h.app).edit().putBoolean("prefRunScheduledReports", true).commit();
        // Turning the preference on is enough to enqueue unique work named scheduledReports;
        // exactly one entry is expected.
        List<WorkInfo> work = WorkManager.getInstance(h.app).getWorkInfosForUniqueWork("scheduledReports").get();
        assertEquals(1, work.size());
        FirebaseAuth.getInstance().signIn("local-user", "local@localhost");
        // Emptying the locations makes the worker load them itself before saving anything.
        EcobeeWrap.locations.clear();
        // Runnable::run as the task executor runs any task passed to it at once; doWork itself is
        // called directly on the test thread.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        new ScheduledReportsWorker(h.app, params).doWork();
        LocalDate yesterday = today.minusDays(1);
        // Yesterday's daily report must be saved for each of the two example locations.
        assertTrue(h.idleUntil(() -> saved(HOME + " daily " + yesterday) && saved("Lake Cottage daily " + yesterday), 30));
        assertTrue(file(EcobeeWrap.actionHistoryFile).contains(" Starting scheduled reports..."));
    }

    /** Report rows: twelve 5-minute rows make an hour, runtime seconds become minutes, rows of other days are skipped. */
    @Test
    public void dailyRowsSumPerHour() {
        ReportChartBuilder builder = new ReportChartBuilder(null, null, null);
        builder.location = Thermostat.findByName(HOME);
        // The first row is from the previous day and must be skipped. Then 25 five-minute rows:
        // per row the sixth field (30 s) feeds cool and the fifth feeds heat, 60 s in hour 0 and
        // 120 s in hour 1. So cool hour 0 = 12 × 30 s = 6 min, heat hour 0 = 12 × 60 s = 12 min,
        // heat hour 1 = 12 × 120 s = 24 min, and the 25th row, alone in hour 2, yields no third
        // heat entry.
        StringBuilder rows = new StringBuilder("\"2026-03-01,23:55:00,30,60,300,300,0,0,0,0,0\"");
        for (int i = 0; i < 25; i++) {
            rows.append(String.format(Locale.US, ",\"2026-03-02,%02d:%02d:00,40,%d,%d,30,0,0,0,0,0\"", i / 12, i % 12 * 5, 60 + i / 12, i < 12 ? 60 : 120));
        }
        assertTrue(builder.parseDailyReport("2026-03-02", "{\"reportList\":[{\"thermostatIdentifier\":\"511826134455\",\"rowList\":[" + rows + "]}]}"));
        assertEquals(2, builder.barSets.size());
        IBarDataSet cool = (IBarDataSet) builder.barSets.get(0);
        IBarDataSet heat = (IBarDataSet) builder.barSets.get(1);
        assertEquals("Main Floor cool", cool.getLabel());
        assertEquals(6f, cool.getEntryForIndex(0).getY(), 0.001f);
        assertEquals(12f, heat.getEntryForIndex(0).getY(), 0.001f);
        assertEquals(24f, heat.getEntryForIndex(1).getY(), 0.001f);
        assertEquals(2, heat.getEntryCount());
        // Hour 0 is labelled 12am.
        assertEquals("12am", builder.xValueMap.get(0));
        // Hour 1's indoor temperature is its rows' fourth field, 60 + 1 = 61.
        assertEquals(61f, ((com.github.mikephil.charting.data.Entry) builder.indoorTempSeries.get(1)).getY(), 0.001f);
    }

    /** East of UTC the monthly, EnergyIQ and sensor reports ask for the local dates; the EnergyIQ body is well-formed JSON. */
    @Test
    public void reportDatesEastOfUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Swapping the default zone makes the app's date math run east of UTC, where the local
        // date can be a day ahead; the finally block restores it for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            LocalDate local = LocalDate.now(ZoneId.of("Asia/Tokyo"));
            h.drawer("nav_monthly_report");
            assertTrue(lastBody("summaryRuntimeReport").contains("\"startDate\": \"" + local.withDayOfMonth(1) + "\""));
            h.back();
            h.drawer("nav_energy_report");
            LocalDate last = local.withDayOfMonth(1).minusMonths(1);
            assertTrue(lastBody("energyIqReport"), lastBody("energyIqReport").contains("\"startDate\": \"" + last + "\",\"endDate\": \""
                    + last.withDayOfMonth(last.lengthOfMonth()) + "\",\"includeAlerts\":true, "));
            h.back();
            h.drawer("nav_sensor_report");
            assertTrue(lastBody("runtimeReport").contains(range(local, local)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The yearly chart of saved months with four bar labels keeps each label at one place in every month's slot. */
    @Test
    public void yearlyBarsKeepTheirPlace() throws Exception {
        FirebaseAuth.getInstance().signIn("local-user", "local@localhost");
        Map<String, Map<String, String>> heat = new HashMap<>();
        // Four labels, each with a single value, are saved for two months below.
        for (String label : Arrays.asList("A", "B", "C", "D")) heat.put(label, Collections.singletonMap("0", "1"));
        for (int month = 0; month < 2; month++) {
            ReportData data = new ReportData();
            data.heatRuntimeValues = heat;
            data.locId = EcobeeWrap.locations.get(0).name;
            data.reportType = " monthly ";
            data.reportYear = today.getYear();
            data.reportMonth = month;
            data.reportDate = data.createdOn = new Date();
            data.xValueMap.put("2", "x");
            data.saveReportToFB(null, "month " + month);
        }
        h.drawer("nav_yearly_report");
        for (IBarDataSet set : ((CombinedChart) h.view("gasChart")).getBarData().getDataSets()) {
            // Each label's bar in month 1 sits exactly 3 x units past its bar in month 0, so every
            // label keeps the same offset within each month's slot.
            assertEquals(set.getLabel(), set.getEntryForIndex(0).getX() + 3, set.getEntryForIndex(1).getX(), 0.01f);
        }
    }

    /** Daily rows whose last fields are empty still count; a sensor report of two thermostats gives each sensor one bar set. */
    @Test
    public void reportRowsWithEmptyEndsAndTwoSensorThermostats() throws Exception {
        ReportChartBuilder builder = new ReportChartBuilder(null, null, null);
        builder.location = Thermostat.findByName(HOME);
        // Thirteen rows at one time with the trailing fields empty; the expected 24 minutes equals
        // twelve of these 120 s heat values, and with the cool field empty only one bar set
        // results.
        StringBuilder rows = new StringBuilder("\"2026-03-02,00:00:00,40,60,120,,,,,\"");
        for (int i = 1; i < 13; i++) rows.append(",\"2026-03-02,00:00:00,40,60,120,,,,,\"");
        assertTrue(builder.parseDailyReport("2026-03-02", "{\"reportList\":[{\"thermostatIdentifier\":\"511826134455\",\"rowList\":[" + rows + "]}]}"));
        assertEquals(1, builder.barSets.size());
        assertEquals(24f, ((IBarDataSet) builder.barSets.get(0)).getEntryForIndex(0).getY(), 0.001f);

        builder = new ReportChartBuilder(null, null, null);
        builder.location = Thermostat.findByName(HOME);
        StringBuilder sensors = new StringBuilder();
        // Each thermostat has one sensor and thirteen data rows; the expected labels are one bar
        // set per sensor, in thermostat order.
        String[][] thermostats = {{"511826134455", "rs:100:1", "Kitchen"}, {"511826134467", "rs:200:1", "Bedroom"}};
        for (String[] t : thermostats) {
            sensors.append(sensors.length() == 0 ? "" : ",").append("{\"thermostatIdentifier\":\"").append(t[0]).append("\",\"sensors\":[{\"sensorId\":\"")
                    .append(t[1]).append("\",\"sensorName\":\"").append(t[2]).append("\"}],\"data\":[\"2026-03-02,00:00:00,70\"");
            for (int i = 1; i < 13; i++) sensors.append(",\"2026-03-02,00:00:00,70\"");
            sensors.append("]}");
        }
        // reportList names only the first thermostat, with no rows, yet sensorList supplies bar
        // sets for the sensors of both thermostats.
        assertNotNull(builder.buildChartData("2026-03-02", " sensor ", Collections.singletonList(
                "{\"reportList\":[{\"thermostatIdentifier\":\"511826134455\",\"rowList\":[]}],\"sensorList\":[" + sensors + "]}")));
        List<String> labels = new java.util.ArrayList<>();
        for (Object set : builder.barSets) labels.add(((IBarDataSet) set).getLabel());
        assertEquals(Arrays.asList("Kitchen", "Bedroom"), labels);
    }
}
