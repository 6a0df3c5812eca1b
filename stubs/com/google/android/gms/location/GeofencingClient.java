// Stand-in for Play services' geofencing client. The registered geofences are kept in memory with
// their PendingIntents; deliverTransition/deliverError send a geofence event to those
// PendingIntents (in the extras GeofencingEvent.fromIntent reads), as the Play services app would.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GeofencingClient {
    /** One registration: the request and the PendingIntent its events go to. */
    public static final class Registration {
        public final GeofencingRequest request;
        public final PendingIntent intent;

        Registration(GeofencingRequest request, PendingIntent intent) {
            this.request = request;
            this.intent = intent;
        }
    }

    /**
     * Shared by all clients in the process and never capped or deduplicated, while Play services
     * limits an app to 100 geofences and replaces one re-added under the same request id.
     */
    private static final List<Registration> REGISTRY = new ArrayList<>();

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
        synchronized (REGISTRY) {
            REGISTRY.add(new Registration(request, intent));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent intent) {
        synchronized (REGISTRY) {
            Iterator<Registration> it = REGISTRY.iterator();
            while (it.hasNext()) {
                if (it.next().intent.equals(intent)) it.remove();
            }
        }
        return Tasks.forResult(null);
    }

    /** The geofences now registered. */
    public static List<Registration> registrations() {
        synchronized (REGISTRY) {
            return new ArrayList<>(REGISTRY);
        }
    }

    /** Sends a transition (Geofence.GEOFENCE_TRANSITION_ENTER or _EXIT) of every registered geofence. */
    public static int deliverTransition(Context context, int transition) {
        int sent = 0;
        // Every geofence is reported as triggering, with no position check; Play services reports
        // only those crossed.
        for (Registration registration : registrations()) {
            String[] ids = new String[registration.request.geofences.size()];
            for (int i = 0; i < ids.length; i++) ids[i] = registration.request.geofences.get(i).getRequestId();
            Intent fillIn = new Intent();
            fillIn.putExtra(GeofencingEvent.EXTRA_ERROR_CODE, -1);
            fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
            fillIn.putExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, ids);
            if (send(context, registration.intent, fillIn)) sent++;
        }
        return sent;
    }

    /** Sends an error event (a GeofenceStatusCodes code) to every registered PendingIntent. */
    public static int deliverError(Context context, int errorCode) {
        int sent = 0;
        for (Registration registration : registrations()) {
            Intent fillIn = new Intent();
            fillIn.putExtra(GeofencingEvent.EXTRA_ERROR_CODE, errorCode);
            if (send(context, registration.intent, fillIn)) sent++;
        }
        return sent;
    }

    private static boolean send(Context context, PendingIntent intent, Intent fillIn) {
        try {
            intent.send(context, 0, fillIn);
            return true;
        } catch (PendingIntent.CanceledException e) {
            return false;
        }
    }
}
