/*
 * Tests TabHostActivity. It checks that the three tabs keep in step with the pager whether the
 * user taps a tab, swipes the pager or taps the map's settings icon. It also checks that the
 * selected tab's icon swaps to its selected drawable, that the keep-screen-on flag follows the
 * stored screen setting at start, and that back finishes the activity and removes every GPS
 * listener.
 */
package marko.android.flightmapfree.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import java.time.Duration;

import marko.android.flightmapfree.R;
import marko.android.flightmapfree.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabHostActivityTest {

	/**
	 * Returns the resource id the tab's icon drawable was created from, so icons are compared by
	 * id.
	 */
	private static int icon(TabWidget tabs, int index) {
		return shadowOf(((ImageView) tabs.getChildTabViewAt(index).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void opensOnTheMapTabAndEachWayShowsItsPage() throws Exception {
		TabHostActivity activity = Device.start();
		TabWidget tabs = activity.tabHost.getTabWidget();

		assertEquals(3, tabs.getTabCount());
		assertEquals("Map", ((TextView) tabs.getChildTabViewAt(0).findViewById(R.id.title)).getText().toString());
		assertEquals("Info", ((TextView) tabs.getChildTabViewAt(1).findViewById(R.id.title)).getText().toString());
		assertEquals("Settings", ((TextView) tabs.getChildTabViewAt(2).findViewById(R.id.title)).getText().toString());
		assertEquals(0, activity.pager.getCurrentItem());
		// Only the current tab shows a selected drawable; tab 1 starts on the plain info icon.
		assertEquals(R.drawable.main_tab_selected, icon(tabs, 0));
		assertEquals(R.drawable.info, icon(tabs, 1));

		// a tab tap
		tabs.getChildTabViewAt(2).performClick();
		Device.idle(Duration.ZERO);
		assertEquals(2, activity.pager.getCurrentItem());
		assertEquals(R.drawable.setting_selected, icon(tabs, 2));
		// Selecting another tab returns tab 0 to its unselected icon.
		assertEquals(R.drawable.main_tab, icon(tabs, 0));

		// where a swipe of the pager ends
		activity.pager.setCurrentItem(1);
		Device.idle(Duration.ZERO);
		// Moving the pager also moves the tab host, so the sync works in both directions.
		assertEquals(1, activity.tabHost.getCurrentTab());
		assertEquals(R.drawable.info_selected, icon(tabs, 1));

		// the map's settings icon
		activity.pages[0].getView().findViewById(R.id.settingImageView).performClick();
		Device.idle(Duration.ZERO);
		// The map's settings icon switches both the pager and the tab host to index 2.
		assertEquals(2, activity.pager.getCurrentItem());
		assertEquals(2, activity.tabHost.getCurrentTab());
	}

	@Test
	public void keepsTheScreenOnOnlyWhenTheSettingSaysSo() throws Exception {
		TabHostActivity activity = Device.start();
		// With nothing stored, the screen is kept on.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		// The stored setting is read when the activity starts, so a new start is needed to see the
		// flag cleared.
		SettingsUtils.saveScreen(activity, R.string.system_setting);
		activity = Device.start();
		assertFalse((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void backStopsTheGpsUpdatesOfEachPage() throws Exception {
		TabHostActivity activity = Device.start();
		// While running, exactly one GPS status listener and at least one location listener are
		// registered.
		assertEquals(1, shadowOf(Device.locationManager()).getGpsStatusListeners().size());
		assertFalse(shadowOf(Device.locationManager()).getLocationUpdateListeners().isEmpty());

		activity.onBackPressed();

		assertTrue(activity.isFinishing());
		// After back, both listener lists are empty, so every page's registrations were removed.
		assertTrue(shadowOf(Device.locationManager()).getGpsStatusListeners().isEmpty());
		assertTrue(shadowOf(Device.locationManager()).getLocationUpdateListeners().isEmpty());
	}
}
