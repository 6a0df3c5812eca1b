/*
 * Shows saved thermostat reports as two views of the same data: a combined bar-and-line chart, and
 * a pie chart that the toolbar can switch to. onCreate wires the toolbar and two spinners, then
 * either loads reports at once or starts sign-in through ReportData.doFirebaseAuthUI.
 * onActivityResult loads reports after a successful sign-in. loadReports sends a Firestore query
 * whose completion goes to a SavedReportsListener. Static updateCharts rebuilds both charts from a
 * ReportData and the selected spinner text. The menu actions depend on the chart, filterSelections
 * and filtersUnavailable state that updateCharts leaves behind.
 */
package com.pridalix.ecobeewrap;

import H3.r_2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.skydoves.powerspinner.PowerSpinnerView;

import I3.e_2;
import crash.ErrorLogger;
import app.thermostat.AdAndTaskListener;
import app.thermostat.ReportChartBuilder;
import app.thermostat.SavedReportsListener;
import app.thermostat.ValueLabelFormatter;
import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SavedReports extends AppCompatActivity {
    public FirebaseFirestore firestore;
    public r_2 user = null;

    public PowerSpinnerView typeSpinner;

    public PowerSpinnerView rangeSpinner;

    public CombinedChart combinedChart;

    public PieChart pieChart;

    /**
     * One flag per bar data set plus three extra, all reset to true by each updateCharts call;
     * showDataPicker receives it together with the chart.
     */
    public boolean[] filterSelections;

    /**
     * updateCharts reads the temperature averages for the pie centre text from this field, not
     * from its own ReportData argument, so the field must be set before that call.
     */
    public ReportData reportData = null;

    public ArrayList reportList = new ArrayList<>();
    public final ArrayList filterList = new ArrayList<>();

    public RelativeLayout loadingLayout = null;

    /**
     * Flipped by the pie action; true means the pie chart is showing and the bar chart is hidden,
     * and in that state the filter action only shows a snackbar.
     */
    public boolean filtersUnavailable = false;


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_saved_reports, menu);

        // The hidden action is made invisible again every time the menu is built, so it never
        // appears in this screen's toolbar.
        MenuItem item = menu.findItem(R.id.saved_action_hidden);
        item.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    // Handles the filter button and the bar/pie chart toggle.
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The filter picker opens only once updateCharts has given the chart bar data. Before that
        // the click is consumed with true and nothing happens; with the pie showing it returns
        // false.
        if (item.getItemId() == R.id.saved_action_filter) {
            if (combinedChart != null && combinedChart.getBarData() != null) {
                if (filtersUnavailable) {
                    EcobeeWrap.showSnackbar(findViewById(R.id.reportSnackAnchor), "No filters available");
                    return false;
                }

                ReportChartBuilder.showDataPicker(this, filterSelections, combinedChart);
            }

            return true;
        } else if (item.getItemId() == R.id.saved_action_pie) {
            // Until bar data exists the pie toggle is consumed without changing anything, so the
            // user cannot flip to an empty pie chart.
            if (combinedChart == null || combinedChart.getBarData() == null) {
                return true;
            }
            // The two charts swap visibility with INVISIBLE rather than GONE, so each keeps its
            // layout space; after swapping, control falls through to the superclass handler.
            filtersUnavailable = !filtersUnavailable;
            if (filtersUnavailable) {
                combinedChart.setVisibility(View.INVISIBLE);
                pieChart.setVisibility(View.VISIBLE);
            } else {
                combinedChart.setVisibility(View.VISIBLE);
                pieChart.setVisibility(View.INVISIBLE);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout is inflated with it.
        setTheme(EcobeeWrap.themeIndex);
        setContentView(R.layout.activity_saved_reports);

        // A toolbar setup failure is only logged, and the rest of onCreate still runs without an
        // up button.
        try {
            Toolbar toolbar = findViewById(R.id.savedToolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e);
        }

        typeSpinner = findViewById(R.id.savedTypeSpinner);
        typeSpinner.setOnSpinnerItemSelectedListener(new SavedReportsListener(this));

        rangeSpinner = findViewById(R.id.savedRangeSpinner);
        rangeSpinner.setOnSpinnerItemSelectedListener(new AdAndTaskListener(this, 4));
        loadingLayout = findViewById(R.id.savedLoadingLayout);
        // The loading overlay starts hidden; updateCharts sets it to INVISIBLE again once charts
        // are built.
        loadingLayout.setVisibility(View.GONE);
        firestore = FirebaseFirestore.b();

        try  {
            // If this lookup throws, user stays null and the sign-in branch below runs instead of
            // loading.
            user = FirebaseAuth.getInstance().f;
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e);
        }

        if (user == null) {
            ReportData.doFirebaseAuthUI(this);
        } else {
            loadReports();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 6293 is handled. Success re-reads the user field before loading,
        // because the lookup in onCreate ran before sign-in; any other result only shows a failure
        // snackbar.
        if (requestCode == 6293) {
            if (resultCode == RESULT_OK) {
                user = FirebaseAuth.getInstance().f;
                loadReports();
            } else {
                EcobeeWrap.showSnackbar(findViewById(R.id.reportSnackAnchor), "Report login has failed!");
            }
        }
    }

    /**
     * Requires user to be non-null and an e_2, because of the cast. The completion listener is the
     * same listener class the type spinner uses, built around this activity.
     */
    public final void loadReports() {
        firestore
                .a()
                .c(((e_2) user).c.b)
                .a()
                .a()
                .addOnCompleteListener(new SavedReportsListener(this));
    }

    /**
     * The chart and pie views are looked up again on each call and stored in the activity fields,
     * so the menu handlers always see the latest instances.
     */
    public static void updateCharts(SavedReports savedReports, ReportData reportData, String selectedItem) {
        savedReports.combinedChart = savedReports.findViewById(R.id.savedCombinedChart);
        List<IBarDataSet> dataSets = reportData.createRuntimeDataFromSaved();
        ArrayList<Entry> dataSetOutsideTemp = reportData.getOutdoorTempSeries();
        ArrayList<Entry> dataSetInsideTemp = reportData.getIndoorTempSeries();
        CombinedData combinedData = new CombinedData();
        BarData barData;
        // With no bar sets an empty BarData is still attached, so getBarData stays non-null and
        // the menu actions and filterSelections setup below still work.
        if (dataSets.size() > 0) {
            barData = new BarData(dataSets);
            barData.setBarWidth(1.5F);
        } else {
            barData = new BarData();
        }

        combinedData.setData(barData);
        combinedData.setValueTextSize(12.0F);
        combinedData.setDrawValues(true);
        LineDataSet outsideTempSet = null;
        LineDataSet insideTempSet = null;
        // MPAndroidChart expects line entries sorted by x, so each temperature series is sorted
        // before it is wrapped. Both series are bound to the right axis, leaving the left axis for
        // the bars.
        if (dataSetOutsideTemp.size() > 0) {
            Collections.sort(dataSetOutsideTemp, new EntryXComparator());
            outsideTempSet = new LineDataSet(dataSetOutsideTemp, "Outside");
            outsideTempSet.setColor(EcobeeWrap.lineColors[0]);
            outsideTempSet.setLineWidth(2.5F);
            outsideTempSet.setCircleColor(Color.rgb(240, 238, 70));
            outsideTempSet.setCircleRadius(5.0F);
            outsideTempSet.setFillColor(Color.rgb(240, 238, 70));
            outsideTempSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            outsideTempSet.setDrawValues(true);
            outsideTempSet.setValueTextSize(10.0F);
            outsideTempSet.setValueTextColor(Color.rgb(240, 238, 70));
            outsideTempSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        }

        if (dataSetInsideTemp.size() > 0) {
            Collections.sort(dataSetInsideTemp, new EntryXComparator());
            insideTempSet = new LineDataSet(dataSetInsideTemp, "Inside");
            insideTempSet.setColor(EcobeeWrap.lineColors[1]);
            insideTempSet.setLineWidth(2.5F);
            insideTempSet.setCircleColor(Color.rgb(240, 238, 70));
            insideTempSet.setCircleRadius(5.0F);
            insideTempSet.setFillColor(Color.rgb(240, 238, 70));
            insideTempSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            insideTempSet.setDrawValues(true);
            insideTempSet.setValueTextSize(10.0F);
            insideTempSet.setValueTextColor(Color.BLACK);
            insideTempSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        }

        if (insideTempSet != null) {
            insideTempSet.setValueFormatter(new ValueLabelFormatter(1));
        }

        if (outsideTempSet != null) {
            outsideTempSet.setValueFormatter(new ValueLabelFormatter(1));
        }

        barData.setValueFormatter(new ValueLabelFormatter(0));
        ArrayList<ILineDataSet> lineDataSets1 = new ArrayList<>();
        // Inside is added before outside, so it comes first in the line data and the legend.
        if (insideTempSet != null) {
            lineDataSets1.add(insideTempSet);
        }

        if (outsideTempSet != null) {
            lineDataSets1.add(outsideTempSet);
        }

        LineData lineData = null;
        if (lineDataSets1.size() > 0) {
            // The search text has a space on each side, so only a selection containing the word "
            // monthly " drops the temperature lines. Bars are then the only data in the chart.
            boolean isMonthlyReport = selectedItem.contains(" monthly ");
            if (!isMonthlyReport) {
                lineData = new LineData(lineDataSets1);
                combinedData.setData(lineData);
            }
        }

        combinedData.setValueTextColor(Color.BLACK);
        savedReports.combinedChart.setPinchZoom(true);
        savedReports.combinedChart.setTouchEnabled(true);
        savedReports.combinedChart.setDragEnabled(true);
        savedReports.combinedChart.getDescription().setEnabled(false);
        savedReports.combinedChart.setBackgroundColor(Color.WHITE);
        savedReports.combinedChart.setDrawGridBackground(false);
        savedReports.combinedChart.setDrawBarShadow(false);
        savedReports.combinedChart.setHighlightFullBarEnabled(false);
        savedReports.combinedChart.setHighlightPerTapEnabled(true);
        // Lines are drawn first and bars on top, so bars cover any line segments they overlap.
        savedReports.combinedChart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.BAR});
        Legend legend = savedReports.combinedChart.getLegend();
        legend.setWordWrapEnabled(true);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        YAxis yAxis1 = savedReports.combinedChart.getAxisRight();
        yAxis1.setDrawGridLines(false);

        YAxis.AxisDependency rightDependency = YAxis.AxisDependency.RIGHT;
        // The right axis gets 10 units of padding on each side of the line data. For example,
        // temperatures from 60 to 75 give an axis from 50 to 85.
        yAxis1.setAxisMinimum(combinedData.getYMin(rightDependency) - 10.0F);
        yAxis1.setAxisMaximum(combinedData.getYMax(rightDependency) + 10.0F);

        YAxis yAxis2 = savedReports.combinedChart.getAxisLeft();
        yAxis2.setDrawGridLines(false);
        // The left bar axis always starts at 0 and runs 5 past the tallest bar, so a maximum bar
        // of 12 gives 0 to 17.
        yAxis2.setAxisMinimum(0.0F);
        yAxis2.setAxisMaximum(combinedData.getYMax(YAxis.AxisDependency.LEFT) + 5.0F);

        XAxis xAxis = savedReports.combinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setAxisMinimum(combinedData.getXMin());
        // Two extra x units past the last point keep the final bar and its label from being
        // clipped at the right edge.
        xAxis.setAxisMaximum(combinedData.getXMax() + 2.0F);

        xAxis.setValueFormatter(new ValueLabelFormatter(reportData.retrievexValueMapData()));
        savedReports.combinedChart.setDrawValueAboveBar(true);

        try {
            // Monthly reports hide the x axis, the right axis and the axis label view, and pin the
            // x minimum to 1 in place of the data minimum set above. An exception here is only
            // logged.
            if (selectedItem.contains(" monthly ")) {
                savedReports.combinedChart.getXAxis().setEnabled(false);
                savedReports.combinedChart.getAxisRight().setEnabled(false);
                savedReports.findViewById(R.id.savedAxisLabel).setVisibility(View.INVISIBLE);
                savedReports.combinedChart.getXAxis().setAxisMinimum(1.0F);
            } else {
                savedReports.combinedChart.getXAxis().setEnabled(true);
                savedReports.combinedChart.getAxisRight().setEnabled(true);
                savedReports.findViewById(R.id.savedAxisLabel).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e);
        }

        savedReports.combinedChart.setHighlightPerDragEnabled(false);
        savedReports.combinedChart.setOnChartValueSelectedListener(new ChartValueSelectionListener(23));
        savedReports.combinedChart.setData(combinedData);
        savedReports.combinedChart.invalidate();
        // The flags are rebuilt on every update, so earlier filter choices are discarded. For
        // example, 4 bar sets give 7 flags, all true.
        if (savedReports.combinedChart.getBarData() != null) {
            savedReports.filterSelections = new boolean[savedReports.combinedChart.getBarData().getDataSetCount() + 3];
            Arrays.fill(savedReports.filterSelections, true);
        }

        savedReports.loadingLayout.setVisibility(View.INVISIBLE);
        ArrayList<PieEntry> pieEntryList = new ArrayList<>();
        BarData chartBarData = savedReports.combinedChart.getBarData();
        try {
            // One pie slice per bar data set, sized by the sum of its bars
            Iterator iterator = chartBarData.getDataSets().iterator();
            while (iterator.hasNext()) {
                IBarDataSet dataSet = (IBarDataSet)iterator.next();
                float barSum = 0.0F;

                // A slice's value is the sum of the y values in its set, so bars of 2, 3 and 5
                // give a slice of 10. If iteration throws, the pie keeps the slices gathered so
                // far.
                for (int i = 0; i < dataSet.getEntryCount(); ++i) {
                    BarEntry entryForIndex = (BarEntry)dataSet.getEntryForIndex(i);
                    barSum += entryForIndex.getY();
                }
                pieEntryList.add(new PieEntry(barSum, dataSet.getLabel()));
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e);
        }

        PieDataSet pieDataSet = new PieDataSet(pieEntryList, "");
        pieDataSet.setColors(EcobeeWrap.thermColors);
        PieData pieData = new PieData(pieDataSet);
        pieData.setValueTextSize(14.0F);
        pieData.setDrawValues(true);
        pieData.setValueTextColor(Color.WHITE);
        pieData.setValueFormatter(new ValueLabelFormatter(1));
        savedReports.pieChart = savedReports.findViewById(R.id.savedPieChart);
        // These series come from the activity's reportData field, which may be a different object
        // from the method argument used for the bar and line chart.
        ArrayList<Entry> outsideTemperatures = savedReports.reportData.getOutdoorTempSeries();
        ArrayList<Entry> insideTemperatures = savedReports.reportData.getIndoorTempSeries();
        savedReports.pieChart.setOnChartValueSelectedListener(new ChartValueSelectionListener(23));
        savedReports.pieChart.setTouchEnabled(true);
        savedReports.pieChart.getDescription().setEnabled(false);
        savedReports.pieChart.setBackgroundColor(Color.WHITE);
        savedReports.pieChart.setHighlightPerTapEnabled(true);
        Legend l = savedReports.pieChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        float aveInside = 0.0F;

        for (Entry insideTemperature : insideTemperatures) {
            aveInside += insideTemperature.getY();
        }

        // Each average is the sum divided by the entry count. An empty series gives 0/0 in float
        // arithmetic, which yields NaN rather than throwing.
        aveInside /= insideTemperatures.size();
        float aveOutside = 0.0F;

        for (Entry outsideTemperature : outsideTemperatures) {
            aveOutside += outsideTemperature.getY();
        }

        aveOutside /= outsideTemperatures.size();
        // The pattern keeps at most one decimal digit, so 71.26 is shown as 71.3 and 70.0 as 70.
        NumberFormat numberFormat = new DecimalFormat("##.#");
        String labelText = "Average inside: " + numberFormat.format(aveInside) + "\nAverage outside: " + numberFormat.format(aveOutside);
        savedReports.pieChart.setCenterText(labelText);

        // A failure while setting the pie data is logged and shown as a snackbar, leaving the bar
        // chart already built above in place.
        try {
            savedReports.pieChart.setData(pieData);
            savedReports.pieChart.invalidate();
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e);
            EcobeeWrap.showSnackbar(savedReports.findViewById(R.id.reportSnackAnchor), "Failed to create chart!");
        }
    }
}
