// Stand-in for AdColony's JSON object wrapper, backed by org.json.
package ad.view;

import org.json.JSONObject;

public class JsonMessage {
    public JSONObject json = new JSONObject();

    public JsonMessage() {
    }

    public int getInt(String key) {
        synchronized (json) {
            return json.optInt(key);
        }
    }

    public String getString(String key) {
        synchronized (json) {
            return json.optString(key);
        }
    }

    public boolean getBoolean(String key) {
        synchronized (json) {
            return json.optBoolean(key);
        }
    }

    public JsonMessage getParams(String key) {
        JsonMessage result = new JsonMessage();
        synchronized (json) {
            JSONObject found = json.optJSONObject(key);
            if (found != null) result.json = found;
        }
        return result;
    }

    public boolean optBoolean(String key) {
        return getBoolean(key);
    }

    public boolean has(String key) {
        synchronized (json) {
            return json.has(key);
        }
    }

    @Override
    public String toString() {
        synchronized (json) {
            return json.toString();
        }
    }
}
