/*
 * A single adapter implements many listener interfaces, and each method casts the stored target to
 * the type that event needs. An instance therefore works only for the callbacks that match the
 * target it was built with, and any other callback throws ClassCastException. The handlers cover
 * spinner item and dismiss events, observed operation results, failures passed into a result live
 * data, credential linking after sign-in, placing the device location on a map and requesting
 * updates, and showing a remotely configured notice once per version.
 */
package app.rpc;


import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;

import androidx.lifecycle.Observer;

import app.thermostat.DialogActionListener;

import auth.Credential;

import authimpl.SignInResultImpl;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.skydoves.powerspinner.PowerSpinnerView;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.GeofenceActivity;
import com.pridalix.ecobeewrap.MainActivity;

import crash.ErrorLogger;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

import java.util.Locale;

import model.OperationResult;

import org.json.JSONObject;

import popup.PopupDismissCallback;

import androidx.preference.PreferenceManager;

import spinner.OutsideDismissListener;
import spinner.SpinnerDismissListener;
import spinner.SpinnerItemListener;

import ui.InputForm;

import viewmodel.ResultLiveData;

public final class CallbackAdapter implements OnFailureListener, SpinnerItemListener, SpinnerDismissListener,
        OutsideDismissListener, PopupDismissCallback, Observer, OnSuccessListener, OnCompleteListener, Continuation {
    public final int kind;  // 2 = dismiss runs an action, otherwise a spinner view
    public final Object target;

    public CallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSpinnerItem(int index, CharSequence text, int position, Object item) {
        int n = PowerSpinnerView.K;
        // The target block receives the four item arguments unchanged.
        Function4 block = (Function4)this.target;
        block.invoke(index, text, position, item);
    }

    @Override
    public void onPopupDismissed() {
        Function0 actionTarget = (Function0)target;
        actionTarget.invoke();
    }

    @Override
    public void onChanged(Object obj) {
        OperationResult state = (OperationResult)obj;
        InputForm view = (InputForm)target;
        // Only state 2 clears the error text; any other state leaves the current message in place.
        if (state.state == 2) {
            view.errorView.setText("");
        }
    }

    @Override
    public void onFailure(Exception exception) {
        // The exception is wrapped as a failure result and published to the target live data.
        OperationResult result = OperationResult.failure(exception);
        ((ResultLiveData)target).setResult(result);
    }

    @Override
    public Object then(Task task) {
        // On success the stored credential is linked to the signed-in account and whatever link
        // returns becomes the result; on failure the failed task itself is returned unchanged.
        return task.isSuccessful() ? ((SignInResultImpl)task.getResult()).account.link((Credential)target) : (task);
    }

    @Override
    public void onSuccess(Object result) {
        LocationRequest locationRequest;

        Location location = (Location)result;
        final GeofenceActivity activity = (GeofenceActivity)target;
      
        // A null location skips the marker and camera work, but location updates are still
        // requested below.
        if (location != null) {
            LatLng mLocation = new LatLng(location.getLatitude(), location.getLongitude());
            
            // Locale.US keeps a point as the decimal separator, so the title reads like "47.5,
            // -122.3" in every locale.
            String positionLabel = String.format(Locale.US, "%s, %s",
                    mLocation.latitude,
                    mLocation.longitude);
            
            MarkerOptions options = new MarkerOptions()
                    .position(mLocation)
                    .title(positionLabel);
            
            if (activity.googleMap != null) {  // Make sure the map is ready
                if (activity.unusedMarker != null && activity.unusedMarker != activity.tapMarker) { // Remove previous Marker floating around, not the kept tapMarker
                    activity.unusedMarker.remove();
                }
                activity.unusedMarker = activity.googleMap.addMarker(options); // Store the new Marker just added

                CameraUpdate location_update;
                // On the first fix with no tapped marker, the new marker becomes tapMarker, the
                // circle is redrawn and the camera zooms to level 13 on it; otherwise the camera
                // goes to the existing tapMarker, not to the new location.
                if (activity.tapMarker == null) {
                    location_update = CameraUpdateFactory.newLatLngZoom(mLocation, 13);
                    activity.tapMarker = activity.unusedMarker; // Keep the new Marker as our tapMarker.
                    activity.updateCircle();
                    activity.googleMap.animateCamera(location_update);
                } else {
                    // If the marker is already placed on the map, move the camera to it
                    location_update = CameraUpdateFactory.newLatLngZoom(activity.tapMarker.getPosition(), 13);
                    activity.googleMap.animateCamera(location_update);
                }
            }
        }

        // High accuracy, with updates every 1000 ms and none closer together than 900 ms.
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000)
                .setFastestInterval(900);

        activity.locationRequest = locationRequest;
        // Updates are requested only with permission, and the helper receives them on the calling
        // thread's looper.
        if (activity.hasLocationPermission()) {
            activity.locationClient.requestLocationUpdates(activity.locationRequest, activity.helper,
                    Looper.myLooper());
        }
    }

    @Override
    public void onComplete(Task task) {
        final int INFO_NOTICE_VERSION = MainActivity.UNSET_VALUE;
        MainActivity main = (MainActivity)target;
        
        EcobeeWrap.remoteConfig.getString("free_code2");

        String infoNotice = EcobeeWrap.remoteConfig.getString("info_notice");
        // An empty value means no notice is configured, so nothing is parsed or shown.
        if (!infoNotice.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(infoNotice);
                EcobeeWrap.infoNoticeText = jsonObject.getString("noticeText");
                String version = jsonObject.getString("version");

                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main.getApplicationContext());

                // Version of the notice that was last shown
                String prevVersion = prefs.getString("infoNoticeVersion", "");
                // Already shown; don't show it again.
                if (prevVersion.equals(version)) {
                    // Clearing the text leaves no notice text set once that version has been seen.
                    EcobeeWrap.infoNoticeText = "";
                    return;
                }

                // New notice: remember its version and show it
                prefs.edit().putString("infoNoticeVersion", version).apply();

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(main);
                builder.setTitle("Important information");
                builder.setMessage(EcobeeWrap.infoNoticeText);
                // Back and outside taps do not close it; only the OK button does.
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogActionListener(16));
                builder.create().show();

            } catch (Exception e) {
                // Malformed JSON or a missing noticeText or version key lands here, so the error
                // is recorded and no dialog is shown.
                ErrorLogger.getInstance().record(e);
            }
        }
    }

    @Override
    public void onDismiss() {
        // Any kind other than 2 falls through to the spinner branch, so the target must then be a
        // PowerSpinnerView.
        switch (kind) {
            case 2:
                Function0 action = (Function0)target;
                PowerSpinnerView.m(action);
                return;
        }
        PowerSpinnerView powerspinnerview;
        powerspinnerview = (PowerSpinnerView)target;
        PowerSpinnerView.l(powerspinnerview);
        return;
    }
}
