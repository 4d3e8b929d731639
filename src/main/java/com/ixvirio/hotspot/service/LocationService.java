package com.ixvirio.hotspot.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * 
 * A singleton to handle the Google Play Services location connection.
 * 
 * Check {@link #isConnectedToGAPI()}; when not connected, {@link #getLastLocation()} falls back to the simple Android location
 * API.
 * 
 */

public class LocationService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "LocationService";
    /**
     * Created eagerly, so getInstance() never returns null.
     */
    private static LocationService instance = new LocationService();
    private GoogleApiClient mGac = null;
    private boolean mConnectedToGAPI = false;
    private Context mContext = null;

    public static LocationService getInstance() {
        return instance;
    }

    private LocationService() {
    }

    /**
     * Does nothing if already started. The connection completes asynchronously, so
     * isConnectedToGAPI() stays false until onConnected runs.
     */
    public void start(Context context) {
        if (isStopped()) {
            mContext = context;
            mGac = new GoogleApiClient.Builder(mContext)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            mGac.connect();
        }
    }

    public void stop() {
        if (isStarted()) {
            // Cleared before disconnect so getLastLocation no longer uses the client being torn
            // down.
            mConnectedToGAPI = false;
            if (mGac != null) {
                mGac.disconnect();
                mGac = null;
            }
            mContext = null;
        }
    }

    /**
     * Returns null when stopped. Both sources may also return null when no fix is known.
     */
    public Location getLastLocation() {

        if (isStopped()) {
            return null;
        }

        if (mConnectedToGAPI) {
            return LocationServices.FusedLocationApi.getLastLocation(mGac);
        }

        // Not connected to GAPI: fall back to the Android location API.
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        return lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
    }

    public boolean isConnectedToGAPI() {
        return mConnectedToGAPI;
    }

    /**
     * "Started" tracks only mContext, not whether the Play Services connection succeeded.
     */
    public boolean isStarted() {
        return (mContext != null);
    }

    public boolean isStopped() {
        return (mContext == null);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        mConnectedToGAPI = true;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // No attempt is made to recover or retry the connection here.
        mConnectedToGAPI = false;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // No attempt is made to recover from a suspended connection.
        mConnectedToGAPI = false;
    }
}
