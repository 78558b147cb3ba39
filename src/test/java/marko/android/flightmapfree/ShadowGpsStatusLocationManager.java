/*
 * Replaces LocationManager's GpsStatus listener calls under Robolectric: listeners go into a plain
 * list unless the compat change is on, and tests read a copy of that list to call them.
 */
package marko.android.flightmapfree;

import android.compat.Compatibility;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Host part, not the app's: Robolectric refuses GpsStatus listeners on every SDK above 30. The
 * platform refuses them only while the compat change 144027538 is on, and turns it off for apps
 * that target 30 or lower; this shadow does the same.
 */
@Implements(LocationManager.class)
public class ShadowGpsStatusLocationManager extends ShadowLocationManager {

	public static final long BLOCK_GPS_STATUS_USAGE = 144027538L;

	private final List<GpsStatus.Listener> listeners = new ArrayList<GpsStatus.Listener>();

	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		// Checked on every call, so an override set before the activity starts, as Device.launch
		// does, decides whether registering succeeds.
		if (Compatibility.isChangeEnabled(BLOCK_GPS_STATUS_USAGE)) {
			throw new UnsupportedOperationException("GpsStatus APIs not supported");
		}
		// The same listener may be added twice; remove takes out one entry at a time.
		listeners.add(listener);
		return true;
	}

	@Implementation
	@Override
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		listeners.remove(listener);
	}

	@Override
	public List<GpsStatus.Listener> getGpsStatusListeners() {
		// A copy, so a listener that removes itself while being called does not break the caller's
		// loop.
		return new ArrayList<GpsStatus.Listener>(listeners);
	}
}
