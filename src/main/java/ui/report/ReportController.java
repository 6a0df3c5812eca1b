/*
 * A multi-role class whose behaviour depends on the constructor that built it. The same three
 * fields are reused for several jobs: a bottom-sheet state command, a Firestore Value-to-Java
 * converter, and a Task listener that draws yearly reports as a combined bar and line chart. They
 * also serve an alert-dialog builder over AlertParams, a capped list of rollout assignments, and
 * an image-picker result handler. Each method casts target to the type it expects, so callers must
 * only invoke the methods that match the constructor they used. Only toString reads mode.
 */
package ui.report;

import accessibility.ViewCommand;

import alerts.AlertParams;
import alerts.AppAlertDialog;
import alerts.DialogController;
import alerts.ItemClickListener;
import alerts.LocationSpinnerAdapter;
import alerts.MultiChoiceAdapter;
import alerts.MultiChoiceClickListener;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import android.widget.ListView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.protobuf.A0_2;
import com.google.protobuf.ByteString;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.R;
import com.pridalix.ecobeewrap.ReportData;
import com.pridalix.ecobeewrap.YearlyReport;

import firebase.Assert;
import firebase.Timestamp;

import app.thermostat.DialogActionListener;
import app.thermostat.ValueLabelFormatter;
import app.thermostat.YearlyReportCopyListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import keys.ReportKeyBuilder;

import com.pridalix.ecobeewrap.ChartValueSelectionListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import model.DatabaseId;
import model.DocumentKey;
import model.PathParser;
import model.ResourcePath;
import model.Values;

import picker.ImagePickerSource;

import com.google.android.gms.common.internal.Preconditions;

import proto.ArrayValue;
import proto.BloomFilter;
import proto.Value;

import serverdata.AdContext;

import store.BlobValue;
import store.DocumentRef;
import store.GeoLocation;
import store.ReportItem;
import store.ReportResult;
import store.VectorValue;

/**
 * Implements both ViewCommand and OnCompleteListener; which interface method is valid depends on
 * the target object chosen at construction.
 */
public class ReportController implements ViewCommand, OnCompleteListener {
    /**
     * Role selector: 0 image picker, 3 assignment list, 5 Firestore converter, 6 dialog builder, 9
     * bar sets; for mode 8, toString prints an existence-filter summary.
     */
    public int mode;
    /**
     * Role-specific object, such as a BottomSheetBehavior, FirebaseFirestore, YearlyReport,
     * AlertParams, ArrayList or ImagePickerBuilder; a method called on the wrong role fails with
     * ClassCastException.
     */
    public final Object target;
    /**
     * Role-specific integer: a bottom-sheet state, a server-timestamp behavior, a dialog theme, an
     * assignment limit, an image request code, or the id handed to the report copy listener.
     */
    public int code;

    @Override
    public String toString() {
        switch (this.mode) {
            case 8:
                // Mode 8 reads code as the filter count and target as a BloomFilter; every other
                // mode falls back to Object.toString.
                return "ExistenceFilter{count=" + this.code + ", unchangedNames=" + ((BloomFilter) this.target) + "}";
            default:
                return super.toString();
        }
    }

    public ReportController(int code, Object target, int mode) {
        this.mode = mode;
        this.code = code;
        this.target = target;
    }

    /**
     * Converter role: code 1 is passed through ReportKeyBuilder.ordinal to pick how convertValue
     * resolves server timestamps.
     */
    public ReportController(FirebaseFirestore firestore) {
        this.mode = 5;
        this.target = firestore;
        this.code = 1;
    }

    @Override
    public boolean perform(View view) {
        ((BottomSheetBehavior) target).setState(this.code);
        return true;
    }

    /**
     * Converts each field of a Firestore map with convertValue; nested maps recurse through
     * convertValue's map case, and keys are cast to String.
     */
    public HashMap convertMap(Map fields) {
        final HashMap hashMap = new HashMap();
        final Iterator it4 = fields.entrySet().iterator();
        while (it4.hasNext()) {
            Map.Entry entry = (Map.Entry) it4.next();
            hashMap.put((String) entry.getKey(), convertValue((Value) entry.getValue()));
        }
        return hashMap;
    }

