/*
 * Lets the user choose a geofence point and radius on a map, shows it as a marker with a shaded
 * circle, and can clear a stored geofence. onCreate wires up the radius spinner, the action button
 * and the map fragment, then requests the map asynchronously. onMapReady restores a stored point
 * from default shared preferences, places the marker, and then calls requestLocation.
 * requestLocation either turns on the my-location layer or shows a dialog explaining which
 * permissions are missing; a permission result with request code 99 loops back into it.
 * placeMarker and updateCircle share tapMarker and radiusCircle, so at most one marker and one
 * circle are shown.
 */
package com.pridalix.ecobeewrap;


import androidx.core.content.ContextCompat;

import j.k;
import androidx.appcompat.app.AppCompatActivity;

import app.rpc.CallbackAdapter;

import app.thermostat.DialogClickHandler;
import app.thermostat.GeofenceTask;
import app.thermostat.LocationUpdateCallback;

import android.Manifest;
import android.app.PendingIntent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.button.MaterialButton;
import com.skydoves.powerspinner.PowerSpinnerView;

public class GeofenceActivity extends AppCompatActivity implements GoogleMap.OnMapClickListener, OnMapReadyCallback {
  public static final int defaultFlag;

  /**
   * Set from the "Clear" extra; when true, onCreate clears the stored geofence and finishes before
   * the map is ever used.
   */
  public boolean clearOnStart = false;
  public FusedLocationProviderClient locationClient;
  public GoogleMap googleMap;
  public LocationUpdateCallback helper;
  public Circle radiusCircle;
  /**
   * Replaced in onCreate by the first entry of the radius array, and kept at 3000 if that read
   * fails; onMapReady uses it as the fallback when no radius is stored.
   */
  public int defaultRadius = 3000;
  public PowerSpinnerView radiusSpinner;
  public Marker tapMarker;
  public Marker unusedMarker;
  public String[] radiusOptions;
  public MaterialButton actionButton;
  public LocationRequest locationRequest;
  /**
   * In onMapReady this briefly holds the stored radius value, then the matching spinner index;
   * updateCircle sets it to the spinner's selected index.
   */
  public int selectedRadiusIndex = 0;

  static {
    defaultFlag = 0;
  }

