/*
 * One callback class that serves several purposes, chosen by the kind code and two untyped values
 * fixed at construction. As a hold-result callback it casts second to a Context. On success or
 * failure it shows a notification through GeofenceTransitionReceiver.showNotification and appends
 * a line naming the location to EcobeeWrap.actionHistoryFile. As a task failure listener, kind 28
 * shows a delete-failure message on the MainActivity held in first. Every other kind passes first
 * and second to Log.w as tag and message. All fields the callbacks read are final, so one instance
 * keeps one purpose for its lifetime.
 */
package common;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.GeofenceTransitionReceiver;
import com.pridalix.ecobeewrap.MainActivity;

import app.thermostat.TempHoldResultCallback;

/**
 * Callback picked by kind.
 * Kind 20 collects the billing product details (c) and offer token (d) for one product.
 * Kind 27 reports the geofence "home" temperature hold.
 * Kind 28 reports a saved report that could not be deleted.
 * Kind 29 logs a failed task under a tag.
 */
public final class ProductDetailsParamsBuilder implements TempHoldResultCallback, OnFailureListener {
    /**
     * Only 28 gets its own branch in onFailure(Exception); every other value, including 20, 27 and
     * 29, takes the Log.w branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public Object c;
    public Object d;

    public ProductDetailsParamsBuilder(int kind) {
        // first and second stay null, so this form fits only callers that never reach a cast of
        // them.
        this(kind, null, null);
    }

    public ProductDetailsParamsBuilder(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public ProductDetailsParamsBuilder(int kind, String tag, String message, boolean unused) {
        // tag becomes first and message becomes second, which is what the default branch of
        // onFailure(Exception) hands to Log.w. The boolean is not stored.
        this(kind, tag, message);
    }

    /**
     * The hold request succeeded; name is the location's name.
     */
    @Override
    public void onHoldComplete(String name) {
        // second must hold a Context for both hold callbacks, or the cast throws
        // ClassCastException before anything is shown.
        Context context = (Context) second;
        GeofenceTransitionReceiver.showNotification(context, "Home temperatures set");
        EcobeeWrap.writeFile(context, name + ": geofence home temperatures set", EcobeeWrap.actionHistoryFile);
    }

    @Override
    public void onFailure(String error, String name) {
        Context context = (Context) second;
        GeofenceTransitionReceiver.showNotification(context, "Failed to set home temperatures!");

        // Responses containing "failed" skip the throwable report but are still written to the
        // history file.
        if (!error.contains("failed"))
            crash.ErrorLogger.a().b(new Throwable("Failed to set home temperatures response: " + error));

        EcobeeWrap.writeFile(context, name + ": geofence failed to set home temperatures", EcobeeWrap.actionHistoryFile);
    }

    @Override
    public void onFailure(Exception e) {
        switch (kind) {
            case 28: {
                MainActivity activity = (MainActivity) first;
                activity.showMessage("Failed to delete report " + second);
                crash.ErrorLogger.a().b(e);
                return;
            }
            default:
                Log.w((String) first, (String) second, e);
        }
    }
}
