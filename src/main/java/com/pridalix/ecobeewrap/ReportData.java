/*
 * Holds one report for a location in a string-keyed shape that Firestore can store, along with
 * helpers to chart the report and save it. The report contains runtime bars per equipment type and
 * panel, indoor and outdoor temperature series, and x-axis labels. addRuntimeData turns chart
 * BarEntry lists into string maps, and createRuntimeDataFromSaved parses them back into coloured
 * bar data sets. saveReportToFB writes the object for the signed-in user; with no user, it starts
 * the sign-in flow built in doFirebaseAuthUI. setupReportAuthentication shows the dialog that
 * introduces report setup.
 */
package com.pridalix.ecobeewrap;

import H3.r_2;

import j.k;

import app.thermostat.DialogActionListener;
import app.thermostat.DialogButtonListener;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.firebase.ui.auth.KickoffActivity;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class ReportData {

    public String reportType;
    public Date reportDate;
    public int reportDay;
    public int reportMonth;
    public int reportYear;
    public String locId;
    public Date createdOn;
    /**
     * Each runtime map is keyed by panel id, and the inner map takes an x value to a y value, both
     * written with Float.toString, for example "2.0" to "1.5".
     */
    public Map<String, Map<String, String>> coolRuntimeValues = new HashMap<>();
    public Map<String, Map<String, String>> heatRuntimeValues = new HashMap<>();
    public Map<String, Map<String, String>> fanRuntimeValues = new HashMap<>();
    public Map<String, Map<String, String>> stageTwoRuntimeValues = new HashMap<>();
    public Map<String, Map<String, String>> pumpRuntimeValues = new HashMap<>();
    public Map<String, Map<String, String>> totalRuntimeValues = new HashMap<>();
    public ArrayList<Entry> outdoorTempSeries = new ArrayList<>();
    public ArrayList<Entry> indoorTempSeries = new ArrayList<>();
    /**
     * X-axis labels whose integer indices are stored as strings; retrievexValueMapData and
     * updatexValueMapData convert to and from integer keys.
     */
    public Map<String, String> xValueMap = new HashMap<>();

    /**
     * Firestore needs a public no-argument constructor to build the object when reading it back.
     */
    public ReportData() {
    }

    /**
     * Builds the e-mail password and Google providers, checks them and the auth theme, and
     * launches the sign-in activity with request code 6293, which comes back in the activity's
     * onActivityResult. A null activity skips the launch once the providers are built. Every
     * failed check throws an unchecked exception rather than returning.
     */
    public static void doFirebaseAuthUI(Activity activity) {
        // Choose authentication providers
        Bundle emailParams = new Bundle();
        if (!p1.d_2.c.contains("password") && !p1.d_2.d.contains("password")) {
            throw new IllegalArgumentException("Unknown provider: ".concat("password"));
        }
        p1.c_2 emailConfig = new p1.c_2("password", emailParams);
        p1.b_2 googleBuilder = new p1.b_2();
        googleBuilder.a = new Bundle();
        if (!p1.d_2.c.contains("google.com") && !p1.d_2.d.contains("google.com")) {
            throw new IllegalArgumentException("Unknown provider: ".concat("google.com"));
        }
        googleBuilder.b = "google.com";
        List<p1.c_2> providers = Arrays.asList(emailConfig, googleBuilder.p());

        if (activity != null) {
            // Create and launch sign-in intent
            p1.d_2 authUI = p1.d_2.a(z3.g_2.d());
            ArrayList<p1.c_2> availableProviders = new ArrayList<>();
            z3.g_2 app = authUI.a;
            app.a();
            Context appContext = app.a;
            Object[] formatArgs = new Object[0];
            try {
                // The theme id must resolve to a style resource; a missing resource or a non-style
                // id becomes an IllegalArgumentException.
                if (!"style".equals(appContext.getResources().getResourceTypeName(R.style.Theme_EcobeeWrap_Auth))) {
                    throw new IllegalArgumentException(
                            String.format("theme identifier is unknown or not a style definition", formatArgs));
                }
            } catch (Resources.NotFoundException e) {
                throw new IllegalArgumentException(
                        String.format("theme identifier is unknown or not a style definition", formatArgs));
            }
            z3.b_2.d(providers, "idpConfigs cannot be null");
            // A lone anonymous provider is refused, because a guest-only sign-in needs no UI.
            if (providers.size() == 1 && providers.get(0).b.equals("anonymous")) {
                throw new IllegalStateException("Sign in as guest cannot be the only sign in method. In this case, sign the user in anonymously your self; no UI is needed.");
            }
            availableProviders.clear();
            // Duplicates are found with equals through contains, so a provider equal to one
            // already added throws instead of being dropped.
            for (p1.c_2 provider : providers) {
                if (availableProviders.contains(provider)) {
                    throw new IllegalArgumentException(
                            "Each provider can only be set once. " + provider.b + " was set twice.");
                }
                availableProviders.add(provider);
            }
            // Fall back to e-mail sign-in when no provider is left
            if (availableProviders.isEmpty()) {
                Bundle defaultParams = new Bundle();
                if (!p1.d_2.c.contains("password") && !p1.d_2.d.contains("password")) {
                    throw new IllegalArgumentException("Unknown provider: ".concat("password"));
                }
                availableProviders.add(new p1.c_2("password", defaultParams));
            }
            app.a();
            app.a();
            String appName = app.b;
            q1.b_2 flowParameters = new q1.b_2(appName, availableProviders, null, R.style.Theme_EcobeeWrap_Auth, R.drawable.ic_auth_logo,
                    "https://app.example/terms-of-service/",
                    "https://app.example/privacy-policy", true, true, false, false, false,
                    null, null, null);
            activity.startActivityForResult(s1.c_2.o(appContext, KickoffActivity.class, flowParameters), 6293);
        }
    }

    /**
     * Turns each panel's inner map into one BarDataSet labelled with the panel id, parsing keys as
     * x and values as y. Colours cycle through EcobeeWrap.thermColors from themeColorIndex: with
     * four colours and a start of 3, two panels get colours 3 and then 0. Returns the next unused
     * index so later runtime types continue the cycle. HashMap iteration has no fixed order, and a
     * non-numeric string throws NumberFormatException.
     */
    private int processSingleRuntime(Map<String, Map<String, String>> runtimeData, List<IBarDataSet> dataSets, int themeColorIndex) {
        ArrayList<BarEntry> valueSeries = new ArrayList<>();
        int customIndx = themeColorIndex;
        for (Map.Entry<String, Map<String, String>> entry : runtimeData.entrySet()) {
            String key = entry.getKey();
            valueSeries = new ArrayList<>();
            Map<String, String> values = entry.getValue();
            for (Map.Entry<String, String> innerEntry : values.entrySet()) {
                valueSeries.add(new BarEntry(Float.parseFloat(innerEntry.getKey()), Float.parseFloat(innerEntry.getValue())));
            }
            BarDataSet valueDataSet = new BarDataSet(valueSeries, key);
            valueDataSet.setColor(EcobeeWrap.thermColors[customIndx++ % EcobeeWrap.thermColors.length]);
            dataSets.add(valueDataSet);
        }
        return customIndx;
    }

    /**
     * Shows a dialog with the reportSetup message and the buttons Cancel, Don't show again and
     * Continue.
     */
    public static void setupReportAuthentication(Activity currentActivity) {

        N2.b_2 localBuilder = new N2.b_2(currentActivity);
        ((k) localBuilder.d).m = false;
        localBuilder.l(R.string.reportSetup);
        localBuilder.n("Cancel", new DialogActionListener(20));
        ((k) localBuilder.d).k = "Don't show again";
        ((k) localBuilder.d).l = new DialogButtonListener(currentActivity, 1);
        localBuilder.p("Continue", new DialogButtonListener(currentActivity, 0));

        // prefShowReportSetup is written false before the dialog is shown, whatever button the
        // user then presses.
        currentActivity.getSharedPreferences("com.pridalix.ecobeewrap", Context.MODE_PRIVATE).edit()
                .putBoolean("prefShowReportSetup", false).apply();
        localBuilder.d().show();
    }

    /**
     * Flattens a chart series into strings and files it under panelId in the map chosen by
     * runtimeType. A repeated panelId replaces the earlier map, a repeated x keeps the last y, and
     * an unknown runtimeType stores nothing. A null runtimeType throws NullPointerException from
     * the switch.
     */
    public void addRuntimeData(String runtimeType, ArrayList<BarEntry> runtimeValues, String panelId) {
        Map<String, String> runtimeEntry = new HashMap<>();
        for (BarEntry entry : runtimeValues) {
            runtimeEntry.put(Float.toString(entry.getX()), Float.toString(entry.getY()));
        }
        switch (runtimeType) {
            case "cool":
                coolRuntimeValues.put(panelId, runtimeEntry);
                break;
            case "heat":
                heatRuntimeValues.put(panelId, runtimeEntry);
                break;
            case "fan":
                fanRuntimeValues.put(panelId, runtimeEntry);
                break;
            case "stageTwo":
                stageTwoRuntimeValues.put(panelId, runtimeEntry);
                break;
            case "pump":
                pumpRuntimeValues.put(panelId, runtimeEntry);
                break;
            case "total":
                totalRuntimeValues.put(panelId, runtimeEntry);
                break;
        }
    }

    /**
     * Builds chart data sets from the stored maps in a fixed order: cool, heat, fan, stage two,
     * then pump. The colour index is passed through so each panel of each type gets the next
     * colour. Fan data is used only when EcobeeWrap.includeFanRuntime is set, empty maps are
     * skipped, and totalRuntimeValues is not charted here. Returns an empty list when nothing is
     * stored.
     */
    public List<IBarDataSet> createRuntimeDataFromSaved() {

        List<IBarDataSet> dataSets = new ArrayList<>();
        int runtimeIndex = 0;

        if (coolRuntimeValues.size() > 0)
            runtimeIndex = processSingleRuntime(coolRuntimeValues, dataSets, runtimeIndex);

        if (heatRuntimeValues.size() > 0)
            runtimeIndex = processSingleRuntime(heatRuntimeValues, dataSets, runtimeIndex);

        if (EcobeeWrap.includeFanRuntime && fanRuntimeValues.size() > 0)
            runtimeIndex = processSingleRuntime(fanRuntimeValues, dataSets, runtimeIndex);

        if (stageTwoRuntimeValues.size() > 0)
            runtimeIndex = processSingleRuntime(stageTwoRuntimeValues, dataSets, runtimeIndex);

        if (pumpRuntimeValues.size() > 0)
            processSingleRuntime(pumpRuntimeValues, dataSets, runtimeIndex);

        return dataSets;
    }

    public Map<String, Map<String, String>> getCoolRuntimeValues() {
        return coolRuntimeValues;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public Map<String, Map<String, String>> getFanRuntimeValues() {
        return fanRuntimeValues;
    }

    public Map<String, Map<String, String>> getHeatRuntimeValues() {
        return heatRuntimeValues;
    }

    public ArrayList<Entry> getIndoorTempSeries() {
        return indoorTempSeries;
    }

    public void setIndoorTempSeries(ArrayList<Entry> indoorTempSeries) {
        this.indoorTempSeries = indoorTempSeries;
    }

    public String getLocId() {
        return locId;
    }

    public ArrayList<Entry> getOutdoorTempSeries() {
        return outdoorTempSeries;
    }

    public void setOutdoorTempSeries(ArrayList<Entry> outdoorTempSeries) {
        this.outdoorTempSeries = outdoorTempSeries;
    }

    public Map<String, Map<String, String>> getPumpRuntimeValues() {
        return pumpRuntimeValues;
    }

    public Date getReportDate() {
        return reportDate;
    }

    public int getReportDay() {
        return reportDay;
    }

    public int getReportMonth() {
        return reportMonth;
    }

    public String getReportType() {
        return this.reportType;
    }

    public int getReportYear() {
        return reportYear;
    }

    public Map<String, Map<String, String>> getStageTwoRuntimeValues() {
        return stageTwoRuntimeValues;
    }

    public Map<String, Map<String, String>> getTotalRuntimeValues() {
        return totalRuntimeValues;
    }

    public Map<String, String> getxValueMap() {
        return xValueMap;
    }

    /**
     * Converts the stored string keys back to integers for the graph, for example "3" to 3; a key
     * that is not an integer string throws NumberFormatException.
     */
    public Map<Integer, String> retrievexValueMapData() {
        Map<Integer, String> xValuesForGraph = new HashMap<>();
        for (String key : xValueMap.keySet()) {
            xValuesForGraph.put(Integer.valueOf(key), xValueMap.get(key));
        }
        return xValuesForGraph;
    }

    /**
     * Gets Firestore and the current user first; if either lookup throws, the error is logged and
     * nothing is saved. With a user, this object is passed down the Firestore call chain together
     * with a value from the user and the html string, and SaveReportListener is called when the
     * task completes. Without a user, the sign-in UI is launched instead and nothing is written.
     */
    public void saveReportToFB(Activity currentActivity, String html) {
        FirebaseFirestore db;
        r_2 user;
        try {
            db = FirebaseFirestore.b();
            user = FirebaseAuth.getInstance().f;
        } catch (Exception exception) {
            crash.ErrorLogger.a().b(exception);
            return;
        }
        if (user != null) {
            db.a().c(((I3.e_2) user).c.b).a().c(html).c(this)
                    .addOnCompleteListener(new SaveReportListener(currentActivity));
        } else {
            doFirebaseAuthUI(currentActivity);
        }
    }

    public void setCoolRuntimeValues(Map<String, Map<String, String>> coolRuntimeValues) {
        this.coolRuntimeValues = coolRuntimeValues;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setFanRuntimeValues(Map<String, Map<String, String>> fanRuntimeValues) {
        this.fanRuntimeValues = fanRuntimeValues;
    }

    public void setHeatRuntimeValues(Map<String, Map<String, String>> heatRuntimeValues) {
        this.heatRuntimeValues = heatRuntimeValues;
    }

    public void setLocId(String locId) {
        this.locId = locId;
    }

    public void setPumpRuntimeValues(Map<String, Map<String, String>> pumpRuntimeValues) {
        this.pumpRuntimeValues = pumpRuntimeValues;
    }

    public void setReportDate(Date reportDate) {
        this.reportDate = reportDate;
    }

    public void setReportDay(int reportDay) {
        this.reportDay = reportDay;
    }

    public void setReportMonth(int reportMonth) {
        this.reportMonth = reportMonth;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public void setReportYear(int reportYear) {
        this.reportYear = reportYear;
    }

    public void setStageTwoRuntimeValues(Map<String, Map<String, String>> stageTwoRuntimeValues) {
        this.stageTwoRuntimeValues = stageTwoRuntimeValues;
    }

    public void setTotalRuntimeValues(Map<String, Map<String, String>> totalRuntimeValues) {
        this.totalRuntimeValues = totalRuntimeValues;
    }

    public void setxValueMap(Map<String, String> xValueMap) {
        this.xValueMap = xValueMap;
    }

    /**
     * Replaces xValueMap with a new map whose keys are the integers written as strings, for
     * example 3 becomes "3", since map keys in a Firestore document are strings. Existing labels
     * not in values are dropped, not merged.
     */
    public void updatexValueMapData(Map<Integer, String> values) {
        Map<String, String> xValuesForDatabase = new HashMap<>();
        for (Integer key : values.keySet()) {
            xValuesForDatabase.put(Integer.toString(key), values.get(key));
        }
        xValueMap = xValuesForDatabase;
    }
}
