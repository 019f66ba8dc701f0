/*
 * Singleton that drives location access. It checks the device location setting, asks for the
 * location settings or for coarse location permission, and runs a runnable once permission is
 * granted. The current activity and the listener are held weakly. The last fix is restored from
 * preferences on first use and saved back on each accepted update. LocationUpdateCallback, the
 * single instance in locationCallbackLazy, writes lastLocation, calls saveLocation and may remove
 * updates, so both objects share this state. Each entry point sets permissionDialogSuppressed
 * before it reaches requestLocationPermission.
 */
package com.quanotec.club.helperPackages.utils.location.handlers

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quanotec.club.helperPackages.base.ClubApplication
import e7.log
import app.prefs.AppPreferences
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import pe.BackgroundTrackingRunnable
import pe.LocationSettingsFailureListener
import pe.RequestLocationRunnable
import pe.StartTrackingRunnable
import qe.LocationListener
import re.CachedLocation
import java.lang.ref.WeakReference
import java.lang.reflect.Type

/* * * * * * * *
 * purpose of this object is to handle all operations related to users location,
 * including requesting permissions, checking location settings,
 * and receiving location updates.
 * */
object LocationHandler {
    /**
     * Holds the io subscriptions from saveLocation; LocationUpdateCallback clears it when updates
     * stop.
     */
    val disposables = CompositeDisposable()
    /**
     * Weak, so the singleton does not hold an activity; methods that need one return early when it
     * is null.
     */
    var activityRef: WeakReference<Activity?> = WeakReference(null)

    private var listenerRef: WeakReference<LocationListener?> = WeakReference(null)
    /**
     * Stored weakly: setting a listener does not keep it alive, and reading returns null once it
     * has been collected.
     */
    var locationListener: LocationListener?
        get() = listenerRef.get()
        set(value) { listenerRef = WeakReference(value) }

