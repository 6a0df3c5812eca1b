/*
 * Builds a JSON snapshot of registered row tables. The top level holds the version plus one object
 * per map key, and each object maps a table name to an array of that table's rows. Each row is
 * written as one comma-joined string.
 */
package ad.view;

import android.content.ContentValues;

import events.AdEventTask;
import callbacks.RowTable;
import util.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TableExporter {
    /**
     * Each key becomes a top-level JSON field. Its value is a list of TableEntry, and each entry's
     * name becomes a field inside that key's object.
     */
    public final ConcurrentHashMap tables = new ConcurrentHashMap();
    public final int version;

    public TableExporter(int i) {
        this.version = i;
    }

    public final JsonMessage export() {
        JsonMessage jsonMessage = new JsonMessage();
        JsonUtils.putInt(this.version, "version", jsonMessage);
        for (Map.Entry entry : (Set<Map.Entry>) this.tables.entrySet()) {
            JsonMessage jsonMessage2 = new JsonMessage();
            for (TableEntry tableEntry : (ArrayList<TableEntry>) entry.getValue()) {
                // A fresh array per table collects the row strings in row order.
                AdEventTask adEventTask = new AdEventTask(13);
                RowTable rowTable = tableEntry.table;
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < ((ArrayList) rowTable.rows).size(); i++) {
                    ArrayList rows = (ArrayList) rowTable.rows;
                    String row;
                    if (i >= 0 && i < rows.size()) {
                        ContentValues values = (ContentValues) rows.get(i);
                        StringBuilder sb = new StringBuilder();
                        for (int i2 = 0; i2 < ((ArrayList) rowTable.columns).size(); i2++) {
                            ArrayList columns = (ArrayList) rowTable.columns;
                            // columns of type 3 are written in quotes
                            if ((i2 >= 0 && i2 < columns.size() ? ((TableColumn) columns.get(i2)).type : -1) == 3) {
                                sb.append("\"");
                                // Quoted columns append the raw stored object through
                                // String.valueOf. Other columns use getAsString, and a missing
                                // value appends the text null in both paths.
                                sb.append(values.get(rowTable.columnName(i2)));
                                sb.append("\"");
                            } else {
                                sb.append(values.getAsString(rowTable.columnName(i2)));
                            }
                            // A comma follows every column but the last. For example, columns
                            // (name of type 3, count) with values x and 5 give "x",5.
                            sb.append(i2 == columns.size() - 1 ? "" : ',');
                        }
                        row = sb.toString();
                    } else {
                        row = null;
                    }
                    arrayList.add(row);
                }
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    adEventTask.add((String) it.next());
                }
                // The finished array is stored under the table's name inside this key's object.
                JsonUtils.putArray(jsonMessage2, tableEntry.name, adEventTask);
            }
            JsonUtils.putObject(jsonMessage, (String) entry.getKey(), jsonMessage2);
        }
        return jsonMessage;
    }
}
