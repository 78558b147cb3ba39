/*
 * Opens the airport search the way the Info page does. It checks that typing filters the 46 listed
 * airports, and that tapping one stores it in DataCacher and the shared preferences before
 * finishing with SEARCH_RESULT_OK. Back finishes with SEARCH_RESULT_CANCEL instead.
 */
package marko.android.flightmapfree.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import marko.android.flightmapfree.R;
import marko.android.flightmapfree.models.Airport;
import marko.android.flightmapfree.utils.DataCacher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/**
	 * Opens the search from the Info tab's destination row.
	 */
	private static SearchActivity openFromInfo() throws Exception {
		TabHostActivity activity = Device.start();
		// The Info page's view with id buttonsContainer starts the search for a result.
		activity.pages[1].getView().findViewById(R.id.buttonsContainer).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// A fragment's request code reaches the activity with the fragment's index in the upper 16
		// bits, so only the low 16 are compared.
		assertEquals(InfoScreenActivity.SEARCH_REQUEST, started.requestCode & 0xffff);
		return Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
	}

	private static String row(ListView list, int position) {
		// Asks the adapter for a fresh row view rather than reading the ListView's children.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.nameTextView)).getText().toString();
	}

	@Test
	public void filtersAsYouTypeAndStoresTheTappedAirport() throws Exception {
		SearchActivity search = openFromInfo();
		ListView list = (ListView) search.findViewById(R.id.listView);
		EditText field = (EditText) search.findViewById(R.id.searchEditText);
		// The unfiltered list holds 46 airports, Frankfurt first.
		assertEquals(46, list.getAdapter().getCount());
		assertEquals("FRA EDDF, Frankfurt", row(list, 0));

		field.setText("toky");
		// Matching ignores case: "toky" finds both Tokyo airports, and "lhr" below finds Heathrow
		// by its code.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("NRT RJAA, Tokyo", row(list, 0));
		assertEquals("HND RJTT, Tokyo", row(list, 1));
		field.setText("ber");
		assertEquals(1, list.getAdapter().getCount());
		// An empty query brings the full list back.
		field.setText("");
		assertEquals(46, list.getAdapter().getCount());

		field.setText("lhr");
		ListAdapter adapter = list.getAdapter();
		// The item is taken before the click so the test can check that the very same object is
		// stored.
		Airport heathrow = (Airport) adapter.getItem(0);
		adapter.getView(0, null, list).performClick();

		Context app = Device.app();
		assertSame(heathrow, DataCacher.getDefaultInstance(app).CurrentAirport);
		assertEquals(heathrow.id, app.getSharedPreferences("appprefs", Context.MODE_PRIVATE).getLong("AirPort", -1));
		assertEquals("London Heathrow Airport", app.getSharedPreferences("appprefs", Context.MODE_PRIVATE).getString("name", null));
		// The latitude is stored as the raw long bits of the double, so it is read back with
		// Double.longBitsToDouble.
		assertEquals(51.4706, Double.longBitsToDouble(app.getSharedPreferences("appprefs", Context.MODE_PRIVATE).getLong("lat", 0)), 0);
		assertEquals(InfoScreenActivity.SEARCH_RESULT_OK, shadowOf(search).getResultCode());
		assertTrue(search.isFinishing());
	}

	@Test
	public void backCancels() throws Exception {
		SearchActivity search = openFromInfo();
		// Back alone must set the cancel result and finish.
		search.onBackPressed();
		// Idles once so anything Back posts to the main looper runs before the result is read.
		Device.idle(Duration.ZERO);
		assertEquals(InfoScreenActivity.SEARCH_RESULT_CANCEL, shadowOf(search).getResultCode());
		assertTrue(search.isFinishing());
	}
}
