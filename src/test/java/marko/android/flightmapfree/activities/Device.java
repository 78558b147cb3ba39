/*
 * Drives the app under Robolectric as a device would: launch starts the launcher activity and
 * waits for the splash to finish, follow builds the activity the splash started, and the location
 * and satellite helpers feed data through the shadowed LocationManager. Every feeding call ends by
 * running the main looper's due work, so assertions see the screens already updated. launch must
 * run first, since it mounts storage and clears the stored satellites.
 */
package marko.android.flightmapfree.activities;

import static marko.android.flightmapfree.ShadowGpsStatusLocationManager.BLOCK_GPS_STATUS_USAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.compat.Compatibility;
import android.content.Context;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device's part under Robolectric, for the tests and the start command: a mounted external
 * storage, Android's launcher, the GPS fix and the satellites.
 */
public class Device {

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the app as Android's launcher does and opens the activity that the splash starts
	 * once its unpacking is done.
	 */
	public static TabHostActivity start() throws Exception {
		return follow(launch());
	}

	/**
	 * Starts the launcher activity and lets it run until it finishes.
	 */
	public static Activity launch() throws Exception {
		// The splash's unpacking needs external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The platform leaves the GpsStatus calls open to apps that target 30 or lower.
		if (Compatibility.isChangeEnabled(BLOCK_GPS_STATUS_USAGE))
			Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.<Long>emptySet(), Collections.singleton(BLOCK_GPS_STATUS_USAGE)));
		// A new device has seen no satellites yet.
		setSatellites(null);
		// The launch intent names the activity registered for the launcher, so no splash class is
		// written into the tests.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
		// The unpacking runs on AsyncTask's own thread: up to two minutes.
		for (int i = 0; i < 6000 && !splash.isFinishing(); i++) {
			// Sleeping lets the background unpacking advance in real time, and idling the main
			// looper runs its posted completion, which finishes the splash.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return splash;
	}

	/**
	 * Builds and shows the activity that the given one started last.
	 */
	public static TabHostActivity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		// The cast fails with ClassCastException if the splash started some other activity.
		return (TabHostActivity) Robolectric.buildActivity(activityClass(next), next).setup().get();
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		// The intent must carry an explicit component; the class is loaded by that name.
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	public static LocationManager locationManager() {
		return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Delivers one GPS fix, which also becomes the last known location.
	 */
	public static Location fix(double lat, double lon, float speed, double altitude, float bearing) {
		// Speed is in metres per second and altitude in metres, so speed 100, altitude 10000 and
		// bearing 90 mean 360 km/h at 10000 m heading east.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setSpeed(speed);
		location.setAltitude(altitude);
		location.setBearing(bearing);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager()).simulateLocation(location);
		// Runs the listener callbacks that are already due without moving the clock.
		idle(Duration.ZERO);
		return location;
	}

	/**
	 * Reports the given satellites to every GpsStatus listener.
	 */
	public static void satellites(GnssStatus status) throws Exception {
		setSatellites(status);
		// The status is stored first, so a listener that reads the GPS status during its callback
		// gets the new satellites.
		for (GpsStatus.Listener listener : shadowOf(locationManager()).getGpsStatusListeners()) {
			listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		}
		idle(Duration.ZERO);
	}

	private static void setSatellites(GnssStatus status) throws Exception {
		// Writes LocationManager's internal GpsStatusTransport.sGnssStatus by reflection; null
		// leaves no satellites.
		Field field = Class.forName("android.location.LocationManager$GpsStatusTransport").getDeclaredField("sGnssStatus");
		field.setAccessible(true);
		field.set(null, status);
	}

	/**
	 * GPS satellite (constellation 1) or GLONASS (3), with its signal and whether the fix uses it.
	 */
	public static GnssStatus.Builder satellite(GnssStatus.Builder builder, int constellation, int svid, float snr, boolean used) {
		// Every satellite sits at elevation 45 and azimuth 90 with ephemeris and almanac, snr is
		// passed as the carrier-to-noise density, and no carrier frequency or baseband value is
		// given.
		return builder.addSatellite(constellation, svid, snr, 45, 90, true, true, used, false, 0, false, 0);
	}

	public static void idle(Duration time) {
		// Advances Robolectric's main-looper clock by time and runs everything that falls due;
		// Duration.ZERO runs only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}
}
