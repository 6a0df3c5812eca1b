// Stand-in for Firebase Remote Config's realtime connection handler (compile-only).
package configcore;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Date;

public class RealtimeConnector {
    public int retriesRemaining;
    public ConfigMetadataStore metadata;
    public Clock clock = System::currentTimeMillis;

    public void setConnectionRunning(boolean running) {
    }

    public StreamHandler createStreamHandler(HttpURLConnection connection) {
        return new StreamHandler();
    }

    public static void closeConnection(HttpURLConnection connection) {
        if (connection != null) connection.disconnect();
    }

    public static boolean isRetryableStatus(int status) {
        return status == 408 || status == 429 || status == 502 || status == 503 || status == 504;
    }

    public void recordFailureTime(Date date) {
    }

    public static String readErrorMessage(InputStream stream) {
        // Returns an empty message without reading the stream, whereas the real handler reads the
        // error body.
        return "";
    }

    public void reportError(configerrors.ConfigUpdateException error) {
    }

    public void scheduleReconnect() {
    }

    public interface Clock {
        long currentTimeMillis();
    }

    public static class StreamHandler {
        public void listen() throws IOException {
        }
    }
}