    private val locationPermissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)
    private const val REQUEST_CODE_LOCATION_PERMISSION = 1130
    private const val REQUEST_CODE_BACKGROUND_TRACKING = 1140

    private val gson = Gson()
    /**
     * Type used by saveLocation to serialize CachedLocation; the init block reads with the class
     * instead.
     */
    private val cachedLocationType: Type = object : TypeToken<CachedLocation?>() {}.type

    var lastLocation: Location? = null
    @SuppressLint("StaticFieldLeak")
    val fusedClient: FusedLocationProviderClient

    /**
     * Created on first use; asks for high-accuracy fixes every 3000 ms, that is, every 3 seconds.
     */
    val locationRequestLazy = lazy {
        LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(3000L)
    }
    /**
     * One shared instance, so the callback passed to removeLocationUpdates is always this same
     * object.
     */
    val locationCallbackLazy = lazy { LocationUpdateCallback() }

    init {
        // Runs on first access of the object, so ClubApplication.context must already be set. It
        // captures the current activity and, if that activity implements LocationListener, makes
        // it the listener.
        fusedClient = LocationServices.getFusedLocationProviderClient(ClubApplication.context)
        ClubApplication.currentActivity()?.let {
            activityRef = WeakReference(it)
            if (it is LocationListener) {
                locationListener = it
            }
        }
        // Restores the last saved fix as a GPS provider Location; a missing key or a null parse
        // leaves lastLocation null, and malformed JSON is only logged.
        AppPreferences.getString("bp_location", null)?.let {
            try {
                val cachedLocation = gson.fromJson(it, CachedLocation::class.java)
                if (cachedLocation != null) {
                    lastLocation = Location(LocationManager.GPS_PROVIDER).apply {
                        setLatitude(cachedLocation.latitude)
                        setLongitude(cachedLocation.longitude)
                        setSpeed(cachedLocation.speed)
                        setBearing(cachedLocation.bearing)
                        setAltitude(cachedLocation.altitude)
                        setAccuracy(cachedLocation.accuracy)
                    }
                }
            } catch (e: Exception) {
                e.log()
            }
        }
    }

    /* * * * * * * *
     * requests the location permission when location is enabled,
     * otherwise checks the location settings first
     * */
    fun requestLocation() {
        // Clears suppression so the dialog can appear. With location on, the permission flow runs
        // RequestLocationRunnable; with it off, the settings check comes first, and its success
        // calls back into requestLocation.
        permissionDialogSuppressed = false
        if (isLocationEnabled()) {
            requestLocationPermission(
                REQUEST_CODE_LOCATION_PERMISSION,
                RequestLocationRunnable()
            )
        } else {
            checkLocationSettings()
        }
    }

    // when set, location updates are removed after the next result
    var stopAfterNextUpdate = false

    // when set, no permission dialog is shown
    private var permissionDialogSuppressed = false

    /* * * * * * * *
     * checks the location settings and starts location tracking
     * once the location permission is granted
     * */
    @SuppressLint("MissingPermission")
    fun startLocationTracking() {
        // Same flow as requestLocation, but with the background tracking request code and
        // StartTrackingRunnable.
        permissionDialogSuppressed = false
        if (isLocationEnabled()) {
            try {
                requestLocationPermission(
                    REQUEST_CODE_BACKGROUND_TRACKING,
                    StartTrackingRunnable()
                )
            } catch (e: Exception) {
                e.log()
            }
        } else {
            checkLocationSettings()
        }
    }

    /* * * * * * * *
     * starts background location tracking if the permission is already granted,
     * without showing a permission dialog
     * */
    @SuppressLint("MissingPermission")
    fun startBackgroundLocationTracking() {
        // With suppression set, nothing happens unless permission is already granted, and location
        // settings are not checked here.
        permissionDialogSuppressed = true
        try {
            requestLocationPermission(
                REQUEST_CODE_BACKGROUND_TRACKING,
                BackgroundTrackingRunnable(0)
            )
        } catch (e: Exception) {
            e.log()
        }
    }

    // stores the location in preferences on an io thread
    fun saveLocation(location: Location) {
        // Builds and stores the JSON on an io thread; the subscription is kept in disposables, so
        // clearing them can cancel a write that has not yet run.
        try {
            disposables.add(
                Observable.create { emitter: ObservableEmitter<Boolean> ->
                    val modelStr = gson.toJson(
                        CachedLocation(
                            latitude = location.latitude,
                            longitude = location.longitude,
                            speed = location.speed,
                            bearing = location.bearing,
                            altitude = location.altitude,
                            accuracy = location.accuracy
                        ),
                        cachedLocationType
                    )
                    AppPreferences.putString("bp_location", modelStr)
                }.subscribeOn(Schedulers.io()).subscribe()
            )
        } catch (e: Exception) {
            e.log()
        }
    }

    private fun requestLocationPermission(requestCode: Int, runnable: Runnable) {
        // Needs a live activity; if it is gone, neither the runnable nor the dialog runs.
        val activity = activityRef.get() ?: return
        ContextCompat.checkSelfPermission(
            activity, Manifest.permission.ACCESS_COARSE_LOCATION
        ).takeIf { it == PackageManager.PERMISSION_GRANTED }?.let {
            runnable.run()
        } ?: kotlin.run {
            // skip the dialog while permission requests are suppressed
            if (permissionDialogSuppressed) {
                return
            }
            // open permission dialog
            try {
                // The result goes back to the activity with requestCode, 1130 or 1140, so the two
                // flows can be told apart.
                ActivityCompat.requestPermissions(
                    activity, locationPermissions, requestCode
                )
            } catch (exp: Exception) {
                exp.log()
            }
        }
    }

    /**
     * Asks Play services whether the settings meet locationRequestLazy, and setAlwaysShow makes
     * the resolution dialog show. On success requestLocation runs again, which takes the
     * permission flow if location is now on; failures go to LocationSettingsFailureListener.
     */
    fun checkLocationSettings() {
        val activity = activityRef.get() ?: return
        LocationSettingsRequest.Builder().run {
            addLocationRequest(locationRequestLazy.value)
            setAlwaysShow(true)
            LocationServices.getSettingsClient(activity).checkLocationSettings(build()).apply {
                addOnSuccessListener {
                    requestLocation()
                }.addOnFailureListener(LocationSettingsFailureListener(activity))
            }
        }
    }

    /**
     * True only when location is on and the GPS provider is enabled. With network-only location
     * this returns false, and any exception also gives false.
     */
    private fun isLocationEnabled(): Boolean {
        try {
            val locationManager =
                ClubApplication.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return locationManager.isLocationEnabled && locationManager.isProviderEnabled(
                LocationManager.GPS_PROVIDER
            )
        } catch (e: Exception) {
            e.log()
        }
        return false
    }
}
