package com.lc.user.express.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;

import com.lc.user.express.app.AppContext;
import com.lc.user.express.ordering.SelectCityActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The phone's last known position (lat, lng) and its city, taken from LocationManager and Geocoder.
 */
public class LocationUtils {

    private static LocationUtils instance;

    public double lat;
    public double lng;

    private Geocoder geocoder;
    private Context geocoderContext;

    public static synchronized LocationUtils getInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    /**
     * Takes the newest last known location of the GPS, network and passive providers, then the
     * locality of that point as the located city: stored in the preferences and shown by
     * SelectCityActivity if it is open. Does nothing while no position is known.
     */
    public void start(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String provider : providers) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (location == null || l.getTime() > location.getTime())) {
                location = l;
            }
        }
        if (location == null) {
            return;
        }
        lat = location.getLatitude();
        lng = location.getLongitude();
        String city = null;
        try {
            List<Address> addresses = getGeocoder(context).getFromLocation(lat, lng, 1);
            if (addresses != null && !addresses.isEmpty()) {
                city = addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            Log.e("LocationUtils", "geocoder failed", e);
        }
        if (!TextUtils.isEmpty(city)) {
            AppContext.myPreferences.setCityLocation(city);
            if (SelectCityActivity.onCityLocation != null) {
                SelectCityActivity.onCityLocation.onCity(city);
            }
        }
    }

    /** The Geocoder used for the application of this context (tests give it results through its shadow). */
    public synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoder == null || geocoderContext != app) {
            geocoder = new Geocoder(app, Locale.CHINA);
            geocoderContext = app;
        }
        return geocoder;
    }
}
