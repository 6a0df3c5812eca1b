// Stand-in for Play services Maps' CameraUpdate (there is no camera to move).
package com.google.android.gms.maps;

public class CameraUpdate {
}
