/*
 * Tests RouteItemAdapter. It checks that a row splits the route's extra into date, duration and
 * destination, colours its text by the stored skin, reuses a passed-in row, and reports tap and
 * long press to the ItemListener with the item and its position.
 */
package marko.android.flightmapfree.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import marko.android.flightmapfree.R;
import marko.android.flightmapfree.models.RouteData;
import marko.android.flightmapfree.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouteItemAdapterTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void bindsEachRowColouredByTheSkinAndHandsTapsToItsListener() {
		Context context = RuntimeEnvironment.getApplication();
		// Light is stored before the adapter is built, and it leads to black destination text.
		SettingsUtils.saveSkin(context, R.string.Light);
		RouteData route = new RouteData();
		// The "</>" separators split this into "2014-05-06", "1:45" and "Vienna" for the three
		// value views.
		route.extra = "2014-05-06</>1:45</>Vienna";
		ArrayList<RouteData> routes = new ArrayList<RouteData>();
		routes.add(route);
		final List<String> calls = new ArrayList<String>();
		// The listener records each callback in order, so calls.get(0) and calls.get(1) show which
		// came first.
		RouteItemAdapter adapter = new RouteItemAdapter(new RouteItemAdapter.ItemListener() {
			@Override
			public void goToItem(RouteData item, int index) {
				calls.add("tap " + item.extra + " " + index);
			}

			@Override
			public void longClickItem(RouteData item, int index) {
				calls.add("long " + item.extra + " " + index);
			}
		}, context, routes);

		// A null convertView makes the adapter inflate a new row.
		View row = adapter.getView(0, null, new ListView(context));

		assertEquals("Date", text(row, R.id.dateLabelTextView));
		assertEquals("2014-05-06", text(row, R.id.dateTextView));
		assertEquals("Duration", text(row, R.id.durationLabelTextView));
		assertEquals("1:45", text(row, R.id.durationTextView));
		assertEquals("Vienna", text(row, R.id.destinationTextView));
		assertEquals(Color.BLACK, ((TextView) row.findViewById(R.id.destinationTextView)).getCurrentTextColor());
		// Passing the row back as convertView returns the same instance, so rows are reused rather
		// than rebuilt.
		assertSame(adapter.getView(0, row, null), row);

		// a long press that nobody consumes goes on to the parent's context menu
		new FrameLayout(context).addView(row);
		// The tap is recorded before the long press, and both pass index 0 for the only route.
		row.performClick();
		row.performLongClick();
		assertEquals("tap " + route.extra + " 0", calls.get(0));
		assertEquals("long " + route.extra + " 0", calls.get(1));
	}
}
