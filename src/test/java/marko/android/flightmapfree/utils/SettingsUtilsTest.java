/*
 * Checks that SettingsUtils getters replace a stored id they do not accept with a default. Only
 * the skin getter writes that default back to storage.
 */
package marko.android.flightmapfree.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import marko.android.flightmapfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsUtilsTest {

	@Test
	public void unknownIdsFallBackToTheDefaultAndOnlyTheSkinIsRepaired() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences preferences = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		// The value 7 is not a string id for any of these settings. The language key gets Dark's
		// id, which is valid for another setting but not for the language. commit() writes
		// synchronously before the reads.
		preferences.edit().putInt("skin", 7).putInt("speed", 7).putInt("alt", 7).putInt("screen", 7).putInt("lonlat", 7).putInt("lang", R.string.Dark).commit();

		assertEquals(R.string.Dark, SettingsUtils.getSkin(context));
		// The skin getter wrote Dark back in place of the 7.
		assertEquals(R.string.Dark, preferences.getInt("skin", 0));
		assertEquals(R.string.km_h, SettingsUtils.getSpeed(context));
		// The speed getter returned km/h but left the bad value stored.
		assertEquals(7, preferences.getInt("speed", 0));
		assertEquals(R.string.mete, SettingsUtils.getAlt(context));
		assertEquals(R.string.always_on, SettingsUtils.getScreen(context));
		assertEquals(R.string.Degrees, SettingsUtils.getLonLat(context));
		// An id meant for another setting is not accepted as a language, so the result is "not
		// set".
		assertEquals(R.string.not_set_value, SettingsUtils.getLang(context));
	}
}
