/*
 * Static helper that wraps a string unchanged as a request body typed application/json in UTF-8.
 */
package app.thermostat;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Wraps a JSON string as the body of a request to the ecobee API.
 */
public final class RequestBodies {
    public static RequestBody jsonBody(String json) {
        return RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
    }
}
