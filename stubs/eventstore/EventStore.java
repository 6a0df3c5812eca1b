// Stand-in for Firebase data transport's SQLiteEventStore (compile-only: the transport runtime
// never runs here).
package eventstore;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class EventStore {
    public EventBatchLimits limits = new EventBatchLimits();

    public ArrayList loadEvents(SQLiteDatabase database, transport.EventFilter filter, int limit) {
        // Always empty; SQLiteEventStore reads matching stored rows.
        return new ArrayList();
    }

    public static String toIdList(Iterable ids) {
        StringBuilder builder = new StringBuilder("(");
        for (Object id : ids) {
            if (builder.length() > 1) builder.append(',');
            builder.append(id);
        }
        return builder.append(')').toString();
    }

    public SQLiteDatabase getDatabase() {
        return null;
    }

    public void recordDroppedEvents(long count, metrics.DropReason reason, String key) {
    }
}
