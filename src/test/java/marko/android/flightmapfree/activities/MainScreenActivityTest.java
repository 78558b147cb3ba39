/*
 * Exercises the map page after a real launch. It feeds one location and checks the speed, altitude
 * and clock in each unit setting, that the map centres on the position with one plane marker and
 * can load an offline tile, that the position button scrolls back, and that taps and swipes grow
 * and shrink the map in portrait and landscape. Unit changes are saved straight to the settings,
 * and the next location after the 5-second request interval shows them.
 */
package marko.android.flightmapfree.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

import marko.android.flightmapfree.R;
import marko.android.flightmapfree.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.constants.OpenStreetMapTileProviderConstants;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest {

	// Tokyo keeps one offset all year, far from the machine's own zone.
	static final double LAT = 35.6762, LON = 139.6503;

	private static MainScreenActivity map(TabHostActivity activity) {
		// Index 0 is the map page, the one the pager shows first.
		return (MainScreenActivity) activity.pages[0];
	}

	private static String text(MainScreenActivity map, int id) {
		return ((TextView) map.getView().findViewById(id)).getText().toString();
	}

	/**
	 * The clock shows Tokyo's time of day; a minute may turn while the test runs.
	 */
	static void assertTokyoTime(String pattern, String shown) {
		// The pattern matches the clock setting: "h:mm a" for 12 hours, "H:mm" after saveTime 24.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		long now = System.currentTimeMillis();
		// Times 30 s either side of now are accepted, lowercased because the page shows "am" and
		// "pm" in lower case.
		String before = format.format(new Date(now - 30000)).toLowerCase();
		String after = format.format(new Date(now + 30000)).toLowerCase();
		assertTrue(shown + " is not " + before, shown.equals(before) || shown.equals(after));
	}

	@Test
	public void showsTheFixInTheChosenUnitsAndCentresTheMapOverTheTiles() throws Exception {
		// osmdroid fixes its tile folder when its classes first load; the device's storage is put there.
		ShadowEnvironment.setExternalStorageDirectory(OpenStreetMapTileProviderConstants.OSMDROID_PATH.getParentFile().toPath());
		TabHostActivity activity = Device.start();
		MainScreenActivity map = map(activity);
		Device.fix(LAT, LON, 100, 10000, 90);
		// Three seconds of main-looper time let the page's posted updates run before its texts are
		// read.
		Device.idle(Duration.ofSeconds(3));

		assertEquals("SPEED [km/h]", text(map, R.id.speedLabelTextView));
		// 100 m/s × 3.6 = 360 km/h.
		assertEquals("360", text(map, R.id.speedTextView));
		assertEquals("ALTITUDE [m]", text(map, R.id.altLabelTextView));
		assertEquals("10000", text(map, R.id.altTextView));
		assertTokyoTime("h:mm a", text(map, R.id.taposTextView));

		IGeoPoint center = map.mapView.getMapCenter();
		assertEquals(LAT, center.getLatitude(), 0.01);
		assertEquals(LON, center.getLongitude(), 0.01);
		// One marker on the overlay for the one position.
		assertEquals(1, map.myItemizedOverlay.size());
		// the 32 x 40 plane, turned by 90 degrees
		assertEquals(40, map.currentMarker.getIntrinsicWidth());
		assertEquals(32, map.currentMarker.getIntrinsicHeight());

		// The map must be using the offline MapTilerCustomDataSource tiles.
		assertEquals("MapquestOSM", map.mapView.getTileProvider().getTileSource().name());
		// Zoom 6 is the source's top level, where 64 tiles span each axis: Tokyo's longitude gives
		// x = (139.65 + 180) / 360 × 64 ≈ 56.8 and its latitude y ≈ 25.2 on the Web Mercator grid,
		// so tile 56/25 covers it.
		MapTile tile = new MapTile(6, 56, 25);
		Drawable drawn = null;
		for (int i = 0; i < 500 && drawn == null; i++) {
			// getMapTile returns null until osmdroid's loader threads have read the tile, so the
			// loop polls for up to 500 rounds of 10 ms, idling the main looper between rounds.
			drawn = map.mapView.getTileProvider().getMapTile(tile);
			Thread.sleep(10);
			Device.idle(Duration.ZERO);
		}
		assertNotNull(drawn);

		SettingsUtils.saveSpeed(activity, R.string.mph);
		SettingsUtils.saveAlt(activity, R.string.feet);
		SettingsUtils.saveTime(activity, 24);
		// fixes are asked for at most every 5 s
		Device.idle(Duration.ofSeconds(5));
		Device.fix(LAT, LON, 100, 10000, 90);
		Device.idle(Duration.ofSeconds(2));
		// 100 m/s is 360000 / 1609.344 ≈ 223.7 mph, shown as 224; 10000 m / 0.3048 ≈ 32808.4 ft,
		// shown as 32808.
		assertEquals("224", text(map, R.id.speedTextView));
		assertEquals("32808", text(map, R.id.altTextView));
		assertTokyoTime("H:mm", text(map, R.id.taposTextView));

		SettingsUtils.saveSpeed(activity, R.string.knots);
		Device.idle(Duration.ofSeconds(5));
		Device.fix(LAT, LON, 100, 10000, 90);
		// 100 m/s is 360000 / 1852 ≈ 194.4 knots.
		assertEquals("194", text(map, R.id.speedTextView));
	}

	@Test
	public void positionButtonCentresTheMapOnTheFix() throws Exception {
		MainScreenActivity map = map(Device.start());
		Device.fix(LAT, LON, 100, 10000, 90);
		// Moves the map away so the button has something to undo.
		map.mapView.getController().setCenter(new GeoPoint(48.0, 2.0));

		map.getView().findViewById(R.id.currentPositionImageView).performClick();
		// the map scrolls as it is drawn, frame by frame
		for (int i = 0; i < 30; i++) {
			Device.idle(Duration.ofMillis(100));
			// Each step calls computeScroll, the per-frame hook, after 100 ms of clock, 3 s in
			// all.
			map.mapView.computeScroll();
		}

		IGeoPoint center = map.mapView.getMapCenter();
		assertEquals(LAT, center.getLatitude(), 0.01);
		assertEquals(LON, center.getLongitude(), 0.01);
	}

	static void swipe(View view, float dx, float dy) {
		long down = SystemClock.uptimeMillis();
		float x = 200, y = 200;
		// A 400-pixel swipe over 60 ms is about 6700 pixels per second, well above
		// OnSwipeTouchListener's 100-pixel and 100-pixels-per-second thresholds.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	private static void assertLayout(MainScreenActivity map, boolean full, int indicator) {
		// Full size hides the buttons and gives the map weight 2; normal size shows them and sets
		// weight 1.
		assertEquals(full ? View.GONE : View.VISIBLE, map.buttonsContainer.getVisibility());
		assertEquals(full ? 2f : 1f, ((LinearLayout.LayoutParams) map.mapContainer.getLayoutParams()).weight, 0);
		ImageView expand = (ImageView) map.getView().findViewById(R.id.expandImageView);
		// The indicator is checked by the drawable resource it was created from.
		assertEquals(indicator, shadowOf(expand.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void indicatorAndVerticalSwipesGrowAndShrinkTheMapInPortrait() throws Exception {
		MainScreenActivity map = map(Device.start());
		View expand = map.getView().findViewById(R.id.expandImageView);
		assertLayout(map, false, R.drawable.d_expand_indicator);

		expand.performClick();
		assertLayout(map, true, R.drawable.d_expand_indicator_2);
		expand.performClick();
		assertLayout(map, false, R.drawable.d_expand_indicator);

		// A downward swipe on the buttons grows the map, a sideways one on the indicator changes
		// nothing in portrait, and an upward one shrinks it.
		swipe(map.buttonsContainer, 0, 400);
		assertLayout(map, true, R.drawable.d_expand_indicator_2);
		swipe(expand, 400, 0);
		assertLayout(map, true, R.drawable.d_expand_indicator_2);
		swipe(expand, 0, -400);
		assertLayout(map, false, R.drawable.d_expand_indicator);
	}

	@Test
	@Config(qualifiers = "land")
	public void indicatorAndSideSwipesGrowAndShrinkTheMapInLandscape() throws Exception {
		TabHostActivity activity = Device.start();
		// The Light skin selects the expand_indicator_l drawables expected below.
		SettingsUtils.saveSkin(activity, R.string.Light);
		MainScreenActivity map = map(activity);
		View expand = map.getView().findViewById(R.id.expandImageView);
		assertTrue(map.isLandscape());

		expand.performClick();
		assertLayout(map, true, R.drawable.expand_indicator_l_2);

		// In landscape the axes swap: a left swipe shrinks, a vertical swipe is ignored and a
		// right swipe grows.
		swipe(expand, -400, 0);
		assertLayout(map, false, R.drawable.expand_indicator_l);
		swipe(map.buttonsContainer, 0, 400);
		assertLayout(map, false, R.drawable.expand_indicator_l);
		swipe(map.buttonsContainer, 400, 0);
		assertLayout(map, true, R.drawable.expand_indicator_l_2);
	}
}
