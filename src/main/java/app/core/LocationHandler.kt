/*
 * Lets the journal editor attach the device's position to an entry or remove it.
 * showLocationPicker shows the current place with a remove option when one is attached. Otherwise
 * it fetches a location if permission is held, or asks for permission, and handleActivityResult
 * carries on after that request. A fetched location is named by placeName and saved through the
 * view model, and the button's selected state follows whether a place is attached.
 */
package app.core

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.lanvabex.com.R
import app.lanvabex.com.data.model.LocationInfo
import timber.log.Timber
import java.util.Locale

/** True when the record holds a place: coordinates that are set, and not the empty 0, 0. */
fun LocationInfo.isLocationAvailable(): Boolean =
    latitude != LocationInfo.LATITUDE_ABSENT_VALUE && longitude != LocationInfo.LONGITUDE_ABSENT_VALUE &&
        !(latitude == 0.0 && longitude == 0.0)

/**
 * The editor's location button: adds where the device is to the entry, or offers to take the
 * entry's place off. The place comes from the device's last known location (network or GPS),
 * named through the Geocoder where one answers; the location permission is asked for first.
 */
class LocationHandler(
    private val fragment: Fragment,
    private val locationButton: View,
    private val viewModel: JournalViewModel
) {
    // requireContext throws while the fragment is detached, so every method here needs an attached
    // fragment.
    private val context: Context get() = fragment.requireContext()

    fun showLocationPicker() {
        val current = viewModel.locationInfo
        if (current != null && current.isLocationAvailable()) {
            AlertDialog.Builder(context)
                .setTitle(R.string.entry_location)
                .setMessage(current.userGivenName.ifBlank { current.geoCodeName.orEmpty() }.ifBlank {
                    context.getString(R.string.locationCoordinates, current.latitude.toString(), current.longitude.toString())
                })
                .setPositiveButton(R.string.location_remove) { _, _ ->
                    viewModel.clearLocation()
                    locationButton.isSelected = false
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
            return
        }
        if (hasPermission()) {
            fetchLocation()
        } else {
            // Both permissions are requested together, and the answer comes back with
            // REQUEST_CODE_LOCATION, so nothing is fetched here.
            @Suppress("DEPRECATION")
            fragment.requestPermissions(PERMISSIONS, REQUEST_CODE_LOCATION)
        }
    }

    /** The answer to the permission request (or to a screen this opened) with this request code. */
    fun handleActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode != REQUEST_CODE_LOCATION) return
        // Other request codes are ignored. A location is fetched only for an OK result with a
        // permission now granted; anything else shows the denial toast.
        if (resultCode == Activity.RESULT_OK && hasPermission()) {
            fetchLocation()
        } else {
            Toast.makeText(context, R.string.location_permission_denied, Toast.LENGTH_LONG).show()
        }
    }

    // Either permission is enough, so coarse access alone counts as granted.
    private fun hasPermission(): Boolean = PERMISSIONS.any {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    @Suppress("MissingPermission")
    private fun fetchLocation() {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        // Only enabled providers are asked, a provider that throws is skipped, and the newest fix
        // wins: a network fix at time 1000 beats a GPS fix at 900. A missing service or the
        // absence of any fix gives null.
        val location: Location? = manager?.let { lm ->
            lm.getProviders(true)
                .mapNotNull { provider -> runCatching { lm.getLastKnownLocation(provider) }.getOrNull() }
                .maxByOrNull { it.time }
        }
        if (location == null) {
            Toast.makeText(context, R.string.location_unavailable, Toast.LENGTH_LONG).show()
            return
        }
        val info = LocationInfo(
            latitude = location.latitude,
            longitude = location.longitude,
            geoCodeName = placeName(location),
            userGivenName = ""
        )
        viewModel.saveLocation(info, true)
        locationButton.isSelected = true
    }

    @Suppress("DEPRECATION")
    private fun placeName(location: Location): String = try {
        // Gives an empty string when no Geocoder is present, no address comes back or the lookup
        // throws. Otherwise locality and country are joined with null parts dropped, so an address
        // with only a country gives just that country. getFromLocation blocks the calling thread
        // until it answers.
        if (!Geocoder.isPresent()) "" else
            Geocoder(context, Locale.getDefault()).getFromLocation(location.latitude, location.longitude, 1)
                ?.firstOrNull()
                ?.let { address -> listOfNotNull(address.locality, address.countryName).joinToString(", ") }
                .orEmpty()
    } catch (e: Exception) {
        Timber.d(e, "No place name for the location")
        ""
    }

    companion object {
        const val REQUEST_CODE_LOCATION = 4201
        private val PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }
}
