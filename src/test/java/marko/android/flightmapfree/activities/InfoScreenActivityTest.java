/*
 * Checks the Info page through the real launch path: satellite reports from Device drive its bar
 * chart and its Used and In view counts, a location drives the coordinate and sunrise and sunset
 * texts, and the page ignores reports that arrive less than ten seconds after its last refresh.
 * Helpers read the page's views by id and turn the chart into comparable strings.
 */
package marko.android.flightmapfree.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.location.GnssStatus;
import android.widget.TextView;

import com.androidplot.xy.BarFormatter;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

import java.util.ArrayList;
import java.util.List;

import marko.android.flightmapfree.R;
import marko.android.flightmapfree.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoScreenActivityTest {

	private static InfoScreenActivity info(TabHostActivity activity) {
		// The pager keeps one page beside the current one, so the Info page exists while the map
		// is shown.
		return (InfoScreenActivity) activity.pages[1];
	}

	private static String text(InfoScreenActivity info, int id) {
		return ((TextView) info.getView().findViewById(id)).getText().toString();
	}

	private static XYPlot plot(InfoScreenActivity info) {
		return (XYPlot) info.getView().findViewById(R.id.dynamicPlot);
	}

	/**
	 * Each bar as "prn snr fill/border", in chart order.
	 */
	private static List<String> bars(InfoScreenActivity info) {
		XYPlot plot = plot(info);
		List<String> bars = new ArrayList<String>();
		// Series n is read at x = n, so each bar sits at its own position, and the domain label
		// for that x gives the PRN.
		int x = 0;
		for (XYSeries series : plot.getSeriesSet()) {
			BarFormatter formatter = (BarFormatter) plot.getFormatter(series, InfoScreenActivity.MyBarRenderer.class);
			bars.add(plot.getDomainValueFormat().format(x) + " " + series.getY(x).intValue() + " "
					+ Integer.toHexString(formatter.getFillPaint().getColor()) + "/" + Integer.toHexString(formatter.getBorderPaint().getColor()));
			x++;
		}
		return bars;
	}

	/**
	 * The chart refreshes by the wall clock, which Robolectric does not move.
	 */
	private static void tenSecondsPass(InfoScreenActivity info) {
		// Just over ten seconds back, so the next report passes the page's ten-second refresh
		// gate.
		info.lastUpdatedTimeStamp -= 10001;
	}

	private static GnssStatus sixSatellites() {
		GnssStatus.Builder sats = new GnssStatus.Builder();
		Device.satellite(sats, GnssStatus.CONSTELLATION_GPS, 5, 35, true);
		Device.satellite(sats, GnssStatus.CONSTELLATION_GPS, 12, 15, true);
		Device.satellite(sats, GnssStatus.CONSTELLATION_GPS, 20, 5, true);
		Device.satellite(sats, GnssStatus.CONSTELLATION_GLONASS, 3, 25, true);
		Device.satellite(sats, GnssStatus.CONSTELLATION_GPS, 7, 12, false);
		Device.satellite(sats, GnssStatus.CONSTELLATION_GPS, 9, 30, false);
		// PRN 30 has signal 0: the expected chart and the In view count of 6 both leave it out.
		Device.satellite(sats, GnssStatus.CONSTELLATION_GPS, 30, 0, false);
		return sats.build();
	}

	@Test
	public void chartsOneBarPerSatelliteUsedFirstColouredBySignalAndGlonass() throws Exception {
		InfoScreenActivity info = info(Device.start());
		Device.satellites(sixSatellites());

		// Fill follows the signal as the expected bars show: 25, 30 and 35 are green, 12 and 15
		// yellow, 5 red; the border is yellow for GLONASS and dark green for GPS.
		String green = Integer.toHexString(Color.GREEN), yellow = Integer.toHexString(Color.YELLOW), red = Integer.toHexString(Color.RED);
		String dark = Integer.toHexString(Color.rgb(0, 80, 0));
		List<String> expected = new ArrayList<String>();
		// GLONASS 3 is PRN 67; used ones go to the front in turn, so they come out reversed
		expected.add("67 25 " + green + "/" + yellow);
		// The used GPS satellites follow in reverse of their order in the report, 20, 12, 5; the
		// unused ones, 7 and 9, keep their order after them.
		expected.add("20 5 " + red + "/" + dark);
		expected.add("12 15 " + yellow + "/" + dark);
		expected.add("5 35 " + green + "/" + dark);
		expected.add("7 12 " + yellow + "/" + dark);
		expected.add("9 30 " + green + "/" + dark);
		assertEquals(expected, bars(info));
		// Four of the reported satellites are marked used, and six have a signal.
		assertEquals("Used\n4", text(info, R.id.usedTextView));
		assertEquals("In view\n6", text(info, R.id.inViewTextView));
	}

	@Test
	public void refreshesAtMostEveryTenSecondsAndKeepsTheUsedCountWithinView() throws Exception {
		InfoScreenActivity info = info(Device.start());
		Device.satellites(sixSatellites());

		GnssStatus.Builder fewer = new GnssStatus.Builder();
		Device.satellite(fewer, GnssStatus.CONSTELLATION_GPS, 5, 35, true);
		Device.satellite(fewer, GnssStatus.CONSTELLATION_GPS, 12, 15, false);
		Device.satellite(fewer, GnssStatus.CONSTELLATION_GPS, 20, 25, false);
		Device.satellites(fewer.build());
		// The second report came within ten seconds, so the chart still holds the six bars of the
		// first.
		assertEquals(6, plot(info).getSeriesSet().size());

		tenSecondsPass(info);
		Device.satellites(fewer.build());
		assertEquals(3, plot(info).getSeriesSet().size());
		assertEquals("In view\n3", text(info, R.id.inViewTextView));
		// Only PRN 5 is marked used in the smaller report, yet Used shows 3, the number in view.
		assertEquals("Used\n3", text(info, R.id.usedTextView));

		tenSecondsPass(info);
		Device.satellites(sixSatellites());
		tenSecondsPass(info);
		Device.satellites(fewer.build());
		// Going back to six satellites and then to three again still shows Used 3, no more than
		// are in view.
		assertEquals("Used\n3", text(info, R.id.usedTextView));
	}

	@Test
	public void showsThePositionAndTheSunAtItsOwnTimeZone() throws Exception {
		TabHostActivity activity = Device.start();
		InfoScreenActivity info = info(activity);
		// 100 m/s at 10000 m heading east; the sun times are expected in Tokyo's local time, not
		// the machine's.
		Device.fix(MainScreenActivityTest.LAT, MainScreenActivityTest.LON, 100, 10000, 90);
		Device.satellites(sixSatellites());

		// 139.6503° is 139° plus 0.6503 × 60 = 39.018', and 0.018 × 60 ≈ 1"; 35.6762° gives
		// 40.572', whose 0.572 × 60 = 34.32" shows as 34".
		assertEquals("139\u00B0 39' 1\" E", text(info, R.id.lonTextView));
		assertEquals("35\u00B0 40' 34\" N", text(info, R.id.latTextView));
		// Tokyo's sun rises between 4 and 7 am and sets between 4 and 8 pm all year
		assertTrue(text(info, R.id.sunriseTextView), text(info, R.id.sunriseTextView).matches("[4-6]:\\d\\d am"));
		assertTrue(text(info, R.id.sunsetTextView), text(info, R.id.sunsetTextView).matches("[4-7]:\\d\\d pm"));

		// The new format appears only after the next refresh, hence the ten seconds and another
		// satellite report.
		SettingsUtils.saveLonLat(activity, R.string.decimals);
		tenSecondsPass(info);
		Device.satellites(sixSatellites());
		assertEquals("139,6503", text(info, R.id.lonTextView));
		assertEquals("35,6762", text(info, R.id.latTextView));
	}
}
