/*
 * Turns chart values into label text in one of three modes. Type 0 formats only positive values
 * with the "##.#" pattern and leaves zero or negative values blank. Type 1 formats every value the
 * same way. The map constructor uses type 2, where the value is truncated to an int key and its
 * mapped string is shown. In types 0 and 1, EcobeeWrap.roundReportValues decides whether the value
 * is first rounded to a whole number.
 */
package app.thermostat;

import crash.ErrorLogger;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.pridalix.ecobeewrap.EcobeeWrap;

import java.text.DecimalFormat;
import java.util.Map;

public final class ValueLabelFormatter extends ValueFormatter
{
    public final int formatType;
    public final Object format;

    public ValueLabelFormatter(int type)
    {
        this.formatType = type;
        // Both branches build the same pattern, so the type affects only which formatting path
        // runs.
        switch (type)
        {
            case 1:
                format = new DecimalFormat("##.#");
                break;
            default:
                format = new DecimalFormat("##.#");
                break;
        }
    }

    public ValueLabelFormatter(Map dtFormat)
    {
        // Type 2 makes format a Map, and getFormattedValue casts it to one.
        this.formatType = 2;
        this.format = dtFormat;
    }

    @Override
    public final String getFormattedValue(float dataValue)
    {
        String retValue = "";
        switch(this.formatType) {
            case 0:
                if (dataValue > 0.0f) {
                    if (EcobeeWrap.roundReportValues) {
                        // Rounding first drops the decimal: 21.6 becomes 22 and shows as "22",
                        // while without rounding it shows as "21.6".
                        retValue = ((DecimalFormat) this.format).format(Math.round(dataValue));
                    } else {
                        retValue = ((DecimalFormat) this.format).format(dataValue);
                    }
                }
                break;
            case 1:
                try {
                    if (EcobeeWrap.roundReportValues) {
                        retValue = ((DecimalFormat) this.format).format(Math.round(dataValue));
                    } else {
                        retValue = ((DecimalFormat) this.format).format(dataValue);
                    }
                } catch (Exception e) {
                    ErrorLogger.getInstance().logException(e);
                }
                break;
            default:
                // Negative values have no label, so they stay blank.
                if (!(dataValue < 0.0f)) {
                    try {
                        // The cast truncates the value, so 3.7 looks up key 3. The key is boxed as
                        // an Integer, so the map's keys must be Integers to match.
                        final String strDate = (String) ((Map) this.format).get((int) dataValue);
                        if (strDate != null) {
                            retValue = strDate;
                        }
                    } catch (Exception e) {
                        ErrorLogger.getInstance().logException(e);
                    }
                }
        }
        return retValue;
    }
}
