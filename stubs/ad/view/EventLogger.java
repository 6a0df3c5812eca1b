// Stand-in for a shrinker-merged class: AdColony's event logger (logs nothing) and Guava's
// MoreObjects.ToStringHelper (add/toString give "Owner{name=value, ...}").
package ad.view;

import android.content.ContentValues;

import holders.ValueHolder;

public class EventLogger {
    private static EventLogger instance;

    public EventSchema schema;
    public Boolean pending;
    public Object lastReply;
    public Object handler;
    private final String ownerName;
    private final ValueHolder head = new ValueHolder(0);

    public EventLogger(Object owner) {
        // A null owner is named "null" here; Guava's toStringHelper(Object) would throw
        // NullPointerException.
        this.ownerName = owner == null ? "null" : owner.getClass().getSimpleName();
        this.lastReply = head;
    }

    public static synchronized EventLogger getInstance() {
        if (instance == null) instance = new EventLogger(null);
        return instance;
    }

    public static ContentValues buildValues(JsonMessage message, EventMapping mapping) {
        return new ContentValues();
    }

    public void schedule(Object task, long delay) {
    }

    public void flush() {
    }

    public void log(boolean error, String message, int level, int type) {
    }

    public void stop() {
    }

    public EventLogger add(Object value, String name) {
        ValueHolder holder = new ValueHolder(0);
        holder.value = new Object[] {name, value};
        ((ValueHolder) lastReply).next = holder;
        lastReply = holder;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(ownerName).append('{');
        String separator = "";
        for (Object node = head.next; node instanceof ValueHolder; node = ((ValueHolder) node).next) {
            Object value = ((ValueHolder) node).value;
            builder.append(separator);
            if (value instanceof Object[] && ((Object[]) value).length == 2) {
                Object[] pair = (Object[]) value;
                if (pair[0] != null) builder.append(pair[0]).append('=');
                // An array value prints with its default toString here, whereas Guava prints its
                // elements as Arrays.deepToString does.
                builder.append(pair[1]);
            } else {
                builder.append(value);
            }
            separator = ", ";
        }
        return builder.append('}').toString();
    }
}