    /**
     * Chooses the Java form by the type order from Values.typeOrder: null, Boolean, Long or
     * Double, Timestamp, a resolved server timestamp, String, BlobValue, DocumentRef, GeoLocation,
     * List, VectorValue or Map. Arrays and maps recurse.
     */
    public Object convertValue(Value value) {
        int typeOrder = Values.typeOrder(value);
        switch (typeOrder) {
            case 0:
                return null;
            case 1:
                return value.getBooleanValue();
            case 2:
                // Integers and doubles share one type order; a value type case matching 3 reads
                // the integer field, and any other case reads the double field.
                boolean isInteger = ReportKeyBuilder.matches(value.getValueTypeCase(), 3);
                if (isInteger) {
                    return Long.valueOf(value.getIntegerValue());
                }
                return Double.valueOf(value.getDoubleValue());
            case 3:
                A0_2 timestampValue = value.getTimestampValue();
                // The Timestamp is built from the proto timestamp's G() and F() parts, in that
                // order.
                return new Timestamp(timestampValue.G(), timestampValue.F());
            case 4:
                // Server timestamps resolve according to the configured behavior.
                int behavior = ReportKeyBuilder.ordinal(this.code);
                Object converted = null;
                // Behavior 1 returns the local write time as a Timestamp. Behavior 2 converts the
                // stored previous value, or returns null when there is none. Any other behavior
                // returns null.
                if (behavior != 1) {
                    if (behavior == 2) {
                        Value previousValue = AdContext.getPreviousValue(value);
                        if (previousValue != null) {
                            converted = convertValue(previousValue);
                        }
                    }
                } else {
                    A0_2 localWriteTime = AdContext.getLocalWriteTime(value);
                    converted = new Timestamp(localWriteTime.G(), localWriteTime.F());
                }
                return converted;
            case 5:
                return value.getStringValue();
            case 6:
                ByteString bytes = value.getBytesValue();
                Preconditions.checkNotNull(bytes, "Provided ByteString must not be null.");
                return new BlobValue(bytes);
            case 7:
                ResourcePath resourcePath = PathParser.parse(value.getReferenceValue());
                // The reference must read projects/{project}/databases/{database}/...; for
                // example, projects/p/databases/d/documents/c/x gives project p and database d.
                // The assert guarantees that segments 1 and 3 exist.
                Assert.hardAssert(((resourcePath.segments.size() > 3) && resourcePath.getSegment(0).equals("projects")) && resourcePath.getSegment(2).equals("databases"), "Tried to parse an invalid resource name: %s", resourcePath);
                String projectId = resourcePath.getSegment(1);
                String databaseId = resourcePath.getSegment(3);
                DatabaseId databaseKey = new DatabaseId(projectId, databaseId);
                DocumentKey documentKey = DocumentKey.fromName(value.getReferenceValue());
                Object obj = this.target;
                FirebaseFirestore firestore = (FirebaseFirestore) obj;
                DatabaseId otherDatabaseKey = firestore.c;
                // A reference into another database is logged at level 2, not rejected; the
                // returned DocumentRef is still bound to this Firestore instance.
                if (!databaseKey.equals(otherDatabaseKey)) {
                    String projectId2 = otherDatabaseKey.projectId;
                    String databaseId2 = otherDatabaseKey.databaseId;
                    AdContext.log(2, "DocumentSnapshot", "Document %s contains a document reference within a different database (%s/%s) which is not supported. It will be treated as a reference in the current database (%s/%s) instead.", documentKey.path, projectId, databaseId, projectId2, databaseId2);
                }
                return new DocumentRef(documentKey, firestore);
            case 8:
                return new GeoLocation(value.getGeoPointValue().getLatitude(), value.getGeoPointValue().getLongitude());
            case 9:
                ArrayValue arrayValue = value.getArrayValue();
                // Presized to the element count; each element is converted recursively, and the
                // order is kept.
                ArrayList arrayList1 = new ArrayList(arrayValue.getValuesCount());
                Iterator it2 = arrayValue.getValuesList().iterator();
                while (it2.hasNext()) {
                    Object obj2 = it2.next();
                    Object element = convertValue((Value) obj2);
                    arrayList1.add(element);
                }
                return arrayList1;
            case 10:
                // A vector is stored as a map whose "value" field holds an array; each element's
                // double is copied into a primitive array at the same index.
                List list = ((Value) value.getMapValue().getFieldsMap().get("value")).getArrayValue().getValuesList();
                double[] vector = new double[list.size()];
                int index = 0;
                while (index < list.size()) {
                    vector[index] = ((Value) list.get(index)).getDoubleValue();
                    index++;
                }
                return new VectorValue(vector);
            case 11:
                return convertMap(value.getMapValue().getFieldsMap());
            default:
                // Any other type order is reported through Assert.fail together with the value
                // type case.
                Assert.fail("Unknown value type: ".concat(androidx.datastore.preferences.protobuf.g_2.E(value.getValueTypeCase())));
                throw null;
        }
    }

