// Stand-in for a shrinker-merged class: AdColony's JSON array wrapper (kind 13) and an AdColony page event
// (kind 15); execute does nothing.
package events;

import org.json.JSONArray;

public class AdEventTask {
    public Object array = new JSONArray();

    public AdEventTask(int kind) {
        this(null, kind);
    }

    public AdEventTask(Object host, int kind) {
    }

    public void add(String value) {
        put(value);
    }

    public void put(Object value) {
        JSONArray a = (JSONArray) array;
        synchronized (a) {
            a.put(value);
        }
    }

    public void execute() {
    }

    @Override
    public String toString() {
        JSONArray a = (JSONArray) array;
        synchronized (a) {
            return a.toString();
        }
    }
}
