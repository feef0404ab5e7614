package in.co.telletia;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

/**
 * Receives the GPS updates Locatons.getCurrentLocation asks for. It only keeps and logs the latest
 * position; the screen takes its own position from the fused location client.
 */
public class MyLocationListener implements LocationListener {
    Location location;

    public MyLocationListener(Context context) {
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        Log.d("MyLocationListener", location.getLatitude() + "," + location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