  /**
   * From Android Q on, fine and background location must both be granted; earlier versions need
   * only fine location. The result decides which branch requestLocation takes.
   */
  public final boolean hasLocationPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
          ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
    } else {
      return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Applied before setContentView so that the inflated views pick up the chosen theme.
    if (EcobeeWrap.themeIndex != -1)
      setTheme(EcobeeWrap.themeIndex);
    setContentView(R.layout.activity_geofence);

    MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, null);

    if (EcobeeWrap.themeIndex != -1) {
      this.setTheme(EcobeeWrap.themeIndex);
    }
    // A toolbar failure is logged and the screen still opens.
    try {
      Toolbar toolbar = findViewById(R.id.topToolbar);
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    } catch (Exception e) {
      crash.ErrorLogger.a().b(e);
    }

    radiusSpinner = findViewById(R.id.geofence_select_radius);
    radiusSpinner.setTextColor(EcobeeWrap.normalTextColor.intValue());
    TextView unitSpinnerLabel = findViewById(R.id.geofence_radius_unit);
    unitSpinnerLabel.setTextColor(EcobeeWrap.normalTextColor.intValue());

    actionButton = findViewById(R.id.geofence_action_button);
    actionButton.setOnClickListener(new GeofenceAndForeverClickListener(this, 7));

    radiusSpinner.setOnSpinnerItemSelectedListener(new MonthAndRadiusListener(this, 29));
    try {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      radiusOptions = getResources().getStringArray(R.array.geofence_radius);
      // A first array entry of "500", for example, makes 500 the fallback radius.
      defaultRadius = Integer.parseInt(radiusOptions[0]);
    } catch (Exception e) {
      crash.ErrorLogger.a().b(e);
      defaultRadius = 3000;
    }
    // onMapReady is called later, so googleMap stays null until then; placeMarker and
    // requestLocation both check for that.
    MapFragment mapFrags = (MapFragment) getFragmentManager().findFragmentById(R.id.geofence_map_view);
    mapFrags.getMapAsync(this);

    locationClient = LocationServices.getFusedLocationProviderClient(this);
    helper = new LocationUpdateCallback();

    // getBoolean returns false when the extra is absent, so a normal launch keeps the map screen
    // open.
    if (getIntent().getExtras() != null)
      clearOnStart = getIntent().getExtras().getBoolean("Clear");

    if (clearOnStart) {
      clearGeofence();
      finish();
    }
  }

  @Override
  public final void onMapClick(LatLng latLng) { placeMarker(latLng); }

  @Override
  public final void onMapReady(GoogleMap googleMap) {
    this.googleMap = googleMap;
    googleMap.getUiSettings().setZoomControlsEnabled(true);
    this.googleMap.setOnMapClickListener(this);

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    if (prefs.contains("GEOFENCE LATITUDE") && prefs.contains("GEOFENCE LONGITUDE")) {
      try {
        // Coordinates are stored as the raw bits of a double in a long preference; the contains
        // check above means the -1L default is not used here.
        double latitude = Double.longBitsToDouble(prefs.getLong("GEOFENCE LATITUDE", -1L));
        double longitude = Double.longBitsToDouble(prefs.getLong("GEOFENCE LONGITUDE", -1L));
        LatLng latLng = new LatLng(latitude, longitude);
        try {
          String radiusString;
          // The preference holds the radius in meters, not an index; defaultRadius is used when it
          // is absent.
          selectedRadiusIndex = prefs.getInt("GEOFENCE RADIUS", defaultRadius);
          radiusString = Integer.toString(selectedRadiusIndex);
          // look up the saved radius among the spinner options
          int i = 0;
          // Compares string forms, so a stored 1000 matches the option "1000". If nothing matches,
          // i ends at radiusOptions.length, the next lookup throws, and the catch selects index 0.
          while (i < radiusOptions.length) {
            if (radiusOptions[i].equalsIgnoreCase(radiusString))
              break;
            i++;
          }
          if (radiusOptions[i].equalsIgnoreCase(radiusString)) {
            selectedRadiusIndex = i;
            radiusSpinner.q(selectedRadiusIndex);
          }
        }
        catch (Exception e) {
          crash.ErrorLogger.a().b(e);
          radiusSpinner.q(0);
        }
        // Runs after the spinner selection so that updateCircle reads the restored radius text.
        placeMarker(latLng);
        // Signals that a geofence is already stored.
        actionButton.setText("Remove");
      }
      catch (Exception e) {
        // Any read failure is logged, and requestLocation below still runs.
        crash.ErrorLogger.a().b(new Throwable("Geofence error: " + e.getMessage()));
      }
    }
    requestLocation();
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Every permission asked must be granted. A denial of any closes the screen.
    if (requestCode == 99) {
      // The length check is needed because allMatch on an empty array is true; an empty result,
      // such as from a cancelled request, is treated as a denial.
      if (grantResults.length > 0 && java.util.Arrays.stream(grantResults).allMatch(result -> result == PackageManager.PERMISSION_GRANTED)) {
        // On Q and later, once fine location is granted, this second call finds background
        // location still missing and shows the separate background request.
        requestLocation();
      }
      else {
        Toast.makeText(this, "Permission was denied!", Toast.LENGTH_SHORT).show();
        finish();
      }
    }
  }

  /**
   * Each key is removed with its own synchronous commit. prefGeofenceLocationID is not removed, so
   * it can still be read below to rebuild the PendingIntent (default "0") whose geofences are then
   * removed.
   */
  public final void clearGeofence() {
    SharedPreferences prefs;

    prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
    prefs.edit().remove("GEOFENCE RADIUS").commit();
    prefs.edit().remove("GEOFENCE LATITUDE").commit();
    prefs.edit().remove("GEOFENCE LONGITUDE").commit();
    prefs.edit().remove("geofenceStatus").commit();

    PendingIntent geofencePendingIntent = GeofenceTask.buildPendingIntent(this, prefs.getString("prefGeofenceLocationID", "0"));
    LocationServices.getGeofencingClient(GeofenceActivity.this).removeGeofences(geofencePendingIntent);
    // cancel all work queued with the WorkManager
    androidx.work.WorkManager.getInstance(this).cancelAllWork();
  }

  public final void updateCircle() {
    // The spinner text is the radius in meters, so "3000" gives a 3000 m circle; text that is not
    // numeric makes parseFloat throw. tapMarker must already be set, which placeMarker guarantees.
    float radiusInMeters = Float.parseFloat(radiusSpinner.getText().toString());
    selectedRadiusIndex = radiusSpinner.getSelectedIndex();
    // A single circle is reused: it is moved and resized rather than added again.
    if (radiusCircle != null) {
      this.radiusCircle.setCenter(tapMarker.getPosition());
      this.radiusCircle.setRadius(radiusInMeters);
    }
    else {
      // Low-alpha grey stroke and fill keep the map visible under the circle.
      CircleOptions circleOptions = new CircleOptions().center(tapMarker.getPosition()).strokeColor(Color.argb(50, 70, 70, 70)).fillColor(Color.argb(100, 150, 150, 150)).radius(radiusInMeters);
      radiusCircle = GeofenceActivity.this.googleMap.addCircle(circleOptions);
    }
  }

  public final void requestLocation() {
    // If permission is held but the map is not ready, the else branch still runs; there, before Q,
    // the permission list stays empty.
    if (hasLocationPermission() && this.googleMap != null) {
      this.googleMap.setMyLocationEnabled(true);
      // The last known location is handed to the adapter, with this activity as the listener's
      // lifecycle owner.
      this.locationClient.getLastLocation().addOnSuccessListener(this, new CallbackAdapter(this, 8));
    }

    else {
      String permissionText = "For GeoFence to work you must choose \"Allow all the time\" if available or \"While using the app\" so that the app can always access your location in the background. Without that, GeoFence will fail. Location information is only used for Geofence actions and not for any other purpose. ";
      // Stays empty when fine location is already held on versions before Q.
      String[] permissionList = new String[0];

      int permissionCheckVal = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
      // Coarse and fine location are requested first; on Q and later, background location is
      // requested only once fine location is held, in a separate round with its own explanation.
      if (permissionCheckVal != PackageManager.PERMISSION_GRANTED) {
        permissionList = new String[2];
        permissionList[0] = Manifest.permission.ACCESS_COARSE_LOCATION;
        permissionList[1] = Manifest.permission.ACCESS_FINE_LOCATION;
      }
      else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        permissionList = new String[1];
        permissionList[0] = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
        permissionText = "This version of Android requires you to provide a separate permission for the app to access your background location. Please choose \"Allow all the time\" or else Geofence will not work correctly";
      }

      N2.b_2 builder = new N2.b_2(this);
      k alertParams = (k) builder.d;
      alertParams.d = "Permission request";
      alertParams.f = permissionText;
      final String[] finalPermissionList = permissionList;
      // The OK button passes the chosen permission list to the handler.
      builder.p("Ok", new DialogClickHandler(2, this, finalPermissionList, false)
      );
      builder.d().show();
    }
  }

  public final void placeMarker(LatLng latLng) {
    // The title shows the coordinates, for example "45.5, -73.6".
    String title = latLng.latitude + ", " + latLng.longitude;
    MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(30.0F)).title(title);
    // Before the map is ready, the call does nothing.
    if (googleMap != null) {
      // The previous marker is removed so only one marker is ever shown.
      if (tapMarker != null)
        tapMarker.remove();
      tapMarker = googleMap.addMarker(markerOptions);
      updateCircle();
    }
  }
}
