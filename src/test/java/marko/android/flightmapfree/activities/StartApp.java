/*
 * Runs the app from the launcher and prints what each page shows after one GPS fix and a few
 * satellites. Device.start opens TabHostActivity; Device.fix and Device.satellites feed location
 * and satellite data; a three second idle then passes before any view is read. The output goes to
 * standard out, one line per label and value.
 */
package marko.android.flightmapfree.activities;

import android.location.GnssStatus;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import java.time.Duration;

import marko.android.flightmapfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs the app under Robolectric from Android's launcher, feeds
 * one GPS fix from the command line (-Dlat, -Dlon, -Dspeed in m/s, -Dalt in m, -Dbearing) and a
 * few satellites, and prints what each tab shows. Not named like a test, so the test command
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Each value falls back to the default given here when the system property is missing or
		// empty.
		double lat = value("lat", 52.52);
		double lon = value("lon", 13.405);
		double speed = value("speed", 100);
		double alt = value("alt", 10000);
		double bearing = value("bearing", 90);

		TabHostActivity activity = Device.start();
		// Speed and bearing are passed as float, so any extra precision from the command line is
		// dropped.
		Device.fix(lat, lon, (float) speed, alt, (float) bearing);
		GnssStatus.Builder sats = new GnssStatus.Builder();
		// Four satellites across the GPS and GLONASS constellations go into one builder and are
		// handed over as one status. The last one passes false where the others pass true.
		Device.satellite(sats, GnssStatus.CONSTELLATION_GPS, 5, 32, true);
		Device.satellite(sats, GnssStatus.CONSTELLATION_GPS, 12, 25, true);
		Device.satellite(sats, GnssStatus.CONSTELLATION_GLONASS, 3, 18, true);
		Device.satellite(sats, GnssStatus.CONSTELLATION_GPS, 20, 8, false);
		Device.satellites(sats.build());
		// Three seconds pass before the views are read, so what is printed follows the fix and
		// satellite status given above.
		Device.idle(Duration.ofSeconds(3));

		TabWidget tabs = activity.tabHost.getTabWidget();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// The separator goes before every title but the first, giving "Map | Info | Settings"
			// on an English start.
			titles.append(i == 0 ? "" : " | ").append(text(tabs.getChildTabViewAt(i), R.id.title));
		}
		System.out.println("Tabs: " + titles);

		View map = activity.pages[0].getView();
		System.out.println("Map");
		print(map, R.id.speedLabelTextView, R.id.speedTextView);
		print(map, R.id.altLabelTextView, R.id.altTextView);
		print(map, R.id.taposLabelTextView, R.id.taposTextView);

		View info = activity.pages[1].getView();
		System.out.println("Info");
		print(info, R.id.lonLabelTextView, R.id.lonTextView);
		print(info, R.id.latLabelTextView, R.id.latTextView);
		print(info, R.id.sunriseLabelTextView, R.id.sunriseTextView);
		print(info, R.id.sunsetLabelTextView, R.id.sunsetTextView);
		// These texts span several lines; newlines become spaces so each prints on one line.
		System.out.println("  " + text(info, R.id.usedTextView).replace('\n', ' '));
		System.out.println("  " + text(info, R.id.inViewTextView).replace('\n', ' '));

		// The settings page is reached by switching the tab and idling before reading pages[2].
		activity.tabHost.setCurrentTab(2);
		Device.idle(Duration.ZERO);
		View settings = activity.pages[2].getView();
		System.out.println("Settings");
		int[][] rows = { { R.id.skinLabelTextView, R.id.skinTextView }, { R.id.speedLabelTextView, R.id.speedTextView },
				{ R.id.altLabelTextView, R.id.altTextView }, { R.id.timeLabelTextView, R.id.timeTextView },
				{ R.id.screenLabelTextView, R.id.screenTextView }, { R.id.lonlatLabelTextView, R.id.lonlatTextView },
				{ R.id.langLabelTextView, R.id.langTextView } };
		for (int[] row : rows) {
			print(settings, row[0], row[1]);
		}
	}

	/**
	 * A property that is set but not numeric makes Double.parseDouble throw NumberFormatException,
	 * which ends the run.
	 */
	private static double value(String name, double own) {
		String given = System.getProperty(name);
		if (given == null || given.isEmpty()) {
			System.out.println(name + " not given on the command line, using " + own);
			return own;
		}
		return Double.parseDouble(given);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Prints one indented line in the form "  label: value".
	 */
	private static void print(View root, int label, int value) {
		System.out.println("  " + text(root, label) + ": " + text(root, value));
	}
}
