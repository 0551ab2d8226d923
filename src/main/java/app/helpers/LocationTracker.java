/*
 * Gets a device location and passes it on. requestLocation picks the best provider and hands on
 * its last known fix, or else a stored one. It registers for updates only when the provider had no
 * fix. Each delivered location stops the updates and is saved to default preferences when auto
 * location is on. It then becomes LibraryHelper.lastLocation, is announced with a SERVICE_RESULT
 * broadcast and prompts scheduling of the next azaan.
 */
package app.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.emoji2.text.AzaanScheduler;

public final class LocationTracker implements LocationListener
{
    public final Context context;
    public String activeProvider;
    public final LocationManager locationManager;
    /**
     * True while a request is open: set in requestLocation and cleared at the end of
     * onLocationChanged, which blocks overlapping requests.
     */
    public Boolean requesting = false;
    /**
     * Indexed by status: 0 out of service, 1 temporarily unavailable, 2 available, matching the
     * LocationProvider constants.
     */
    public static final String[] statusNames = { "Out of Service", "Temporarily Unavailable", "Available" };

    public LocationTracker(Context context, LocationManager locationManager)
    {
        this.context = context;
        this.locationManager = locationManager;
    }


    public final void requestLocation()
    {
        // Does nothing without the required permissions or while a request is already open.
        if(LibraryHelper.hasRequiredPermissions(context) && !requesting)
        {
            Criteria criteria = new Criteria();
            // Empty Criteria with enabledOnly false, so the chosen provider may be disabled.
            activeProvider = locationManager.getBestProvider(criteria, false);
            Location location = locationManager.getLastKnownLocation(activeProvider);
            Location lastKnown = location;
            requesting = true;
            // fall back to the stored location until a fresh fix arrives
            if (location == null)
                location = LibraryHelper.loadSavedLocation(context);
            if (location != null)
                onLocationChanged(location);
            if (lastKnown == null)
            {
                // Minimum interval of 1000 ms and minimum distance of 1 m. Updates are only
                // requested when there is no last known fix, and after the stored fix is handed
                // on, since onLocationChanged removes them.
                locationManager.requestLocationUpdates(activeProvider, 1000, 1, this);
                requesting = true;
            }
        }
    }
    @Override
    public final void onLocationChanged(Location currentLocation)
    {
        // Updates are removed first, so each registration delivers a single location.
        locationManager.removeUpdates(this);
        if (currentLocation == null)
            return;
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("slAutoLocation", true))
        {
            double latt = currentLocation.getLatitude();
            double longt = currentLocation.getLongitude();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // Stored as raw long bits, since SharedPreferences has no double type; readers convert
            // back with Double.longBitsToDouble.
            editor.putLong("latt", Double.doubleToLongBits(latt));
            editor.putLong("longt", Double.doubleToLongBits(longt));
            editor.commit();
        }
        LibraryHelper.lastLocation = currentLocation;

        Intent resultIntent = new Intent("SERVICE_RESULT");
        resultIntent.putExtra("LOCRESULT", 1);
        context.sendBroadcast(resultIntent);
        AzaanScheduler.scheduleNextAzaan(this.context);
        requesting = false;
        LibraryHelper.appendLog(context, "GOT LOC IN MGR onLocationChanged");
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras)
    {
        Log.i("LOCSTATUS", "Provider Status Changed: " + provider + ", Status=" + statusNames[status] + ", Extras=" + extras);
        switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
                Log.d("LOG_TAG", "Provider: " + provider + " is out of service");
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                Log.d("LOG_TAG", "Provider: " + provider + " is temporarily unavailable");
                break;
            case LocationProvider.AVAILABLE:
                Log.d("LOG_TAG", "Provider: " + provider + " is available now");
                break;
        }
    }

    @Override
    public final void onProviderEnabled(String provider)
    {
        // A provider coming on starts a new request, which is skipped while one is still open.
        requestLocation();
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }
}
