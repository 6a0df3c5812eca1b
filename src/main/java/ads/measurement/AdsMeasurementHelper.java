/*
 * Static helpers that prepare Topics API request builders and forward a source registration to
 * MeasurementManager, plus no-op hooks that MeasurementClient calls before some of its operations.
 */
package ads.measurement;

import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.MeasurementManager;
import android.adservices.topics.GetTopicsRequest;
import android.net.Uri;
import android.os.OutcomeReceiver;

import java.util.concurrent.Executor;

public abstract class AdsMeasurementHelper {
    public static void beforeClearTopics() {
    }

    public static void beforeResetLimits() {
    }

    public static void emptyHook() {
    }

    public static GetTopicsRequest.Builder newTopicsRequestBuilder() {
        return new GetTopicsRequest.Builder();
    }

    public static GetTopicsRequest.Builder withAdsSdkName(GetTopicsRequest.Builder builder) {
        // Sets a fixed SDK name on the builder it is given and returns that same builder, so the
        // calls can be chained.
        return builder.setAdsSdkName("AppLovin");
    }

    public static GetTopicsRequest.Builder withObservationRecording(GetTopicsRequest.Builder builder) {
        return builder.setShouldRecordObservation(true);
    }

    // The builder is created and discarded.
    public static void createDeletionRequest() {
        new DeletionRequest.Builder();
    }

    public static void registerSource(MeasurementManager manager, Uri uri, Executor executor, OutcomeReceiver callback) {
        // A null InputEvent registers the source as a view event rather than a click event.
        manager.registerSource(uri, null, executor, callback);
    }
}
