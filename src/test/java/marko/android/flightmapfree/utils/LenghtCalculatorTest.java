/*
 * Checks LenghtCalculator.convertLonLatToDegree, where true selects W/E and false selects N/S.
 */
package marko.android.flightmapfree.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LenghtCalculatorTest {

	@Test
	public void degreesTakeTheHemisphereFromTheSignAndRoundTheSeconds() {
		// Worked example: 0.9857 × 60 = 59.142, giving 59 minutes; 0.142 × 60 = 8.52, which rounds
		// to 9 seconds.
		assertEquals("73\u00B0 59' 9\" W", LenghtCalculator.convertLonLatToDegree(-73.9857, true));
		assertEquals("33\u00B0 56' 46\" S", LenghtCalculator.convertLonLatToDegree(-33.9461, false));
		// only values above 0 count as east or north
		assertEquals("0\u00B0 0' 0\" W", LenghtCalculator.convertLonLatToDegree(0, true));
		assertEquals("0\u00B0 0' 0\" S", LenghtCalculator.convertLonLatToDegree(0, false));
	}
}