    @Override
    public void onComplete(final Task task) {
        boolean isSuccessful = task.isSuccessful();
        final YearlyReport actReport = (YearlyReport) target;
        if (!isSuccessful) {
            EcobeeWrap.showSnackbar(actReport.findViewById(R.id.settingsLayout), "Unable to retrieve reports!");
        } else {
            ReportResult reportResult = (ReportResult) task.getResult();
            // An empty result skips the chart entirely and goes to the no-data dialog in the else
            // branch.
            if (!reportResult.snapshot.documents.entries.isEmpty()) {
                // The cache is replaced, not appended to, so a repeated query does not duplicate
                // reports.
                actReport.cachedItems = new ArrayList<>();
                ArrayList<ReportItem> items = (ArrayList) reportResult.getDocuments();
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    ReportData data = (ReportData) ((ReportItem) it.next()).getData();
                    actReport.cachedItems.add(data);
                }
                ArrayList<IBarDataSet> setGroup;
                HashMap<String, ArrayList<BarEntry>> barSetValues;
                ArrayList<Entry> outSideValues;
                ArrayList<Entry> inSideValues;

                int groupCount;

                float barWSpace;

                List<IBarDataSet> gateSetGroup;

                setGroup = new ArrayList<>();
                barSetValues = new HashMap<>();
                outSideValues = new ArrayList<>();
                inSideValues = new ArrayList<>();
                HashMap<Integer, String> xAxisLabels = new HashMap<>();
                // Each report owns a slot groupCount = 3 x-units wide, and each new bar label is
                // placed 0.4 further along inside that slot.
                groupCount = 3;
                barWSpace = 0.4f;
                int position = 0;
                for (final ReportData data : (ArrayList<ReportData>) actReport.cachedItems) {
                    // Report n starts at x = 3n; for example, the third report (position 2) starts
                    // at x = 6.
                    int xVal = position * groupCount;
                    gateSetGroup = data.createRuntimeDataFromSaved();
                    // The string at key 2 of the report's x-value map labels this slot on the x
                    // axis.
                    xAxisLabels.put(xVal, (String) data.retrievexValueMapData().get(2));
                    final ArrayList<Entry> outSideTempVals = data.getOutdoorTempSeries();
                    final ArrayList<Entry> inSideTempVals = data.getIndoorTempSeries();
                    // Only the first point of each temperature series is plotted, at the slot
                    // start, and an empty series adds nothing for that report.
                    if (outSideTempVals.size() > 0) {
                        outSideValues.add(new Entry(xVal, outSideTempVals.get(0).getY()));
                    }
                    if (inSideTempVals.size() > 0) {
                        inSideValues.add(new Entry(xVal, inSideTempVals.get(0).getY()));
                    }
                    for (IBarDataSet set : gateSetGroup) {
                        String label = set.getLabel();
                        float mSpace;
                        ArrayList<BarEntry> sets;
                        //push into master map
                        if (barSetValues.containsKey(label)) {
                            //append to existing collection in map
                            sets = barSetValues.get(label);
                            // A label seen before reuses its first entry's offset within its slot.
                            // For example, 1.2 from x = 1.2 keeps that bar at +1.2 in every
                            // slot.
                            mSpace = sets.get(0).getX() % groupCount;
                        } else {
                            //create new fill in set values
                            sets = new ArrayList<>();
                            // New labels take offsets in order of first appearance: the first gets
                            // 0, the second 0.4, the third 0.8; a ninth label would get 3.2, past
                            // the slot width of 3.
                            mSpace = barSetValues.size() * barWSpace;
                        }
                        for (int idx = 0; idx < set.getEntryCount(); idx++) {
                            BarEntry e = set.getEntryForIndex(idx);
                            // Entries are moved in place, so the sets returned by
                            // createRuntimeDataFromSaved are changed, and every entry of one set
                            // shares the same x.
                            e.setX(xVal + mSpace);
                        }
                        // Both branches append the set's entries; only a label seen for the first
                        // time also stores its list in the map.
                        if (barSetValues.containsKey(label)) {
                            sets.addAll(((BarDataSet) set).getValues());
                        } else {
                            sets.addAll(((BarDataSet) set).getValues());
                            barSetValues.put(label, sets);
                        }
                    }
                    position++;
                }
                int sIdx = 0;
                //Fill with Value Set from Map
                for (Map.Entry<String, ArrayList<BarEntry>> entry : barSetValues.entrySet()) {
                    ArrayList<BarEntry> vals = entry.getValue();
                    BarDataSet set = new BarDataSet(vals, entry.getKey());
                    set.setColor(EcobeeWrap.thermColors[sIdx % EcobeeWrap.thermColors.length]);
                    setGroup.add(set);
                    sIdx++;
                }
                actReport.chart = (CombinedChart) actReport.findViewById(R.id.gasChart);
                CombinedData data = new CombinedData();
                BarData ddGasData;
                if (setGroup.size() > 0) {
                    // BarData is built only when at least one label exists; otherwise an empty
                    // BarData keeps the combined data valid.
                    ddGasData = new BarData(setGroup);
                    //Width of bars
                    ddGasData.setBarWidth(0.5f);
                } else {
                    ddGasData = new BarData();
                }
                // set data
                data.setData(ddGasData);
                data.setValueTextSize(12f);
                data.setDrawValues(true);
                LineDataSet inSideSet = null;
                LineDataSet outSideSet = null;
                // A line set is created only for a series that has points; both temperature lines
                // are tied to the right axis and leave the left axis to the bars.
                if (outSideValues.size() > 0) {
                    outSideSet = new LineDataSet(outSideValues, "Outside");
                    outSideSet.setColor(EcobeeWrap.lineColors[0]);
                    outSideSet.setLineWidth(2.5f);
                    outSideSet.setCircleColor(Color.rgb(240, 238, 70));
                    outSideSet.setCircleRadius(5f);
                    outSideSet.setFillColor(Color.rgb(240, 238, 70));
                    outSideSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                    outSideSet.setDrawValues(true);
                    outSideSet.setValueTextSize(10f);
                    outSideSet.setValueTextColor(Color.rgb(240, 238, 70));
                    outSideSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
                }
                if (inSideValues.size() > 0) {
                    inSideSet = new LineDataSet(inSideValues, "Inside");
                    inSideSet.setColor(EcobeeWrap.lineColors[1]);
                    inSideSet.setLineWidth(2.5f);
                    inSideSet.setCircleColor(Color.rgb(240, 238, 70));
                    inSideSet.setCircleRadius(5f);
                    inSideSet.setFillColor(Color.rgb(240, 238, 70));
                    inSideSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                    inSideSet.setDrawValues(true);
                    inSideSet.setValueTextSize(10f);
                    inSideSet.setValueTextColor(Color.BLACK);
                    inSideSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
                }
                if (inSideSet != null) {
                    inSideSet.setValueFormatter(new ValueLabelFormatter(1));
                }
                if (outSideSet != null) {
                    outSideSet.setValueFormatter(new ValueLabelFormatter(1));
                }

                ddGasData.setValueFormatter(new ValueLabelFormatter(0));
                final ArrayList<ILineDataSet> lineSets = new ArrayList<>();
                if (inSideSet != null) {
                    lineSets.add(inSideSet);
                }
                if (outSideSet != null) {
                    lineSets.add(outSideSet);
                }
                LineData lineData = null;
                // The line data is attached only when at least one temperature series exists, next
                // to the bar data set earlier.
                if (lineSets.size() > 0) {
                    lineData = new LineData(lineSets);
                    data.setData(lineData);
                }
                data.setValueTextColor(Color.BLACK);
                actReport.chart.setPinchZoom(true);
                actReport.chart.setTouchEnabled(true);
                actReport.chart.setDragEnabled(true);
                actReport.chart.getDescription().setEnabled(false);
                actReport.chart.setBackgroundColor(Color.WHITE);
                actReport.chart.setDrawGridBackground(false);
                actReport.chart.setDrawBarShadow(false);
                actReport.chart.setHighlightFullBarEnabled(false);
                actReport.chart.setHighlightPerTapEnabled(true);
                // Lines come first in the draw order, so the bars are painted over them.
                actReport.chart.setDrawOrder(new CombinedChart.DrawOrder[] {
                        CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.BAR
                });
                Legend l = actReport.chart.getLegend();
                l.setWordWrapEnabled(true);
                l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                YAxis rightAxis = actReport.chart.getAxisRight();
                rightAxis.setDrawGridLines(false);
                // The right axis spans the temperature range padded by 10 on each side; for
                // example, lines from 20 to 75 give an axis from 10 to 85.
                rightAxis.setAxisMinimum(data.getYMin(YAxis.AxisDependency.RIGHT) - 10);
                rightAxis.setAxisMaximum(data.getYMax(YAxis.AxisDependency.RIGHT) + 10);
                YAxis leftAxis = actReport.chart.getAxisLeft();
                leftAxis.setDrawGridLines(false);
                // The left axis starts at zero for the bar values and leaves 5 units above the
                // tallest bar.
                leftAxis.setAxisMinimum(0f);
                leftAxis.setAxisMaximum(data.getYMax(YAxis.AxisDependency.LEFT) + 5);
                XAxis xAxis = actReport.chart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
                // The x range pads one unit before the data and two after it; for example, data
                // spanning 0 to 6.8 gives an axis from -1 to 8.8.
                xAxis.setAxisMinimum(data.getXMin() - 1.0f);
                xAxis.setAxisMaximum(data.getXMax() + 2f);
                xAxis.setCenterAxisLabels(true);
                // Labels are looked up in xAxisLabels, which is keyed by each slot's start x.
                xAxis.setValueFormatter(new ValueLabelFormatter(xAxisLabels));
                actReport.chart.setDrawValueAboveBar(true);
                actReport.chart.setHighlightPerDragEnabled(false);
                actReport.chart.setOnChartValueSelectedListener(new ChartValueSelectionListener(23));
                actReport.chart.setData(data);
                actReport.chart.invalidate();
                if (actReport.chart.getBarData() != null) {
                    // One visibility flag per bar set, plus three more, all starting visible.
                    actReport.seriesVisibility = new boolean[actReport.chart.getBarData().getDataSetCount() + 3];
                    Arrays.fill(actReport.seriesVisibility, true);
                }
                // 4 is View.INVISIBLE: the layout is hidden but keeps its space.
                actReport.layout.setVisibility(0x4);
            } else {
                int baseAct = YearlyReport.defaultMode;
                String exprs = "Cancel";
                final MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(actReport);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setTitle(R.string.ecobee_nodata_title);
                alertDialogBuilder.setNegativeButton(exprs, new DialogActionListener(26));
                // code is handed to the copy listener behind the OK button.
                final int copyUid = this.code;
                alertDialogBuilder.setPositiveButton("OK", new YearlyReportCopyListener(actReport, copyUid));
                alertDialogBuilder.create().show();
            }
        }
    }

    public ReportController() {
        // Assignment-list role: it starts with an empty list that replaceAssignments caps at 128
        // entries.
        this.mode = 3;
        this.target = new ArrayList();
        this.code = 128;
    }

    public ReportController(final ArrayList barSets) {
        // Mode 9 keeps the given bar sets as target; code is unused and set to 0.
        this.mode = 9;
        this.code = 0;
        this.target = barSets;
    }

    public ReportController(Object target, int code, int mode) {
        this.mode = mode;
        this.target = target;
        this.code = code;
    }


    /**
     * Builds an AppAlertDialog with theme code from the AlertParams in target. It copies the title
     * or custom title view, icon, message, buttons, optional list, content view and cancel,
     * dismiss and key listeners. The dialog is not shown here; buildDialog shows it.
     */
    public AppAlertDialog create() {
        AlertParams params = (AlertParams) target;
        Context context = params.context;
        int theme = this.code;
        AppAlertDialog dialog = new AppAlertDialog((ContextThemeWrapper) context, theme);
        View customView = params.customTitleView;
        DialogController alert = dialog.alert;
        // A custom title view replaces both the title text and the icon, so neither is applied
        // when one is set.
        if (customView != null) {
            alert.customTitleView = customView;
        } else {
            CharSequence titleText = params.title;
            if (titleText != null) {
                alert.title = titleText;
                // The title view may not exist yet, so the text is kept on the controller and
                // pushed to a view only when one is present.
                TextView view = alert.titleView;
                if (view != null) {
                    view.setText(titleText);
                }
            }
            Drawable drawable = params.icon;
            if (drawable != null) {
                alert.icon = drawable;
                // Clearing iconId makes the drawable take priority over any icon resource id.
                alert.iconId = 0;
                ImageView iconView = alert.iconView;
                if (iconView != null) {
                    iconView.setVisibility(0);
                    alert.iconView.setImageDrawable(drawable);
                }
            }
        }
        CharSequence messageText = params.message;
        if (messageText != null) {
            alert.message = messageText;
            TextView messageView = alert.messageView;
            if (messageView != null) {
                messageView.setText(messageText);
            }
        }
        CharSequence positiveText = params.positiveButtonText;
        if (positiveText != null) {
            // -1, -2 and -3 are DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and
            // BUTTON_NEUTRAL; a button is added only when its text is set.
            alert.setButton(-1, positiveText, params.positiveButtonListener);
        }
        CharSequence negativeText = params.negativeButtonText;
        if (negativeText != null) {
            alert.setButton(-2, negativeText, params.negativeButtonListener);
        }
        CharSequence neutralText = params.neutralButtonText;
        if (neutralText != null) {
            alert.setButton(-3, neutralText, params.neutralButtonListener);
        }
        // A list is built when either items or an adapter is supplied.
        if (!(params.items == null && params.adapter == null)) {
            int listLayout = alert.listLayout;
            ListView listView = (ListView) params.inflater.inflate(listLayout, null);
            boolean multiChoiceItemLayout = params.isMultiChoice;
            final Context paramsContext = params.context;
            ListAdapter listAdapter;
            // Multi-choice always wraps items in MultiChoiceAdapter and ignores any supplied
            // adapter. Otherwise a supplied adapter wins, and items are wrapped in
            // LocationSpinnerAdapter using the single-choice or plain row layout.
            if (multiChoiceItemLayout) {
                listAdapter = new MultiChoiceAdapter(params, (ContextThemeWrapper) paramsContext, alert.multiChoiceItemLayout, params.items, listView);
            } else {
                int itemLayout;
                if (params.isSingleChoice) {
                    itemLayout = alert.singleChoiceItemLayout;
                } else {
                    itemLayout = alert.listItemLayout;
                }
                listAdapter = params.adapter;
                if (listAdapter == null) {
                    CharSequence[] items = params.items;
                    listAdapter = new LocationSpinnerAdapter(paramsContext, itemLayout, android.R.id.text1, items);
                }
            }
            alert.adapter = listAdapter;
            alert.checkedItem = params.checkedItem;
            // The single-choice or plain click listener takes precedence; the checkbox listener is
            // attached only when no click listener is set.
            if (params.onClickListener != null) {
                listView.setOnItemClickListener(new ItemClickListener(params, alert));
            } else if (params.onCheckboxClickListener != null) {
                listView.setOnItemClickListener(new MultiChoiceClickListener(params, listView, alert));
            }
            if (params.isSingleChoice) {
                // Choice modes 1 and 2 are ListView.CHOICE_MODE_SINGLE and CHOICE_MODE_MULTIPLE;
                // plain lists keep the default mode.
                listView.setChoiceMode(1);
            } else {
                if (params.isMultiChoice) {
                    listView.setChoiceMode(2);
                }
            }
            alert.listView = listView;
        }
        customView = params.view;
        if (customView != null) {
            // A custom content view replaces any layout resource id and drops the explicit spacing
            // flag.
            alert.view = customView;
            alert.viewLayoutResId = 0;
            alert.viewSpacingSpecified = false;
        }
        dialog.setCancelable(params.cancelable);
        // Touch-outside cancel is turned on only for cancelable dialogs and is never switched off
        // here.
        if (params.cancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setOnCancelListener(params.onCancelListener);
        dialog.setOnDismissListener(params.onDismissListener);
        DialogInterface.OnKeyListener mOnKeyListener2 = params.onKeyListener;
        if (mOnKeyListener2 != null) {
            dialog.setOnKeyListener(mOnKeyListener2);
        }
        return dialog;
    }


    public synchronized List getAssignments() {
        // Returns a read-only copy, so later replaceAssignments calls do not change a list already
        // returned; both methods lock this instance.
        return Collections.unmodifiableList(new ArrayList((ArrayList) target));
    }

    public void applyResult(Object result) {
        ImagePickerSource imageSource = (ImagePickerSource) result;
        // A null selection does nothing; otherwise the chosen source is stored on the picker
        // builder, which is launched with code (1005 from the builder constructor).
        if (imageSource == null) {
            return;
        }
        ImagePickerBuilder builder = (ImagePickerBuilder) target;
        builder.source = imageSource;

        int requestCode = this.code;
        builder.launch(requestCode);
    }

    public void setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        // Stores the multi-choice list setup on the AlertParams; create reads these fields later
        // and picks MultiChoiceAdapter because isMultiChoice is true.
        AlertParams builder = (AlertParams) target;
        builder.items = items;
        builder.onCheckboxClickListener = listener;
        builder.checkedItems = checkedItems;
        builder.isMultiChoice = true;
    }

    public void setButton(CharSequence text, DialogInterface.OnClickListener listener) {
        AlertParams builder = (AlertParams) target;
        // Sets only the positive button's text and listener.
        builder.positiveButtonText = text;
        builder.positiveButtonListener = listener;
    }

    public void setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        // checkedItem is the index that create copies to the dialog controller as the initial
        // selection.
        AlertParams builder = (AlertParams) target;
        builder.items = items;
        builder.onClickListener = listener;
        builder.checkedItem = checkedItem;
        builder.isSingleChoice = true;
    }

    public AppAlertDialog buildDialog() {
        // Builds the dialog with create, then shows it before returning it.
        AppAlertDialog dialog = create();
        dialog.show();
        return dialog;
    }


    public synchronized boolean replaceAssignments(List assignments) {
        List assignments2 = assignments;
        // The list is cleared first, then at most code entries are added; for example, with a
        // limit of 128 and 200 assignments, the first 128 are kept. The result is addAll's return
        // value, so it is false when nothing is added.
        int limit = this.code;
        ((ArrayList) target).clear();
        if (assignments.size() > limit) {
            Log.w("FirebaseCrashlytics", "Ignored 0 entries when adding rollout assignments. Maximum allowable: " + limit, (Throwable) null);
            assignments2 = assignments.subList(0, limit);
        }
        return ((ArrayList) target).addAll(assignments2);
    }

    public ReportController(Context context) {
        // Resolves theme 0 through AppAlertDialog.resolveDialogTheme and passes the result to the
        // two-argument constructor, which resolves it again.
        this(context, AppAlertDialog.resolveDialogTheme(context, 0));
    }

    public ReportController(ImagePickerBuilder builder) {
        // Image-picker role, with the fixed request code 1005 passed to launch.
        this.mode = 0;
        this.target = builder;
        this.code = 1005;
    }

    public ReportController(Context context, int theme) {
        this.mode = 6;
        // The AlertParams context is wrapped with the resolved theme, while code keeps the theme
        // exactly as passed; create builds the dialog with code.
        this.target = new AlertParams(new ContextThemeWrapper(context, AppAlertDialog.resolveDialogTheme(context, theme)));
        this.code = theme;
    }
}
